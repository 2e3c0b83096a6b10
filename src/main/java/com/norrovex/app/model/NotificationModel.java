/*
 * Describes one notification payload as Gson decodes it. It has a title, body, image, link and a
 * numeric type, plus optional nested models for a user, anime, video episode, post, chat, group
 * and group chat. The type can be compared with the TYPE_* codes declared here. Those codes are
 * mutable statics that the Companion object both reads and writes, so a reassignment there changes
 * what every later comparison sees across the process. Instance fields have getters but no
 * setters, so they are filled only by decoding.
 */
package com.norrovex.app.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class NotificationModel {
    /**
     * Single companion instance that gives the getter and setter access to the static TYPE_*
     * codes.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * These codes are not final, so they are not compile-time constants. Each use reads the
     * current static value, and Companion setters can change it while the program runs. For
     * example, after setTYPE_CHAT(10), a type of 9 no longer matches TYPE_CHAT.
     */
    public static int TYPE_CERTIFICATE_CHANGE = 21;
    public static int TYPE_COMMENT_POST = 3;
    public static int TYPE_LIKE_POST = 4;
    public static int TYPE_PUBLIC = 5;
    public static int TYPE_FOLLOWING = 7;
    public static int TYPE_FOLLOWING_USER_POST = 8;
    public static int TYPE_CHAT = 9;
    /**
     * The codes are not ordered by number. Group codes run from 30 to 34, but
     * TYPE_GROUP_NEW_MESSAGE is 15 and TYPE_GROUP_MESSAGE_DELETED is 16, so a range check such as
     * type >= 30 misses those two group kinds.
     */
    public static int TYPE_GROUP_CREATED = 30;
    public static int TYPE_GROUP_MESSAGE_DELETED = 16;
    public static int TYPE_GROUP_UPDATE_MESSAGE = 34;
    public static int TYPE_GROUP_ACCEPTED = 31;
    public static int TYPE_GROUP_NEW_REQUEST = 32;
    public static int TYPE_GROUP_MEMBER_ADDED = 33;
    public static int TYPE_EMAIL_LOGIN = 41;
    public static int TYPE_GROUP_NEW_MESSAGE = 15;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("body")
    private String body;

    /**
     * Primitive int, so a missing type key leaves 0, which matches none of the default TYPE_*
     * codes.
     */
    @Expose
    @SerializedName("type")
    private int type;


    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("link")
    private String link;

    /**
     * Gson decodes each nested object into its own model type. Any key missing from the payload
     * leaves its field null, so each nested getter below may return null.
     */
    @Expose
    @SerializedName("user")
    private UserModel userModel;


    @Expose
    @SerializedName("anime")
    private AnimeModel animeModel;


    @Expose
    @SerializedName("video")
    private EpisodeModel videosModel;


    @Expose
    @SerializedName("post")
    private PostsModel postModel;


    @Expose
    @SerializedName("chat")
    private ChatModel chatModel;

    /**
     * Starts as an empty string, so a payload without potential_username yields "" rather than
     * null. An explicit JSON null still replaces it with null, because the field is not a
     * primitive.
     */
    @Expose
    @SerializedName("potential_username")
    private String name = "";


    @Expose
    @SerializedName("group")
    private GroupListModel groupListModel;


    @Expose
    @SerializedName("groupChat")
    private GroupChatModel groupChatModel;


    public final AnimeModel getAnimeModel() {
        return this.animeModel;
    }

    public final String getBody() {
        return this.body;
    }

    public final ChatModel getChatModel() {
        return this.chatModel;
    }

    public final GroupChatModel getGroupChatModel() {
        return this.groupChatModel;
    }

    public final GroupListModel getGroupListModel() {
        return this.groupListModel;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getLink() {
        return this.link;
    }

    public final String getName() {
        return this.name;
    }

    public final PostsModel getPostModel() {
        return this.postModel;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final UserModel getUserModel() {
        return this.userModel;
    }

    public final EpisodeModel getVideosModel() {
        return this.videosModel;
    }


    /**
     * Gives static-style access to the TYPE_* codes. Each getter returns the current static value,
     * and each setter overwrites it for the whole class. The setters accept any int, so two codes
     * can end up equal.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getTYPE_CERTIFICATE_CHANGE() {
            return NotificationModel.TYPE_CERTIFICATE_CHANGE;
        }

        public final int getTYPE_CHAT() {
            return NotificationModel.TYPE_CHAT;
        }

        public final int getTYPE_COMMENT_POST() {
            return NotificationModel.TYPE_COMMENT_POST;
        }

        public final int getTYPE_EMAIL_LOGIN() {
            return NotificationModel.TYPE_EMAIL_LOGIN;
        }

        public final int getTYPE_FOLLOWING() {
            return NotificationModel.TYPE_FOLLOWING;
        }

        public final int getTYPE_FOLLOWING_USER_POST() {
            return NotificationModel.TYPE_FOLLOWING_USER_POST;
        }

        public final int getTYPE_GROUP_ACCEPTED() {
            return NotificationModel.TYPE_GROUP_ACCEPTED;
        }

        public final int getTYPE_GROUP_CREATED() {
            return NotificationModel.TYPE_GROUP_CREATED;
        }

        public final int getTYPE_GROUP_MEMBER_ADDED() {
            return NotificationModel.TYPE_GROUP_MEMBER_ADDED;
        }

        public final int getTYPE_GROUP_MESSAGE_DELETED() {
            return NotificationModel.TYPE_GROUP_MESSAGE_DELETED;
        }

        public final int getTYPE_GROUP_NEW_MESSAGE() {
            return NotificationModel.TYPE_GROUP_NEW_MESSAGE;
        }

        public final int getTYPE_GROUP_NEW_REQUEST() {
            return NotificationModel.TYPE_GROUP_NEW_REQUEST;
        }

        public final int getTYPE_GROUP_UPDATE_MESSAGE() {
            return NotificationModel.TYPE_GROUP_UPDATE_MESSAGE;
        }

        public final int getTYPE_LIKE_POST() {
            return NotificationModel.TYPE_LIKE_POST;
        }

        public final int getTYPE_PUBLIC() {
            return NotificationModel.TYPE_PUBLIC;
        }

        /**
         * Changes the code for every reader of NotificationModel, not just one instance.
         * Comparisons made before the call keep the results they already returned.
         */
        public final void setTYPE_CERTIFICATE_CHANGE(int i) {
            NotificationModel.TYPE_CERTIFICATE_CHANGE = i;
        }

        public final void setTYPE_CHAT(int i) {
            NotificationModel.TYPE_CHAT = i;
        }

        public final void setTYPE_COMMENT_POST(int i) {
            NotificationModel.TYPE_COMMENT_POST = i;
        }

        public final void setTYPE_EMAIL_LOGIN(int i) {
            NotificationModel.TYPE_EMAIL_LOGIN = i;
        }

        public final void setTYPE_FOLLOWING(int i) {
            NotificationModel.TYPE_FOLLOWING = i;
        }

        public final void setTYPE_FOLLOWING_USER_POST(int i) {
            NotificationModel.TYPE_FOLLOWING_USER_POST = i;
        }

        public final void setTYPE_GROUP_ACCEPTED(int i) {
            NotificationModel.TYPE_GROUP_ACCEPTED = i;
        }

        public final void setTYPE_GROUP_CREATED(int i) {
            NotificationModel.TYPE_GROUP_CREATED = i;
        }

        public final void setTYPE_GROUP_MEMBER_ADDED(int i) {
            NotificationModel.TYPE_GROUP_MEMBER_ADDED = i;
        }

        public final void setTYPE_GROUP_MESSAGE_DELETED(int i) {
            NotificationModel.TYPE_GROUP_MESSAGE_DELETED = i;
        }

        public final void setTYPE_GROUP_NEW_MESSAGE(int i) {
            NotificationModel.TYPE_GROUP_NEW_MESSAGE = i;
        }

        public final void setTYPE_GROUP_NEW_REQUEST(int i) {
            NotificationModel.TYPE_GROUP_NEW_REQUEST = i;
        }

        public final void setTYPE_GROUP_UPDATE_MESSAGE(int i) {
            NotificationModel.TYPE_GROUP_UPDATE_MESSAGE = i;
        }

        public final void setTYPE_LIKE_POST(int i) {
            NotificationModel.TYPE_LIKE_POST = i;
        }

        public final void setTYPE_PUBLIC(int i) {
            NotificationModel.TYPE_PUBLIC = i;
        }

        /**
         * Public constructor that only delegates to the private one. The marker argument is
         * ignored, and the outer class passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
