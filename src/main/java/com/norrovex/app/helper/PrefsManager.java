/*
 * Wraps one private SharedPreferences file with typed getters and setters for settings,
 * notification flags, chat state and the signed-in user. Every setter writes through a single
 * editor created in the constructor and then calls commit (synchronous) or apply (asynchronous)
 * straight away. The user is stored as Gson JSON, encrypted by CryptoUtils under "usere", and
 * cached in memory after the first successful read; saveUser, clearUser and reload drop that
 * cache. Unseen chat messages per user and muted group ids are each stored as a JSON string that
 * is parsed and rewritten in full on every call.
 */
package com.norrovex.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.model.UserModel;
import com.norrovex.app.utils.CryptoUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class PrefsManager {
    /**
     * The same key has to be used to read back what saveUser wrote, so changing the prefix or the
     * project_id resource affects every stored user.
     */
    private final String encryptionKey = "KEY_PLACEHOLDER--" + App.getAppContext().getResources().getString(R.string.project_id);
    /**
     * Null means "not loaded yet": getUser decrypts the stored copy whenever this is null.
     */
    private UserModel cachedUser = null;
    /**
     * Key names are held in fields so that the getter and setter of one setting share the same
     * string.
     */
    private String chatUnseenKey = "chat_unseen";
    private String likesNotiKey = "likes_noti";
    private String notiKey = "noti";
    private String mutedGroupsKey = "muted_groups";
    private String postAlertKey = "post_alert";
    private String wallTypeKey = "wall_type";
    private String emailKey = "email";
    private SharedPreferences preferences;
    /**
     * Shared by all setters. Each setter commits or applies right after its put, so no edit is
     * left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public PrefsManager(Context context) {
        preferences = context.getSharedPreferences("animefan", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public boolean isNew() {
        // Defaults to true, so a fresh install reads as new until setNew(false) is called.
        return preferences.getBoolean("new", true);
    }

    /**
     * Gson turns null into the JSON text "null", which is encrypted and stored; reading it back
     * yields a null user, which callers see as signed out.
     */
    public void clearUser() {
        saveUser(null);
        cachedUser = null;
    }

    public void setMessageSentSound(boolean value) {
        editor.putBoolean(
                "message_sent_sound",
                value
        );
        editor.commit();
    }

    /**
     * Duplicates are not filtered out. Adding 5 to "[3,5]" stores "[3,5,5]", and one
     * removeMutedGroup(5) then leaves "[3,5]", so isMutedGroup(5) stays true.
     */
    public void addMutedGroup(int groupId) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(preferences.getString(mutedGroupsKey, ""))) {
            list = new Gson()
                    .fromJson(
                            preferences.getString(mutedGroupsKey, ""),
                            new TypeToken<ArrayList<Integer>>() {}.getType()
                    );
        }
        list.add(groupId);
        editor.putString(mutedGroupsKey, new Gson().toJson(list));
        editor.commit();
    }

    public void clearChatUnseen() {
        // Gson parses an empty string to null, so after this call hasChatUnseen returns false and
        // addChatUnseen starts a new map.
        editor.putString(chatUnseenKey, "");
        editor.apply();
    }

    public void removeChatUnseen(int userId) {
        // Gson turns the JSON object's string keys back into Integer keys through this type token,
        // so the autoboxed userId lookups match.
        Type type = new TypeToken<HashMap<Integer, String>>() {}.getType();
        HashMap<Integer, String> list =
                new Gson().fromJson(
                        preferences.getString(
                                chatUnseenKey,
                                ""
                        ), type
                );
        // Writes only when the user had an entry; a missing or empty store is left untouched.
        if (list != null && list.containsKey(userId)) {
            list.remove(userId);
            editor
                    .putString(chatUnseenKey, new Gson().toJson(list));
            editor.apply();
        }
    }

    public void disableNoti() {
        editor.putBoolean(notiKey, false);
        editor.apply();
    }

    public void setAgreement(Boolean value) {
        editor.putBoolean("agreement", value);
        editor.apply();
    }

    public void setAlertAnime(boolean value) {
        editor.putBoolean("alert_anime", value);
        editor.commit();
    }

    public void setAppUpdateDialogTime() {
        // Stores the current time in milliseconds since the epoch; getAppUpdateDialogTime returns
        // 0 until this has been called.
        editor.putLong(
                "app_update_dialog_time",
                new Date().getTime()
        ).apply();
    }

    public void setAutoLoad(boolean value) {
        editor.putBoolean("auto_load", value);
        editor.apply();
    }

    public void setBaseUrl(String value) {
        editor.putString("base_url", value);
        editor.apply();
    }

    public void setCommentAlert(boolean value) {
        editor.putBoolean(
                "comment_alert",
                value
        );
        editor.commit();
    }

    public void setIsToken(boolean value) {
        editor.putBoolean("istoken", value).commit();
    }

    public void setFcmToken(String value) {
        editor.putString("fcm_token", value).commit();
    }

    public void setRun(boolean value) {
        editor.putBoolean("run", value);
        editor.commit();
    }

    public void setInboxView(int value) {
        editor.putInt("inbox_view", value);
        editor.apply();
    }

    public void setLanguage(String value) {
        editor.putString("language", value);
        editor.commit();
    }

    public void setLastBackground(int value) {
        editor.putInt(
                "last_background",
                value
        );
        editor.commit();
    }

    public void setLikesNoti(boolean value) {
        editor.putBoolean(likesNotiKey, value);
        editor.commit();
    }

    public void setEmail(String email) {
        editor.putString(emailKey, email);
        editor.commit();
    }

    public void setPostAlert(boolean value) {
        editor.putBoolean(postAlertKey, value);
        editor.commit();
    }

    public void setNew(boolean value) {
        editor.putBoolean("new", value);
        editor.commit();
    }

    /**
     * Prepends the new message to the user's stored text, with newest first and lines joined by
     * "\n", and returns the combined text that was stored. When the user has no entry, or an empty
     * one, only the message is stored and returned. If the old text has up to seven lines,
     * everything is kept, giving up to eight lines. If it has more, only its first seven lines are
     * kept: old text a1..a8 plus m becomes m, a1..a7, so the stored text stays at eight lines. A
     * message that contains "\n" counts as several lines.
     */
    public String addChatUnseen(int userId, String message) {
        String newMessage = message;
        Type type = new TypeToken<HashMap<Integer, String>>() {}.getType();
        HashMap<Integer, String> list =
                new Gson().fromJson(
                        preferences.getString(
                                chatUnseenKey,
                                ""
                        ), type
                );
        if (list != null) {
            if (!list.containsKey(userId)) {
                list.put(userId, message);
            } else {
                String oldMessage = list.get(userId);
                if (!TextUtils.isEmpty(oldMessage)) {
                    String[] messages = oldMessage.split("\n");
                    if (messages.length <= 7) {
                        newMessage = message + "\n" + oldMessage;
                        list.put(userId, newMessage);
                    } else {
                        // Keep only the first seven earlier messages
                        StringBuilder buffer = new StringBuilder();
                        // Rebuilds the seven newest earlier lines; index 0 starts the builder so
                        // that no leading newline is added.
                        for (int x = 0; x < 7; x++) {
                            if (x == 0) {
                                buffer = new StringBuilder(messages[x]);
                            } else {
                                buffer.append("\n").append(messages[x]);
                            }
                        }
                        newMessage = message + "\n" + buffer;
                        list.put(userId, newMessage);
                    }
                } else {
                    list.put(userId, message);
                }
            }
        } else {
            // Nothing stored, or an empty string that Gson parsed to null, so a new map is
            // started.
            list = new HashMap<>();
            list.put(userId, message);
        }
        // The whole map is written back as one JSON string with apply, so the write to disk
        // happens asynchronously.
        editor
                .putString(chatUnseenKey, new Gson().toJson(list));
        editor.apply();
        return newMessage;
    }

    public void enableNoti() {
        editor.putBoolean(notiKey, true);
        editor.apply();
    }

    public void setRecentSearchUser(String value) {
        editor.putString(
                "recent_search_user",
                value
        );
        editor.commit();
    }

    public Boolean getAgreement() {
        return preferences.getBoolean("agreement", false);
    }

    public void setReset() {
        editor.putBoolean("reset", true);
        editor.apply();
    }

    public long getAppUpdateDialogTime() {
        return preferences.getLong("app_update_dialog_time", 0L);
    }

    public void setTimer(long value) {
        editor.putLong("timer", value).apply();
    }

    public Boolean getAutoLoad() {
        return preferences.getBoolean("auto_load", false);
    }

    public void setTheme(boolean value) {
        editor.putBoolean("theme", value);
        editor.commit();
    }

    public String getBaseUrl() {
        // Null means no base URL has been saved, unlike most string getters here, which default to
        // "".
        return preferences.getString("base_url", null);
    }

    public void setEighteenth(String value) {
        editor.putString("eighteenth", value);
        editor.commit();
    }

    public boolean getCommentAlert() {
        return preferences.getBoolean("comment_alert", true);
    }

    public void setFifth(String value) {
        editor.putString("fifth", value);
        editor.commit();
    }

    public String getFcmToken() {
        return preferences.getString("fcm_token", null);
    }

    public void setForth(String value) {
        editor.putString("forth", value);
        editor.commit();
    }

    public int getInboxView() {
        // Defaults to 2 when no inbox view has been stored.
        return preferences.getInt("inbox_view", 2);
    }

    public void setNinth(String value) {
        editor.putString("ninth", value);
        editor.commit();
    }

    public String getLanguage() {
        return preferences.getString("language", "en");
    }

    public void setFirst(String value) {
        editor.putString("first", value);
        editor.commit();
    }

    // The colour last picked for a text post's background.
    public void saveSelectedColor(int color) {
        editor.putInt("selected_color", color).apply();
    }

    public int getLastBackground() {
        return preferences.getInt("last_background", 0);
    }

    public void setSeventh(String value) {
        editor.putString("seventh", value);
        editor.commit();
    }

    public boolean getLikesNoti() {
        return preferences.getBoolean(likesNotiKey, true);
    }

    public void setSixth(String value) {
        editor.putString("sixth", value);
        editor.commit();
    }

    public String getEmail() {
        return preferences.getString(emailKey, "");
    }

    public void setTenth(String value) {
        editor.putString("tenth", value);
        editor.commit();
    }

    public boolean getPostAlert() {
        return preferences.getBoolean(postAlertKey, true);
    }

    public void setThird(String value) {
        editor.putString("third", value);
        editor.commit();
    }

    public boolean hasChatUnseen() {
        Type type = new TypeToken<HashMap<Integer, String>>() {}.getType();
        HashMap<Integer, String> list =
                new Gson().fromJson(
                        preferences.getString(
                                chatUnseenKey,
                                ""
                        ), type
                );
        // False both when nothing is stored (Gson returns null) and when every entry has been
        // removed.
        return list != null && list.size() > 0;
    }

    public void setSecond(String value) {
        editor.putString("second", value);
        editor.commit();
    }

    public boolean isNotiEnabled() {
        // Defaults to false. It is a different key from "notifications_enabled", whose getter
        // defaults to true.
        return preferences.getBoolean(notiKey, false);
    }

    public void setWallType(int value) {
        editor.putInt(wallTypeKey, value);
        editor.apply();
    }

    public String getRecentSearchUser() {
        return preferences.getString("recent_search_user", "");
    }

    public void saveUser(UserModel value) {
        // Clearing the cache first makes the next getUser decrypt the value written here; commit
        // makes the write synchronous.
        cachedUser = null;
        editor.putString("usere", CryptoUtils.encrypt(new Gson().toJson(value), encryptionKey));
        editor.commit();
    }

    public boolean isReset() {
        return preferences.getBoolean("reset", false);
    }

    public void clearMutedGroups() {
        editor.putString(mutedGroupsKey, "");
        editor.commit();
    }

    public long getTimer() {
        return preferences.getLong("timer", 0L);
    }

    public void removeMutedGroup(int groupId) {
        // An empty or absent list has nothing to remove, so nothing is written.
        if (!TextUtils.isEmpty(preferences.getString(mutedGroupsKey, ""))) {
            List<Integer> list = new Gson()
                    .fromJson(
                            preferences.getString(mutedGroupsKey, ""),
                            new TypeToken<ArrayList<Integer>>() {}.getType()
                    );
            // Integer.valueOf selects remove(Object), which removes the first occurrence of the
            // id; remove(int) would remove by index instead.
            list.remove(Integer.valueOf(groupId));
            editor.putString(mutedGroupsKey, new Gson().toJson(list));
            editor.commit();
        }
    }

    public String getFirst() {
        return preferences.getString("first", "");
    }

    public String getThird() {
        return preferences.getString("third", "");
    }

    public String getSecond() {
        return preferences.getString("second", "");
    }

    public UserModel getUser() {
        if (cachedUser == null) {
            try {
                // Move a plain-text stored user into the encrypted entry
                if (preferences.contains("user")) {
                    UserModel storedUser = new Gson()
                            .fromJson(
                                    preferences.getString(
                                            "user",
                                            null
                                    ), UserModel.class
                            );
                    if (storedUser != null) {
                        saveUser(storedUser);
                        // Uses its own editor rather than the shared one, and applies only the
                        // removal of the old key.
                        preferences.edit().remove("user").apply();
                    }
                }
                String json = CryptoUtils.decrypt(
                        preferences.getString(
                                "usere",
                                null
                        ), encryptionKey
                );
                // Any failure while migrating, decrypting or parsing is swallowed and leaves
                // cachedUser null. The next call then tries again, and callers see no user
                // meanwhile.
                cachedUser = new Gson()
                        .fromJson(json, UserModel.class);
            } catch (Exception e) {
            }
        }
        return cachedUser;
    }

    public int getWallType() {
        return preferences.getInt(wallTypeKey, 0);
    }

    public boolean isMessageSentSound() {
        return preferences.getBoolean(
                "message_sent_sound",
                true
        );
    }

    public boolean isTheme() {
        return preferences.getBoolean("theme", false);
    }

    public boolean isToken() {
        return preferences.getBoolean("istoken", false);
    }

    public boolean isMutedGroup(int groupId) {
        List<Integer> list = new Gson()
                .fromJson(
                        preferences.getString(mutedGroupsKey, ""),
                        new TypeToken<ArrayList<Integer>>() {}.getType()
                );
        // An empty or missing list parses to null and counts as not muted.
        return list != null && list.contains(groupId);
    }

    // Drops the cached user so the next getUser reads the stored copy again.
    public void reload() {
        cachedUser = null;
    }

    // State of the on/off switch set by SwitchCheckedListener.
    public void setSwitchState(boolean value) {
        editor.putBoolean("switch_state", value);
        editor.commit();
    }

    // Session flags that HomeActivity and NotificationHelper read and write.

    public String getPendingAlert() {
        return preferences.getString("pending_alert", null);
    }

    public void clearPending() {
        // After removal, getPendingAlert returns its null default again.
        editor.remove("pending_alert").commit();
    }

    public void setPendingStart(boolean value) {
        editor.putBoolean("pending_start", value).commit();
    }

    public boolean isStatusBarColorLocked() {
        return preferences.getBoolean("status_bar_locked", false);
    }

    public void setSessionActive(boolean value) {
        editor.putBoolean("session_active", value).commit();
    }

    public boolean getOnlineStatus() {
        return preferences.getBoolean("online_status", false);
    }

    public void setOnlineStatus(boolean value) {
        editor.putBoolean("online_status", value).commit();
    }

    public boolean getNotificationsEnabled() {
        return preferences.getBoolean("notifications_enabled", true);
    }

    public void setNotificationsEnabled(boolean value) {
        editor.putBoolean("notifications_enabled", value).commit();
    }

    public boolean getIntroPending() {
        return preferences.getBoolean("intro_pending", false);
    }

    public void setIntroPending(boolean value) {
        editor.putBoolean("intro_pending", value).commit();
    }

    public boolean isLoggedOut() {
        return preferences.getBoolean("logged_out", false);
    }

    public void setLoggedOut(boolean value) {
        editor.putBoolean("logged_out", value).commit();
    }

    public void clearFollowCache() {
        editor.remove("follow_cache").commit();
    }

    public void resetNotificationCount() {
        // Stores 0 rather than removing the key, so readers see an explicit zero.
        editor.putInt("notification_count", 0).commit();
    }
}
