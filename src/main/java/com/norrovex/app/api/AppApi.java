/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface and supplies a factory
 * that builds its implementation. Every method but addGroupMessage is a Kotlin suspend function as
 * seen from Java: the trailing Continuation parameter lets Retrofit run the request and resume the
 * caller with the parsed body. addGroupMessage instead returns a Call that the caller must execute
 * or enqueue. Form-encoded methods send their @Field arguments as a form body, multipart methods
 * send a map of parts built by the caller, and searchGiphy uses query parameters plus a path
 * segment. Callers get an instance through factory.createApi(), which wires in the app's shared
 * OkHttpClient and a Gson converter for responses.
 */
package com.norrovex.app.api;

import com.norrovex.app.App;
import com.norrovex.app.model.AnimeModel;
import com.norrovex.app.model.BlockModel;
import com.norrovex.app.model.ChatInboxListModel;
import com.norrovex.app.model.ChatModel;
import com.norrovex.app.model.FollowModel;
import com.norrovex.app.model.GenreListModel;
import com.norrovex.app.model.GiphyBaseModel;
import com.norrovex.app.model.GroupChatModel;
import com.norrovex.app.model.GroupListModel;
import com.norrovex.app.model.LeaderboardModel;
import com.norrovex.app.model.MembersModel;
import com.norrovex.app.model.NotificationListModel;
import com.norrovex.app.model.PostCommentModel;
import com.norrovex.app.model.PostsModel;
import com.norrovex.app.model.UserModel;
import com.norrovex.app.model.WallpapersModel;
import com.norrovex.app.response.BaseResponse;
import com.norrovex.app.response.ChatAddResponse;
import com.norrovex.app.response.CommentDataResponse;
import com.norrovex.app.response.DataResponse;
import com.norrovex.app.response.DeleteResponse;
import com.norrovex.app.response.GroupChatAddResponse;
import com.norrovex.app.response.IntroResponse;
import com.norrovex.app.response.PendingRequestsResponse;
import com.norrovex.app.response.ProfileResponse;
import com.norrovex.app.response.UsersListResponse;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The interface has no implementation of its own; Retrofit generates a proxy for it in createApi,
 * so these annotations are the whole contract, and every path and field name must match what the
 * server reads.
 */
public interface AppApi {
    /**
     * Interface fields are implicitly public static final, so AppApi.factory is the same object as
     * AppApiFactory.INSTANCE and lets callers write AppApi.factory.createApi().
     */
    AppApiFactory factory = AppApiFactory.INSTANCE;

    @FormUrlEncoded
    @POST("mobile/user/get_user_all_accounts")
    Object getUserAllAccounts(@Field("user_id") int userId, Continuation<? super DataResponse<List<MembersModel>>> $completion);

    /**
     * blockType goes out as a raw int whose meaning the server decides; unblockUser sends the same
     * two field names.
     */
    @FormUrlEncoded
    @POST("mobile/user/block_user")
    Object blockUser(@Field("potential_user_id") int potentialUserId, @Field("block_type") int blockType, Continuation<? super BaseResponse> $completion);

    @POST("mobile/notification/get_notification_counter")
    Object getNotificationCounter(Continuation<? super DataResponse<Integer>> $completion);

    /**
     * All four int fields are always sent, because primitives can't be null; paging comments means
     * passing limit together with a cursor in last_comment_id and the recent flag.
     */
    @FormUrlEncoded
    @POST("mobile/post/get_comments")
    Object getComments(@Field("limit") int limit, @Field("last_comment_id") int lastCommentId, @Field("recent") int recent, @Field("post_id") int postId, Continuation<? super CommentDataResponse<List<PostCommentModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/wallpaper/get_user_wallpapers")
    Object getUserWallpapers(@Field("last_id") int lastId, @Field("user_id") int userId, Continuation<? super DataResponse<List<WallpapersModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/post/add_comment")
    Object addComment(@Field("post_id") int postId, @Field("comment") String comment, @Field("giphy") String giphy, Continuation<? super CommentDataResponse<List<PostCommentModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/user/update_user_profile_status")
    Object updateUserProfileStatus(@Field("status") int status, Continuation<? super BaseResponse> $completion);

    /**
     * DataResponse<Object> leaves data untyped, so Gson fills it with generic maps, lists, strings
     * or doubles, depending on the JSON that comes back.
     */
    @FormUrlEncoded
    @POST("mobile/user/set_social_fcm_token")
    Object setSocialFcmToken(@Field("fcm_token") String fcmToken, Continuation<? super DataResponse<Object>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/leave_group")
    Object leaveGroup(@Field("group_id") int groupId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/wallpaper/delete_wallpaper")
    Object deleteWallpaper(@Field("wallpaper_id") int wallpaperId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group_chat/delete_message")
    Object deleteGroupChatMessage(@Field("chat_id") int chatId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/post/delete")
    Object deletePost(@Field("post_id") int postId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/report/report_post")
    Object reportPost(@Field("post_id") int postId, @Field("type") int type, Continuation<? super BaseResponse> $completion);

    /**
     * conversationIds is sent as one string field, so joining several ids into it is up to the
     * caller; the same holds for group_ids, anime_ids, following_user_ids and group_users below.
     */
    @FormUrlEncoded
    @POST("mobile/chat/delete_inbox_item")
    Object deleteInboxItem(@Field("conversation_ids") String conversationIds, Continuation<? super BaseResponse> $completion);

    @POST("mobile/chat/get_inbox_list")
    Object getInboxList(Continuation<? super DataResponse<List<ChatInboxListModel>>> $completion);

    @POST("mobile/group/get_group_inbox_list")
    Object getGroupInboxList(Continuation<? super DataResponse<List<GroupListModel>>> $completion);

    @POST("mobile/user/get_intro_data")
    Object getIntroData(Continuation<? super IntroResponse> $completion);

    @Multipart
    @POST("mobile/group/create_group")
    Object createGroup(@PartMap Map<String, RequestBody> map, Continuation<? super BaseResponse> $completion);

    @POST("mobile/user/update_user_intro_shown")
    Object updateUserIntroShown(Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group/update_group_member_request")
    Object updateGroupMemberRequest(@Field("group_request_id") int groupRequestId, @Field("status") int status, Continuation<? super BaseResponse> $completion);

    /**
     * editPost sends up to eight fields in one form; any of the four option strings that is null
     * is dropped from the body, while the three ints are always present.
     */
    @FormUrlEncoded
    @POST("mobile/post/edit")
    Object editPost(@Field("pinned_post") int pinnedPost, @Field("post_id") int postId, @Field("content") String content, @Field("option1") String option1, @Field("option2") String option2, @Field("option3") String option3, @Field("option4") String option4, @Field("post_comment_type") int postCommentType, Continuation<? super BaseResponse> $completion);

    @GET("mobile/history/get_leaderboard")
    Object getLeaderboard(Continuation<? super DataResponse<List<LeaderboardModel>>> $completion);

    @Multipart
    @POST("mobile/user/update_cover_image")
    Object updateCoverImage(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<UserModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/report/report_comment")
    Object reportComment(@Field("post_comment_id") int postCommentId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group/join_group_bulk")
    Object joinGroupBulk(@Field("group_ids") String groupIds, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/user/get_profile")
    Object getProfile(@Field("potential_user_id") int potentialUserId, Continuation<? super ProfileResponse<UserModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/get_group_join_requests")
    Object getGroupJoinRequests(@Field("group_id") int groupId, Continuation<? super PendingRequestsResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/post/delete_comment")
    Object deleteComment(@Field("comment_id") int commentId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/wallpaper/report_wallpaper")
    Object reportWallpaper(@Field("wallpaper_id") int wallpaperId, Continuation<? super BaseResponse> $completion);

    /**
     * Group messages are paged by group_id, a last_chat_id cursor and a recent flag;
     * getChatMessages below uses the same cursor pair keyed by user_to instead.
     */
    @FormUrlEncoded
    @POST("mobile/group_chat/get_messages")
    Object getGroupMessages(@Field("group_id") int groupId, @Field("last_chat_id") int lastChatId, @Field("recent") int recent, Continuation<? super DataResponse<List<GroupChatModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/update_followers_privacy")
    Object updateFollowersPrivacy(@Field("privacy") int privacy, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group/update_group_link")
    Object updateGroupLink(@Field("group_id") int groupId, @Field("group_link") String groupLink, Continuation<? super BaseResponse> $completion);

    /**
     * The multipart post-creation calls here and below all parse data as a single PostsModel,
     * built from whatever parts the caller put in the map.
     */
    @Multipart
    @POST("mobile/post/add_video_post")
    Object addVideoPost(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<PostsModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/join_group")
    Object joinGroup(@Field("group_id") int groupId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/auth/social_login")
    Object socialLogin(@Field("email") String email, @Field("name") String name, @Field("image") String image, @Field("login_type") String loginType, @Field("socialId") String socialId, @Field("device_id") String deviceId, Continuation<? super DataResponse<UserModel>> $completion);

    /**
     * Unlike deleteGroupChatMessage, which uses the same chat_id field, this call parses its reply
     * into DeleteResponse rather than BaseResponse.
     */
    @FormUrlEncoded
    @POST("mobile/chat/delete_message")
    Object deleteChatMessage(@Field("chat_id") int chatId, Continuation<? super DeleteResponse> $completion);

    /**
     * Of all the methods here, only this one carries an auth_token field in its own form body.
     */
    @FormUrlEncoded
    @POST("mobile/user/get_blocked_users")
    Object getBlockedUsers(@Field("user_id") int userId, @Field("auth_token") String authToken, Continuation<? super DataResponse<List<BlockModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/update_group_status")
    Object updateGroupStatus(@Field("group_id") int groupId, @Field("status") int status, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group/search_groups")
    Object searchGroups(@Field("q") String q, Continuation<? super DataResponse<List<GroupListModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/post/mute_notification")
    Object mutePostNotification(@Field("post_id") int postId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/post/select_poll_option")
    Object selectPollOption(@Field("poll_option_id") int pollOptionId, Continuation<? super DataResponse<PostsModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/follow_bulk ")
    Object followBulk(@Field("following_user_ids") String followingUserIds, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/get_following")
    Object getFollowing(@Field("last_follower_id") int lastFollowerId, @Field("limit") int limit, @Field("user_id") int userId, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/post/get_user_posts")
    Object getUserPosts(@Field("limit") int limit, @Field("last_post_id") int lastPostId, @Field("potential_user_id") int potentialUserId, Continuation<? super DataResponse<List<PostsModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/post/edit_comment")
    Object editComment(@Field("comment_id") int commentId, @Field("comment") String comment, Continuation<? super CommentDataResponse<List<PostCommentModel>>> $completion);

    @GET("mobile/genre/get_list")
    Object getGenreList(Continuation<? super DataResponse<List<GenreListModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/anime/subscribe_animes")
    Object subscribeAnimes(@Field("anime_ids") String animeIds, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/group/add_group_members")
    Object addGroupMembers(@Field("group_users") String groupUsers, @Field("group_id") int groupId, Continuation<? super BaseResponse> $completion);

    @Multipart
    @POST("mobile/post/add_post")
    Object addPost(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<PostsModel>> $completion);

    /**
     * direction and slug are Strings, so a null value is left out of the body, while the four int
     * fields are always sent.
     */
    @FormUrlEncoded
    @POST("mobile/post/get_posts")
    Object getPosts(@Field("user_id") int userId, @Field("limit") int limit, @Field("last_post_id") int lastPostId, @Field("stream_view") int streamView, @Field("direction") String direction, @Field("slug") String slug, Continuation<? super DataResponse<List<PostsModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/get_followers")
    Object getFollowers(@Field("last_follower_id") int lastFollowerId, @Field("limit") int limit, @Field("user_id") int userId, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/unFollow")
    Object unfollow(@Field("following_user_id") int followingUserId, Continuation<? super BaseResponse> $completion);

    @GET("mobile/anime/get_list")
    Object getAnimeList(Continuation<? super DataResponse<List<AnimeModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/notification/get_user_notifications")
    Object getUserNotifications(@Field("last_notification_id") int lastNotificationId, @Field("limit") int limit, Continuation<? super DataResponse<List<NotificationListModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/chat/get_messages")
    Object getChatMessages(@Field("user_to") int userTo, @Field("last_chat_id") int lastChatId, @Field("recent") int recent, Continuation<? super DataResponse<List<ChatModel>>> $completion);

    @Multipart
    @POST("mobile/wallpaper/add")
    Object addWallpaper(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<WallpapersModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/user/search_user")
    Object searchUser(@Field("user_name") String userName, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/get_friends")
    Object getFriends(@Field("last_follower_id") int lastFollowerId, @Field("limit") int limit, @Field("group_id") int groupId, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/remove_group_members")
    Object removeGroupMembers(@Field("group_users") String groupUsers, @Field("group_id") int groupId, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/post/get_like_list")
    Object getPostLikeList(@Field("post_id") int postId, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/user/remove_profile_image")
    Object removeProfileImage(@Field("potential_user_id") int potentialUserId, @Field("type") int type, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/user/unblock_user")
    Object unblockUser(@Field("potential_user_id") int potentialUserId, @Field("block_type") int blockType, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/follow")
    Object follow(@Field("following_user_id") int followingUserId, Continuation<? super BaseResponse> $completion);

    @GET("{type}/search")
    Object searchGiphy(@Path(encoded = true, value = "type") String type, @Query("q") String query, @Query("api_key") String apiKey, @Query("limit") int limit, @Query("offset") int offset, Continuation<? super DataResponse<List<GiphyBaseModel>>> $completion);

    @Multipart
    @POST("mobile/post/add_poll_post")
    Object addPollPost(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<PostsModel>> $completion);

    /**
     * Same path as getFollowers but without user_id, so the server receives only the cursor and
     * the limit; getFollowingPaged relates to getFollowing the same way.
     */
    @FormUrlEncoded
    @POST("mobile/follower/get_followers")
    Object getFollowersPaged(@Field("last_follower_id") int lastFollowerId, @Field("limit") int limit, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    @FormUrlEncoded
    @POST("mobile/user/update_name")
    Object updateName(@Field("name") String name, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/follower/get_following")
    Object getFollowingPaged(@Field("last_follower_id") int lastFollowerId, @Field("limit") int limit, Continuation<? super DataResponse<List<FollowModel>>> $completion);

    /**
     * This is the only method that returns Call instead of suspending: nothing is sent until the
     * caller runs execute() or enqueue(), and a given Call can run only once, so retrying needs
     * clone().
     */
    @Multipart
    @POST("mobile/group_chat/add_message")
    Call<GroupChatAddResponse> addGroupMessage(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("mobile/post/like_post")
    Object likePost(@Field("post_id") int postId, @Field("type") int type, Continuation<? super DataResponse<PostsModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/post/remove_poll_vote")
    Object removePollVote(@Field("post_id") int postId, Continuation<? super DataResponse<PostsModel>> $completion);

    /**
     * Integer rather than int lets a caller pass null for isRated or isLiked, and Retrofit then
     * leaves that field out of the form instead of sending a value.
     */
    @FormUrlEncoded
    @POST("mobile/user/update_feedback")
    Object updateFeedback(@Field("message") String message, @Field("is_rated") Integer isRated, @Field("is_liked") Integer isLiked, Continuation<? super BaseResponse> $completion);

    @Multipart
    @POST("mobile/chat/add_message")
    Object addChatMessage(@PartMap Map<String, RequestBody> map, Continuation<? super ChatAddResponse> $completion);

    /**
     * Unlike the int type fields of the report and like calls, type here is sent as a String.
     */
    @FormUrlEncoded
    @POST("mobile/wallpaper/wallpaper_impression")
    Object recordWallpaperImpression(@Field("wallpaper_id") int wallpaperId, @Field("type") String type, Continuation<? super DataResponse<WallpapersModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/auth/login_session")
    Object loginSession(@Field("fcm") String fcm, Continuation<? super DataResponse<String>> $completion);

    /**
     * purchaseTime is a long and is written as its full decimal text, so values beyond the int
     * range reach the server intact.
     */
    @FormUrlEncoded
    @POST("mobile/user/user_pro")
    Object updateUserPro(@Field("purchase_time") long purchaseTime, @Field("purchase_token") String purchaseToken, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/wallpaper/get_wallpapers")
    Object getWallpapers(@Field("direction") String direction, @Field("type") String type, @Field("offset") int offset, Continuation<? super DataResponse<List<WallpapersModel>>> $completion);

    @Multipart
    @POST("mobile/user/update_image")
    Object updateImage(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<UserModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/report/report_user")
    Object reportUser(@Field("reported_user_id") int reportedUserId, @Field("type") int type, Continuation<? super BaseResponse> $completion);

    @FormUrlEncoded
    @POST("mobile/report/report_group")
    Object reportGroup(@Field("group_id") int groupId, @Field("reason") String reason, Continuation<? super BaseResponse> $completion);

    /**
     * The member list arrives wrapped in UsersListResponse, a different envelope from the
     * DataResponse used by getUserAllAccounts for the same MembersModel list.
     */
    @FormUrlEncoded
    @POST("mobile/group/get_group_members")
    Object getGroupMembers(@Field("last_id") int lastId, @Field("group_id") int groupId, Continuation<? super UsersListResponse<List<MembersModel>>> $completion);

    @Multipart
    @POST("mobile/group/update_group")
    Object updateGroup(@PartMap Map<String, RequestBody> map, Continuation<? super DataResponse<GroupListModel>> $completion);

    @FormUrlEncoded
    @POST("mobile/group/get_group")
    Object getGroup(@Field("group_id") int groupId, Continuation<? super DataResponse<GroupListModel>> $completion);

    // Builds the Retrofit implementation of this interface.
    final class AppApiFactory {
        /**
         * The one shared factory, also reachable as AppApi.factory; the private constructor below
         * keeps other code from creating more.
         */
        static final AppApiFactory INSTANCE = new AppApiFactory();

        private AppApiFactory() {
        }

        /**
         * Each call builds a new Retrofit and a new proxy, but they all share the one OkHttpClient
         * read from App, so the App instance must already be available when this runs. Callers can
         * keep the returned AppApi instead of calling this for every request.
         */
        public final AppApi createApi() {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.client(App.Companion.getInstance().getOkHttpClient());
            // Retrofit resolves each relative method path against this base URL, and baseUrl
            // rejects a URL whose path doesn't end in '/'.
            builder.baseUrl("https://api.giphy.com/v1/");
            // The Gson converter turns JSON response bodies into the generic response types
            // declared on each method; requests need no converter because they send @Field strings
            // or ready-made RequestBody parts.
            builder.addConverterFactory(GsonConverterFactory.create());
            // create returns a dynamic proxy, and Retrofit parses each method's annotations
            // lazily, when that method is first called, so a bad annotation shows up there and not
            // here.
            Object create = builder.build().create(AppApi.class);
            // Kotlin's null check throws a NullPointerException that names the expression if
            // create returned null; only after that is the proxy cast to AppApi.
            Intrinsics.checkNotNullExpressionValue(create, "retrofit.create(AppApi::class.java)");
            return (AppApi) create;
        }
    }
}
