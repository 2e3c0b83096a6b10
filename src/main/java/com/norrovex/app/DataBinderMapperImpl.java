/*
 * Turns a layout resource id and an inflated root view into the matching generated
 * ViewDataBinding, and turns a layout tag string back into its resource id. A static
 * SparseIntArray maps each of the 110 resource ids to a dense internal id from 1 to 110.
 * getDataBinder reads the root view's tag and divides that internal id into blocks of 50 to pick
 * one of three switch methods. That method checks the tag text exactly before constructing the
 * binding class. LayoutTagMap holds the reverse table, from tag string to resource id, for
 * getLayoutId. Both tables are filled in static initializers and after that are only read.
 */
package com.norrovex.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityFullscreenImageBinding;
import unnamed.AnimeListDialogBinding;
import unnamed.FragmentChatBinding;
import unnamed.GroupItemBinding;
import unnamed.LayoutContainerBinding;
import unnamed.MenuItemBinding;
import unnamed.HeaderDialogBinding;
import unnamed.ActivityGroupChatBinding;
import unnamed.AppBarMainBinding;
import unnamed.FragmentChatContainerBinding;
import unnamed.GuidelinesDialogBinding;
import unnamed.LayoutFbNativeContainerBinding;
import unnamed.LayoutUsersListBinding;
import unnamed.NamesLayoutBinding;
import unnamed.SearchItemBinding;
import unnamed.ActivityGroupInfoBinding;
import unnamed.AppRatingDialogBinding;
import unnamed.FragmentCollectionLayoutBinding;
import unnamed.HeaderLayoutBinding;
import unnamed.LayoutGenreItemBinding;
import unnamed.LayoutVideoPreviewBinding;
import unnamed.NewsHomeItemBinding;
import unnamed.SelectImagesLayoutBinding;
import unnamed.ActivityHomeBinding;
import unnamed.AppUpdateLayoutBinding2;
import unnamed.FragmentGroupListBinding;
import unnamed.IntroFragmentBinding;
import unnamed.LayoutGroupPrivacyBinding;
import unnamed.YoutubeItemBinding;
import unnamed.TextItemBinding;
import unnamed.ImageEditorBinding;
import unnamed.ActivityIntroSliderBinding;
import unnamed.ChangeNameDialogBinding;
import unnamed.FragmentHomeBinding;
import unnamed.IntroGroupLayoutItemBinding;
import unnamed.LayoutHeaderItemBinding;
import unnamed.LayoutVideoThumbItemSmallBinding;
import unnamed.PostCommentLayoutBinding;
import unnamed.StreamImageItemBinding;
import unnamed.ActivityAnimeRequestBinding;
import unnamed.ActivityLeaderBoardBinding;
import unnamed.CreateOneImagePostBinding;
import unnamed.FragmentLatestHomeBinding;
import unnamed.IntroUserLayoutItemBinding;
import unnamed.LayoutImagePollingBinding2;
import unnamed.LayoutVoiceItemBinding;
import unnamed.PostCommentsViewBinding;
import unnamed.UserDetailFragmentBinding;
import unnamed.PostFiveImagesLayoutBinding;
import unnamed.ActivityBlockedUserBinding;
import unnamed.ActivityLoginBinding;
import unnamed.CreatePostLayoutBinding2;
import unnamed.FragmentMoreBinding;
import unnamed.ItemMembersListBinding;
import unnamed.CustomToastBinding;
import unnamed.ProfileHeaderBinding;
import unnamed.UserReportDialogBinding;
import unnamed.ActivityChatBinding;
import unnamed.UserProfileBinding;
import unnamed.CreatingBinding;
import unnamed.NotificationsBinding;
import unnamed.UserRequestBinding;
import unnamed.LayoutLoadingHorizontalItemBinding;
import unnamed.ListItemGroupListHeaderBinding;
import unnamed.PostImagesLayoutBinding2;
import unnamed.UserSubFragmentBinding;
import unnamed.ActivityCommentsBinding;
import unnamed.ActivityProfileEditBinding;
import unnamed.DialogAgreementBinding;
import unnamed.FragmentSearchBinding;
import unnamed.ItemUserListBinding;
import unnamed.LayoutLoadingItemBinding;
import unnamed.ListItemGroupSmallListBinding;
import unnamed.PostReportDialogBinding;
import unnamed.WallpaperFragmentLayoutBinding;
import unnamed.CreateGroupBinding;
import unnamed.SearchBinding;
import unnamed.GroupProfileBinding;
import unnamed.GiphyItemBinding;
import unnamed.MembersItemBinding;
import unnamed.LayoutNativeAddItemBinding;
import unnamed.ListItemMessageBinding;
import unnamed.PostTextLayoutBinding2;
import unnamed.WallpaperItemBinding;
import unnamed.ActivityCreatePostBinding;
import unnamed.ActivitySettingsBinding;
import unnamed.DialogRequestsBinding;
import unnamed.GroupDetailDialogBinding;
import unnamed.LayoutAnimeItemBinding;
import unnamed.LayoutPollingBinding2;
import unnamed.ListItemRecipientBinding;
import unnamed.PostThreeImagesLayoutBinding;
import unnamed.WallpaperTopItemBinding;
import unnamed.ActivityEditGroupBinding;
import unnamed.ActivityStreamViewBinding;
import unnamed.DownloadOptionsDialogBinding;
import unnamed.GroupDrawerItemBinding;
import unnamed.LayoutAttachmentItemBinding;
import unnamed.LayoutProfileDialogBinding;
import unnamed.ListItemSenderBinding;
import unnamed.PostTwoImageLayoutBinding;
import unnamed.ActivityFullScreenWallpaperBinding;
import unnamed.AddMembersDialogBinding;
import unnamed.EnterEmailLayoutBinding;
import unnamed.GroupInfoDialogBinding;
import unnamed.LayoutBackgroundTextBinding;
import unnamed.LayoutRetryBinding;
import unnamed.ListItemTimerBinding;
import unnamed.PostVideoLayoutBinding;
import unnamed.SharedVideoLayoutBinding;

/**
 * Extends the library's DataBinderMapper so the library can ask it for the binding of any layout
 * in this module. Every lookup is keyed either by an R.layout id or by a root-view tag of the form
 * layout/<name>_0. Each layout appears once in layoutIdMap, once as a switch case with the same
 * internal id, and once in LayoutTagMap. Adding, removing or renaming a layout means editing all
 * three places consistently. Otherwise getDataBinder returns null for the layout, or throws when
 * it compares the tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a resource id to an internal id. It is sized for exactly the 110 entries the static
     * block adds, so it does not grow while being filled. SparseIntArray.get returns 0 for a
     * missing key, and no entry here uses 0, so 0 means the layout does not belong to this module.
     * getDataBinder relies on that with its internalId > 0 test. Lookups are a binary search over
     * the sorted keys.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(110);

    static {
        // Internal ids are dense, start at 1 and follow the alphabetical order of the layout
        // names. getDataBinder routes ids 1 to 50, 51 to 100 and 101 to 110 to three different
        // switch methods. Keeping this order when a layout is added in the middle means
        // renumbering every later id here and in the case labels, so that each id still lands in
        // the method that holds its case.
        layoutIdMap.put(R.layout.activity_anime_request, 1);
        layoutIdMap.put(R.layout.activity_blocked_user, 2);
        layoutIdMap.put(R.layout.activity_chat, 3);
        layoutIdMap.put(R.layout.activity_comments, 4);
        layoutIdMap.put(R.layout.activity_create_group, 5);
        layoutIdMap.put(R.layout.activity_create_post, 6);
        layoutIdMap.put(R.layout.activity_edit_group, 7);
        layoutIdMap.put(R.layout.activity_full_screen_wallpaper, 8);
        layoutIdMap.put(R.layout.activity_fullscreen_image, 9);
        layoutIdMap.put(R.layout.activity_group_chat, 10);
        layoutIdMap.put(R.layout.activity_group_info, 11);
        layoutIdMap.put(R.layout.activity_home, 12);
        layoutIdMap.put(R.layout.activity_intro_slider, 13);
        layoutIdMap.put(R.layout.activity_leader_board, 14);
        layoutIdMap.put(R.layout.activity_login, 15);
        layoutIdMap.put(R.layout.activity_profile, 16);
        layoutIdMap.put(R.layout.activity_profile_edit, 17);
        layoutIdMap.put(R.layout.activity_search, 18);
        layoutIdMap.put(R.layout.activity_settings, 19);
        layoutIdMap.put(R.layout.activity_stream_view, 20);
        layoutIdMap.put(R.layout.add_members_dialog, 21);
        layoutIdMap.put(R.layout.anime_list_dialog, 22);
        layoutIdMap.put(R.layout.app_bar_main, 23);
        layoutIdMap.put(R.layout.app_rating_dialog, 24);
        layoutIdMap.put(R.layout.app_update_layout, 25);
        layoutIdMap.put(R.layout.change_name_dialog, 26);
        layoutIdMap.put(R.layout.create_one_image_post, 27);
        layoutIdMap.put(R.layout.create_post_layout, 28);
        layoutIdMap.put(R.layout.creating_post_layout, 29);
        layoutIdMap.put(R.layout.dialog_agreement, 30);
        layoutIdMap.put(R.layout.dialog_group, 31);
        layoutIdMap.put(R.layout.dialog_requests, 32);
        layoutIdMap.put(R.layout.download_options_dialog, 33);
        layoutIdMap.put(R.layout.enter_email_layout, 34);
        layoutIdMap.put(R.layout.fragment_chat, 35);
        layoutIdMap.put(R.layout.fragment_chat_container, 36);
        layoutIdMap.put(R.layout.fragment_collection_layout, 37);
        layoutIdMap.put(R.layout.fragment_group_list, 38);
        layoutIdMap.put(R.layout.fragment_home, 39);
        layoutIdMap.put(R.layout.fragment_latest_home, 40);
        layoutIdMap.put(R.layout.fragment_more, 41);
        layoutIdMap.put(R.layout.fragment_notification, 42);
        layoutIdMap.put(R.layout.fragment_search, 43);
        layoutIdMap.put(R.layout.gifi_layout, 44);
        layoutIdMap.put(R.layout.group_detail_dialog, 45);
        layoutIdMap.put(R.layout.group_drawer_item, 46);
        layoutIdMap.put(R.layout.group_info_dialog, 47);
        layoutIdMap.put(R.layout.group_item, 48);
        layoutIdMap.put(R.layout.guidelines_dialog, 49);
        // Last id of the first block: (50 - 1) / 50 is 0 in integer division, so header_layout is
        // still built by bindingForIdsOneToFifty.
        layoutIdMap.put(R.layout.header_layout, 50);
        // First id of the second block: (51 - 1) / 50 is 1, so intro_dialog and every id up to 100
        // are built by bindingForIdsFiftyOneToOneHundred.
        layoutIdMap.put(R.layout.intro_dialog, 51);
        layoutIdMap.put(R.layout.intro_group_layout_item, 52);
        layoutIdMap.put(R.layout.intro_user_layout_item, 53);
        layoutIdMap.put(R.layout.item_members_list, 54);
        layoutIdMap.put(R.layout.item_request_list, 55);
        // item_user_list here and item_users_list on the next line differ by one letter. They
        // still have separate ids, 56 and 57, separate tags and separate binding classes, so a
        // typo between them silently selects the other layout.
        layoutIdMap.put(R.layout.item_user_list, 56);
        layoutIdMap.put(R.layout.item_users_list, 57);
        layoutIdMap.put(R.layout.layout_anime_item, 58);
        layoutIdMap.put(R.layout.layout_attachment_item, 59);
        layoutIdMap.put(R.layout.layout_background_text, 60);
        layoutIdMap.put(R.layout.layout_container, 61);
        layoutIdMap.put(R.layout.layout_fb_native_container, 62);
        layoutIdMap.put(R.layout.layout_genre_item, 63);
        layoutIdMap.put(R.layout.layout_group_privacey, 64);
        layoutIdMap.put(R.layout.layout_header_item, 65);
        layoutIdMap.put(R.layout.layout_image_polling, 66);
        layoutIdMap.put(R.layout.layout_load_more, 67);
        layoutIdMap.put(R.layout.layout_loading_horizontal_item, 68);
        layoutIdMap.put(R.layout.layout_loading_item, 69);
        layoutIdMap.put(R.layout.layout_native_add_item, 70);
        layoutIdMap.put(R.layout.layout_polling, 71);
        layoutIdMap.put(R.layout.layout_profile_dialog, 72);
        layoutIdMap.put(R.layout.layout_retry, 73);
        layoutIdMap.put(R.layout.layout_shared_video, 74);
        layoutIdMap.put(R.layout.layout_users_list, 75);
        layoutIdMap.put(R.layout.layout_video_preview, 76);
        // layout_video_thumb_item and layout_video_thumb_item_small on the next line are distinct
        // layouts with distinct ids, 77 and 78.
        layoutIdMap.put(R.layout.layout_video_thumb_item, 77);
        layoutIdMap.put(R.layout.layout_video_thumb_item_small, 78);
        layoutIdMap.put(R.layout.layout_voice_item, 79);
        // list_item_group_list and list_item_group_list_header on the next line are separate
        // layouts. Their tags differ only by the _header part, and the exact string comparison in
        // the switch keeps them apart.
        layoutIdMap.put(R.layout.list_item_group_list, 80);
        layoutIdMap.put(R.layout.list_item_group_list_header, 81);
        layoutIdMap.put(R.layout.list_item_group_small_list, 82);
        layoutIdMap.put(R.layout.list_item_message, 83);
        layoutIdMap.put(R.layout.list_item_recipient, 84);
        layoutIdMap.put(R.layout.list_item_sender, 85);
        layoutIdMap.put(R.layout.list_item_timer, 86);
        layoutIdMap.put(R.layout.menu_item, 87);
        layoutIdMap.put(R.layout.names_layout, 88);
        layoutIdMap.put(R.layout.news_home_item, 89);
        layoutIdMap.put(R.layout.placeholder_text, 90);
        layoutIdMap.put(R.layout.post_comment_layout, 91);
        layoutIdMap.put(R.layout.post_comments_view, 92);
        layoutIdMap.put(R.layout.post_four_images_layout, 93);
        layoutIdMap.put(R.layout.post_images_layout, 94);
        layoutIdMap.put(R.layout.post_report_dialog, 95);
        layoutIdMap.put(R.layout.post_text_layout, 96);
        layoutIdMap.put(R.layout.post_three_images_layout, 97);
        layoutIdMap.put(R.layout.post_two_image_layout, 98);
        layoutIdMap.put(R.layout.post_video_layout, 99);
        // Last id of the second block: (100 - 1) / 50 is 1, so ranks_dialog is the final case of
        // bindingForIdsFiftyOneToOneHundred.
        layoutIdMap.put(R.layout.ranks_dialog, 100);
        // First id of the third block: (101 - 1) / 50 is 2, which routes search_item to
        // bindingForIdsOneHundredOneToOneTen.
        layoutIdMap.put(R.layout.search_item, 101);
        layoutIdMap.put(R.layout.select_images_layout, 102);
        layoutIdMap.put(R.layout.send_image_dialog, 103);
        layoutIdMap.put(R.layout.stream_image_item, 104);
        layoutIdMap.put(R.layout.user_detail_fragment, 105);
        layoutIdMap.put(R.layout.user_report_dialog, 106);
        layoutIdMap.put(R.layout.user_sub_fragment, 107);
        layoutIdMap.put(R.layout.wallpaper_fragment_layout, 108);
        layoutIdMap.put(R.layout.wallpaper_item, 109);
        // Highest id. (110 - 1) / 50 is 2, the last block getDataBinder switches on. Ids up to 150
        // would also reach that block arithmetically, but its switch only has cases up to 110.
        layoutIdMap.put(R.layout.wallpaper_top_item, 110);
    }

    /**
     * Builds the binding for internal ids 1 to 50. Each case compares the fixed tag text for its
     * layout with the root view's tag, with the literal on the left of equals. A tag that is not a
     * String, or a String naming another layout, fails the check. The case then throws
     * IllegalArgumentException naming the layout instead of building a binding over a view of the
     * wrong shape. getDataBinder only calls this method with ids in 1 to 50 and a non-null tag.
     */
    private final ViewDataBinding bindingForIdsOneToFifty(DataBindingComponent component, View view, int internalId, Object tag) {
        switch (internalId) {
            case 1:
                // The match must be exact, including the layout/ prefix and the _0 suffix. A view
                // inflated from a different layout fails here, and so does a root whose tag was
                // replaced after inflation.
                if ("layout/activity_anime_request_0".equals(tag)) {
                    return new ActivityAnimeRequestBinding(component, view);
                }
                // The message names the expected layout and appends the received tag through
                // string concatenation. That uses the tag's toString, so a tag object of any type
                // shows up in the text.
                throw new IllegalArgumentException("The tag for activity_anime_request is invalid. Received: " + tag);
            case 2:
                if ("layout/activity_blocked_user_0".equals(tag)) {
                    return new ActivityBlockedUserBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_blocked_user is invalid. Received: " + tag);
            case 3:
                if ("layout/activity_chat_0".equals(tag)) {
                    return new ActivityChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
            case 4:
                if ("layout/activity_comments_0".equals(tag)) {
                    return new ActivityCommentsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_comments is invalid. Received: " + tag);
            case 5:
                if ("layout/activity_create_group_0".equals(tag)) {
                    // The layout activity_create_group is served by CreateGroupBinding, whose name
                    // does not follow the layout name. This case, not the class name, is what ties
                    // the two together.
                    return new CreateGroupBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
            case 6:
                if ("layout/activity_create_post_0".equals(tag)) {
                    return new ActivityCreatePostBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_post is invalid. Received: " + tag);
            case 7:
                if ("layout/activity_edit_group_0".equals(tag)) {
                    return new ActivityEditGroupBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_edit_group is invalid. Received: " + tag);
            case 8:
                if ("layout/activity_full_screen_wallpaper_0".equals(tag)) {
                    return new ActivityFullScreenWallpaperBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_full_screen_wallpaper is invalid. Received: " + tag);
            case 9:
                if ("layout/activity_fullscreen_image_0".equals(tag)) {
                    return new ActivityFullscreenImageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_fullscreen_image is invalid. Received: " + tag);
            case 10:
                if ("layout/activity_group_chat_0".equals(tag)) {
                    return new ActivityGroupChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_chat is invalid. Received: " + tag);
            case 11:
                if ("layout/activity_group_info_0".equals(tag)) {
                    return new ActivityGroupInfoBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_group_info is invalid. Received: " + tag);
            case 12:
                if ("layout/activity_home_0".equals(tag)) {
                    return new ActivityHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
            case 13:
                if ("layout/activity_intro_slider_0".equals(tag)) {
                    return new ActivityIntroSliderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_intro_slider is invalid. Received: " + tag);
            case 14:
                if ("layout/activity_leader_board_0".equals(tag)) {
                    return new ActivityLeaderBoardBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_leader_board is invalid. Received: " + tag);
            case 15:
                if ("layout/activity_login_0".equals(tag)) {
                    return new ActivityLoginBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
            case 16:
                if ("layout/activity_profile_0".equals(tag)) {
                    // activity_profile is built as UserProfileBinding. Search by this case, not by
                    // the class name, when tracing which binding a profile screen gets.
                    return new UserProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
            case 17:
                if ("layout/activity_profile_edit_0".equals(tag)) {
                    return new ActivityProfileEditBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_profile_edit is invalid. Received: " + tag);
            case 18:
                if ("layout/activity_search_0".equals(tag)) {
                    // activity_search maps to SearchBinding. This is a different class from
                    // FragmentSearchBinding, which case 43 builds for fragment_search.
                    return new SearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
            case 19:
                if ("layout/activity_settings_0".equals(tag)) {
                    return new ActivitySettingsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
            case 20:
                if ("layout/activity_stream_view_0".equals(tag)) {
                    return new ActivityStreamViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_stream_view is invalid. Received: " + tag);
            case 21:
                if ("layout/add_members_dialog_0".equals(tag)) {
                    return new AddMembersDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for add_members_dialog is invalid. Received: " + tag);
            case 22:
                if ("layout/anime_list_dialog_0".equals(tag)) {
                    return new AnimeListDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for anime_list_dialog is invalid. Received: " + tag);
            case 23:
                if ("layout/app_bar_main_0".equals(tag)) {
                    return new AppBarMainBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
            case 24:
                if ("layout/app_rating_dialog_0".equals(tag)) {
                    return new AppRatingDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for app_rating_dialog is invalid. Received: " + tag);
            case 25:
                if ("layout/app_update_layout_0".equals(tag)) {
                    // app_update_layout is paired with AppUpdateLayoutBinding2. The trailing 2 is
                    // part of the class name as written, and a class without that suffix is not
                    // what this case builds.
                    return new AppUpdateLayoutBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for app_update_layout is invalid. Received: " + tag);
            case 26:
                if ("layout/change_name_dialog_0".equals(tag)) {
                    return new ChangeNameDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for change_name_dialog is invalid. Received: " + tag);
            case 27:
                if ("layout/create_one_image_post_0".equals(tag)) {
                    return new CreateOneImagePostBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for create_one_image_post is invalid. Received: " + tag);
            case 28:
                if ("layout/create_post_layout_0".equals(tag)) {
                    // create_post_layout builds CreatePostLayoutBinding2. This is separate from
                    // ActivityCreatePostBinding, which case 6 builds for activity_create_post.
                    return new CreatePostLayoutBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for create_post_layout is invalid. Received: " + tag);
            case 29:
                if ("layout/creating_post_layout_0".equals(tag)) {
                    // creating_post_layout maps to CreatingBinding, a name that does not echo the
                    // layout name.
                    return new CreatingBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for creating_post_layout is invalid. Received: " + tag);
            case 30:
                if ("layout/dialog_agreement_0".equals(tag)) {
                    return new DialogAgreementBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_agreement is invalid. Received: " + tag);
            case 31:
                if ("layout/dialog_group_0".equals(tag)) {
                    // dialog_group is constructed as GroupProfileBinding. The layout name and the
                    // class name share only the word group.
                    return new GroupProfileBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_group is invalid. Received: " + tag);
            case 32:
                if ("layout/dialog_requests_0".equals(tag)) {
                    return new DialogRequestsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_requests is invalid. Received: " + tag);
            case 33:
                if ("layout/download_options_dialog_0".equals(tag)) {
                    return new DownloadOptionsDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for download_options_dialog is invalid. Received: " + tag);
            case 34:
                if ("layout/enter_email_layout_0".equals(tag)) {
                    return new EnterEmailLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for enter_email_layout is invalid. Received: " + tag);
            case 35:
                if ("layout/fragment_chat_0".equals(tag)) {
                    return new FragmentChatBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_chat is invalid. Received: " + tag);
            case 36:
                if ("layout/fragment_chat_container_0".equals(tag)) {
                    return new FragmentChatContainerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_chat_container is invalid. Received: " + tag);
            case 37:
                if ("layout/fragment_collection_layout_0".equals(tag)) {
                    return new FragmentCollectionLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_collection_layout is invalid. Received: " + tag);
            case 38:
                if ("layout/fragment_group_list_0".equals(tag)) {
                    return new FragmentGroupListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_group_list is invalid. Received: " + tag);
            case 39:
                if ("layout/fragment_home_0".equals(tag)) {
                    return new FragmentHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
            case 40:
                if ("layout/fragment_latest_home_0".equals(tag)) {
                    return new FragmentLatestHomeBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_latest_home is invalid. Received: " + tag);
            case 41:
                if ("layout/fragment_more_0".equals(tag)) {
                    return new FragmentMoreBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
            case 42:
                if ("layout/fragment_notification_0".equals(tag)) {
                    // fragment_notification is built as NotificationsBinding. The pairing lives
                    // only in this case.
                    return new NotificationsBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
            case 43:
                if ("layout/fragment_search_0".equals(tag)) {
                    return new FragmentSearchBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
            case 44:
                if ("layout/gifi_layout_0".equals(tag)) {
                    return new GiphyItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for gifi_layout is invalid. Received: " + tag);
            case 45:
                if ("layout/group_detail_dialog_0".equals(tag)) {
                    return new GroupDetailDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for group_detail_dialog is invalid. Received: " + tag);
            case 46:
                if ("layout/group_drawer_item_0".equals(tag)) {
                    return new GroupDrawerItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for group_drawer_item is invalid. Received: " + tag);
            case 47:
                if ("layout/group_info_dialog_0".equals(tag)) {
                    return new GroupInfoDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for group_info_dialog is invalid. Received: " + tag);
            case 48:
                if ("layout/group_item_0".equals(tag)) {
                    return new GroupItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for group_item is invalid. Received: " + tag);
            case 49:
                if ("layout/guidelines_dialog_0".equals(tag)) {
                    return new GuidelinesDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for guidelines_dialog is invalid. Received: " + tag);
            case 50:
                if ("layout/header_layout_0".equals(tag)) {
                    return new HeaderLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for header_layout is invalid. Received: " + tag);
            // The default case is reached only for ids outside 1 to 50, which getDataBinder never
            // sends here. Returning null tells a caller there is no binding rather than throwing.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for internal ids 101 to 110, the last block. It sits between the other
     * two switch methods in the file but handles the highest range. The exact tag check and the
     * IllegalArgumentException on a mismatch work as in bindingForIdsOneToFifty.
     */
    private final ViewDataBinding bindingForIdsOneHundredOneToOneTen(DataBindingComponent component, View view, int internalId, Object tag) {
        switch (internalId) {
            case 101:
                if ("layout/search_item_0".equals(tag)) {
                    return new SearchItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for search_item is invalid. Received: " + tag);
            case 102:
                if ("layout/select_images_layout_0".equals(tag)) {
                    return new SelectImagesLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for select_images_layout is invalid. Received: " + tag);
            case 103:
                if ("layout/send_image_dialog_0".equals(tag)) {
                    // send_image_dialog is built as ImageEditorBinding. The class name does not
                    // follow the layout name, so this case is the place to look when tracing that
                    // dialog's binding.
                    return new ImageEditorBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for send_image_dialog is invalid. Received: " + tag);
            case 104:
                if ("layout/stream_image_item_0".equals(tag)) {
                    return new StreamImageItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for stream_image_item is invalid. Received: " + tag);
            case 105:
                if ("layout/user_detail_fragment_0".equals(tag)) {
                    return new UserDetailFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for user_detail_fragment is invalid. Received: " + tag);
            case 106:
                if ("layout/user_report_dialog_0".equals(tag)) {
                    return new UserReportDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for user_report_dialog is invalid. Received: " + tag);
            case 107:
                if ("layout/user_sub_fragment_0".equals(tag)) {
                    return new UserSubFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for user_sub_fragment is invalid. Received: " + tag);
            case 108:
                if ("layout/wallpaper_fragment_layout_0".equals(tag)) {
                    return new WallpaperFragmentLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for wallpaper_fragment_layout is invalid. Received: " + tag);
            case 109:
                if ("layout/wallpaper_item_0".equals(tag)) {
                    return new WallpaperItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for wallpaper_item is invalid. Received: " + tag);
            case 110:
                if ("layout/wallpaper_top_item_0".equals(tag)) {
                    return new WallpaperTopItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for wallpaper_top_item is invalid. Received: " + tag);
            // Ids 111 to 150 would also be routed here by the block arithmetic and would fall to
            // this null. No such id is present in layoutIdMap.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for internal ids 51 to 100. getDataBinder selects this block when
     * (internalId - 1) / 50 is 1; for example, id 67 gives 66 / 50 = 1. The rule is the same as in
     * the other two methods: an exact tag match builds the binding, and anything else throws
     * IllegalArgumentException carrying the received tag.
     */
    private final ViewDataBinding bindingForIdsFiftyOneToOneHundred(DataBindingComponent component, View view, int internalId, Object tag) {
        switch (internalId) {
            case 51:
                if ("layout/intro_dialog_0".equals(tag)) {
                    // intro_dialog is built as IntroFragmentBinding, so the binding class name
                    // says fragment while the layout name says dialog.
                    return new IntroFragmentBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for intro_dialog is invalid. Received: " + tag);
            case 52:
                if ("layout/intro_group_layout_item_0".equals(tag)) {
                    return new IntroGroupLayoutItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for intro_group_layout_item is invalid. Received: " + tag);
            case 53:
                if ("layout/intro_user_layout_item_0".equals(tag)) {
                    return new IntroUserLayoutItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for intro_user_layout_item is invalid. Received: " + tag);
            case 54:
                if ("layout/item_members_list_0".equals(tag)) {
                    return new ItemMembersListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_members_list is invalid. Received: " + tag);
            case 55:
                if ("layout/item_request_list_0".equals(tag)) {
                    // item_request_list maps to UserRequestBinding, whose name does not contain
                    // the layout name.
                    return new UserRequestBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_request_list is invalid. Received: " + tag);
            case 56:
                if ("layout/item_user_list_0".equals(tag)) {
                    // The tag here is layout/item_user_list_0 and builds ItemUserListBinding. The
                    // next case, item_users_list, builds MembersItemBinding. Editing either case
                    // needs care with the one-letter difference.
                    return new ItemUserListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_user_list is invalid. Received: " + tag);
            case 57:
                if ("layout/item_users_list_0".equals(tag)) {
                    return new MembersItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for item_users_list is invalid. Received: " + tag);
            case 58:
                if ("layout/layout_anime_item_0".equals(tag)) {
                    return new LayoutAnimeItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_anime_item is invalid. Received: " + tag);
            case 59:
                if ("layout/layout_attachment_item_0".equals(tag)) {
                    return new LayoutAttachmentItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_attachment_item is invalid. Received: " + tag);
            case 60:
                if ("layout/layout_background_text_0".equals(tag)) {
                    return new LayoutBackgroundTextBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_background_text is invalid. Received: " + tag);
            case 61:
                if ("layout/layout_container_0".equals(tag)) {
                    return new LayoutContainerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_container is invalid. Received: " + tag);
            case 62:
                if ("layout/layout_fb_native_container_0".equals(tag)) {
                    return new LayoutFbNativeContainerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_fb_native_container is invalid. Received: " + tag);
            case 63:
                if ("layout/layout_genre_item_0".equals(tag)) {
                    return new LayoutGenreItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_genre_item is invalid. Received: " + tag);
            case 64:
                if ("layout/layout_group_privacey_0".equals(tag)) {
                    return new LayoutGroupPrivacyBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_group_privacey is invalid. Received: " + tag);
            case 65:
                if ("layout/layout_header_item_0".equals(tag)) {
                    return new LayoutHeaderItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_header_item is invalid. Received: " + tag);
            case 66:
                if ("layout/layout_image_polling_0".equals(tag)) {
                    return new LayoutImagePollingBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_image_polling is invalid. Received: " + tag);
            case 67:
                if ("layout/layout_load_more_0".equals(tag)) {
                    // layout_load_more is constructed as CustomToastBinding. The layout name and
                    // the class name do not share words, and only this case links them.
                    return new CustomToastBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_load_more is invalid. Received: " + tag);
            case 68:
                if ("layout/layout_loading_horizontal_item_0".equals(tag)) {
                    return new LayoutLoadingHorizontalItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_loading_horizontal_item is invalid. Received: " + tag);
            case 69:
                if ("layout/layout_loading_item_0".equals(tag)) {
                    return new LayoutLoadingItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_loading_item is invalid. Received: " + tag);
            case 70:
                if ("layout/layout_native_add_item_0".equals(tag)) {
                    return new LayoutNativeAddItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_native_add_item is invalid. Received: " + tag);
            case 71:
                if ("layout/layout_polling_0".equals(tag)) {
                    return new LayoutPollingBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_polling is invalid. Received: " + tag);
            case 72:
                if ("layout/layout_profile_dialog_0".equals(tag)) {
                    return new LayoutProfileDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_profile_dialog is invalid. Received: " + tag);
            case 73:
                if ("layout/layout_retry_0".equals(tag)) {
                    return new LayoutRetryBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_retry is invalid. Received: " + tag);
            case 74:
                if ("layout/layout_shared_video_0".equals(tag)) {
                    // layout_shared_video is built as SharedVideoLayoutBinding, with the words in
                    // a different order from the layout name.
                    return new SharedVideoLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_shared_video is invalid. Received: " + tag);
            case 75:
                if ("layout/layout_users_list_0".equals(tag)) {
                    return new LayoutUsersListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_users_list is invalid. Received: " + tag);
            case 76:
                if ("layout/layout_video_preview_0".equals(tag)) {
                    return new LayoutVideoPreviewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_video_preview is invalid. Received: " + tag);
            case 77:
                if ("layout/layout_video_thumb_item_0".equals(tag)) {
                    return new YoutubeItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_video_thumb_item is invalid. Received: " + tag);
            case 78:
                if ("layout/layout_video_thumb_item_small_0".equals(tag)) {
                    // This case has its own tag and its own class. The comparison is exact, so the
                    // shorter tag of the previous case never matches here, and this tag never
                    // matches there.
                    return new LayoutVideoThumbItemSmallBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_video_thumb_item_small is invalid. Received: " + tag);
            case 79:
                if ("layout/layout_voice_item_0".equals(tag)) {
                    return new LayoutVoiceItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_voice_item is invalid. Received: " + tag);
            case 80:
                if ("layout/list_item_group_list_0".equals(tag)) {
                    // list_item_group_list builds ProfileHeaderBinding. The next case,
                    // list_item_group_list_header, builds ListItemGroupListHeaderBinding, which is
                    // the class whose name resembles this layout's.
                    return new ProfileHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_group_list is invalid. Received: " + tag);
            case 81:
                if ("layout/list_item_group_list_header_0".equals(tag)) {
                    return new ListItemGroupListHeaderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_group_list_header is invalid. Received: " + tag);
            case 82:
                if ("layout/list_item_group_small_list_0".equals(tag)) {
                    return new ListItemGroupSmallListBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_group_small_list is invalid. Received: " + tag);
            case 83:
                if ("layout/list_item_message_0".equals(tag)) {
                    return new ListItemMessageBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_message is invalid. Received: " + tag);
            case 84:
                if ("layout/list_item_recipient_0".equals(tag)) {
                    return new ListItemRecipientBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_recipient is invalid. Received: " + tag);
            case 85:
                if ("layout/list_item_sender_0".equals(tag)) {
                    return new ListItemSenderBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_sender is invalid. Received: " + tag);
            case 86:
                if ("layout/list_item_timer_0".equals(tag)) {
                    return new ListItemTimerBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for list_item_timer is invalid. Received: " + tag);
            case 87:
                if ("layout/menu_item_0".equals(tag)) {
                    return new MenuItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for menu_item is invalid. Received: " + tag);
            case 88:
                if ("layout/names_layout_0".equals(tag)) {
                    return new NamesLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for names_layout is invalid. Received: " + tag);
            case 89:
                if ("layout/news_home_item_0".equals(tag)) {
                    return new NewsHomeItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for news_home_item is invalid. Received: " + tag);
            case 90:
                if ("layout/placeholder_text_0".equals(tag)) {
                    // placeholder_text is paired with TextItemBinding.
                    return new TextItemBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for placeholder_text is invalid. Received: " + tag);
            case 91:
                if ("layout/post_comment_layout_0".equals(tag)) {
                    return new PostCommentLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_comment_layout is invalid. Received: " + tag);
            case 92:
                if ("layout/post_comments_view_0".equals(tag)) {
                    return new PostCommentsViewBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_comments_view is invalid. Received: " + tag);
            case 93:
                if ("layout/post_four_images_layout_0".equals(tag)) {
                    // post_four_images_layout is built by PostFiveImagesLayoutBinding. Find this
                    // layout's binding by this case rather than by the count word in the class
                    // name.
                    return new PostFiveImagesLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_four_images_layout is invalid. Received: " + tag);
            case 94:
                if ("layout/post_images_layout_0".equals(tag)) {
                    // post_images_layout uses PostImagesLayoutBinding2. The trailing 2 is part of
                    // the class name.
                    return new PostImagesLayoutBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for post_images_layout is invalid. Received: " + tag);
            case 95:
                if ("layout/post_report_dialog_0".equals(tag)) {
                    return new PostReportDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_report_dialog is invalid. Received: " + tag);
            case 96:
                if ("layout/post_text_layout_0".equals(tag)) {
                    // post_text_layout uses PostTextLayoutBinding2, again with the 2 as part of
                    // the name.
                    return new PostTextLayoutBinding2(component, view);
                }
                throw new IllegalArgumentException("The tag for post_text_layout is invalid. Received: " + tag);
            case 97:
                if ("layout/post_three_images_layout_0".equals(tag)) {
                    return new PostThreeImagesLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_three_images_layout is invalid. Received: " + tag);
            case 98:
                if ("layout/post_two_image_layout_0".equals(tag)) {
                    return new PostTwoImageLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_two_image_layout is invalid. Received: " + tag);
            case 99:
                if ("layout/post_video_layout_0".equals(tag)) {
                    return new PostVideoLayoutBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for post_video_layout is invalid. Received: " + tag);
            case 100:
                if ("layout/ranks_dialog_0".equals(tag)) {
                    // ranks_dialog builds HeaderDialogBinding, a name unrelated to the layout
                    // name.
                    return new HeaderDialogBinding(component, view);
                }
                throw new IllegalArgumentException("The tag for ranks_dialog is invalid. Received: " + tag);
            // This default is never reached from getDataBinder, which only sends ids 51 to 100
            // here.
            default:
                return null;
        }
    }

    /**
     * Lists the other mappers that should be consulted alongside this one. Here there is a single
     * mapper, from androidx.databinding.library.baseAdapters. A fresh list sized for one entry is
     * built on every call, so no list is shared between callers.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Returns the binding for a layout inflated as a single root view, or null when layoutId is
     * not one of this module's layouts. The lookup goes from resource id to internal id through
     * layoutIdMap, then from internal id to block to case. For example, id 103 gives (103 - 1) /
     * 50 = 2, and bindingForIdsOneHundredOneToOneTen builds ImageEditorBinding after matching
     * layout/send_image_dialog_0.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A resource id never put into layoutIdMap reads back as 0, the SparseIntArray default.
        // The test below then skips straight to returning null.
        int internalId = layoutIdMap.get(layoutId);
        if (internalId > 0) {
            // The tag is read only after the id is known to belong to this module, so views of
            // other layouts are not inspected. The tag says which layout file produced this
            // particular view.
            Object tag = view.getTag();
            // A known layout with a tagless root is treated as an error and throws
            // RuntimeException. An unknown layout, by contrast, quietly yields null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Internal ids are dispatched in blocks of 50
            switch ((internalId - 1) / 50) {
                // Ids 1 to 50: (1 - 1) / 50 and (50 - 1) / 50 both give 0.
                case 0:
                    return bindingForIdsOneToFifty(component, view, internalId, tag);
                // Ids 51 to 100: (51 - 1) / 50 and (100 - 1) / 50 both give 1.
                case 1:
                    return bindingForIdsFiftyOneToOneHundred(component, view, internalId, tag);
                // Ids 101 to 110 give 2. There is no case 3, because 110 is the largest id. Any
                // other quotient would drop out of the switch to the null below.
                case 2:
                    return bindingForIdsOneHundredOneToOneTen(component, view, internalId, tag);
            }
        }
        // Reached for resource ids outside this module, and for any block quotient without a case.
        return null;
    }

    /**
     * Handles layouts inflated as several root views, such as a merge layout. It never builds a
     * binding. It returns null when views is null or empty, when layoutId is not in layoutIdMap,
     * or when views[0] carries a tag. It throws RuntimeException only when the layout is known and
     * views[0] has no tag. Only the first view is examined; the other roots are not checked.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The conditions short-circuit from left to right. So views[0] is read only after views is
        // known to be non-null and non-empty, and the layout is known to belong here.
        if (views == null || views.length == 0 || layoutIdMap.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /** This module keeps no BR name table, so ids are not turned back into names. */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    /**
     * Reverse lookup from a root-view tag string to its R.layout id, using LayoutTagMap. A null
     * tag and a tag missing from the table both give 0, so callers cannot tell those two cases
     * apart from the result.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checked before the map is touched, so a null tag returns 0 without triggering
        // LayoutTagMap's initialization.
        if (tag == null) {
            return 0;
        }
        // The first access here runs LayoutTagMap's static initializer. The 110-entry map is
        // therefore built on the first non-null lookup rather than when this mapper's class loads.
        Integer integer = LayoutTagMap.tagToLayoutId.get(tag);
        // An unknown tag gives a null Integer. Unboxing it without this check would throw
        // NullPointerException instead of returning 0.
        if (integer != null) {
            return integer.intValue();
        }
        return 0;
    }

    /**
     * Holder for the table from tag string to resource id. It is a private nested class with a
     * private constructor, used only so its static map is built on first use. Each key is the
     * exact tag string checked in a switch case. Each value is the R.layout id also used as a key
     * in layoutIdMap, so all three tables change together.
     */
    private static class LayoutTagMap {
        /**
         * The initial capacity of 110 is the number of tags the static block below puts.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(110);

        static {
            // Entries follow the same alphabetical order as layoutIdMap, but order has no effect
            // in a HashMap. What must agree is each tag string with the literal in its switch
            // case, and each value with its key in layoutIdMap.
            tagToLayoutId.put("layout/activity_anime_request_0", R.layout.activity_anime_request);
            tagToLayoutId.put("layout/activity_blocked_user_0", R.layout.activity_blocked_user);
            tagToLayoutId.put("layout/activity_chat_0", R.layout.activity_chat);
            tagToLayoutId.put("layout/activity_comments_0", R.layout.activity_comments);
            tagToLayoutId.put("layout/activity_create_group_0", R.layout.activity_create_group);
            tagToLayoutId.put("layout/activity_create_post_0", R.layout.activity_create_post);
            tagToLayoutId.put("layout/activity_edit_group_0", R.layout.activity_edit_group);
            tagToLayoutId.put("layout/activity_full_screen_wallpaper_0", R.layout.activity_full_screen_wallpaper);
            tagToLayoutId.put("layout/activity_fullscreen_image_0", R.layout.activity_fullscreen_image);
            tagToLayoutId.put("layout/activity_group_chat_0", R.layout.activity_group_chat);
            tagToLayoutId.put("layout/activity_group_info_0", R.layout.activity_group_info);
            tagToLayoutId.put("layout/activity_home_0", R.layout.activity_home);
            tagToLayoutId.put("layout/activity_intro_slider_0", R.layout.activity_intro_slider);
            tagToLayoutId.put("layout/activity_leader_board_0", R.layout.activity_leader_board);
            tagToLayoutId.put("layout/activity_login_0", R.layout.activity_login);
            tagToLayoutId.put("layout/activity_profile_0", R.layout.activity_profile);
            tagToLayoutId.put("layout/activity_profile_edit_0", R.layout.activity_profile_edit);
            tagToLayoutId.put("layout/activity_search_0", R.layout.activity_search);
            tagToLayoutId.put("layout/activity_settings_0", R.layout.activity_settings);
            tagToLayoutId.put("layout/activity_stream_view_0", R.layout.activity_stream_view);
            tagToLayoutId.put("layout/add_members_dialog_0", R.layout.add_members_dialog);
            tagToLayoutId.put("layout/anime_list_dialog_0", R.layout.anime_list_dialog);
            tagToLayoutId.put("layout/app_bar_main_0", R.layout.app_bar_main);
            tagToLayoutId.put("layout/app_rating_dialog_0", R.layout.app_rating_dialog);
            tagToLayoutId.put("layout/app_update_layout_0", R.layout.app_update_layout);
            tagToLayoutId.put("layout/change_name_dialog_0", R.layout.change_name_dialog);
            tagToLayoutId.put("layout/create_one_image_post_0", R.layout.create_one_image_post);
            tagToLayoutId.put("layout/create_post_layout_0", R.layout.create_post_layout);
            tagToLayoutId.put("layout/creating_post_layout_0", R.layout.creating_post_layout);
            tagToLayoutId.put("layout/dialog_agreement_0", R.layout.dialog_agreement);
            tagToLayoutId.put("layout/dialog_group_0", R.layout.dialog_group);
            tagToLayoutId.put("layout/dialog_requests_0", R.layout.dialog_requests);
            tagToLayoutId.put("layout/download_options_dialog_0", R.layout.download_options_dialog);
            tagToLayoutId.put("layout/enter_email_layout_0", R.layout.enter_email_layout);
            tagToLayoutId.put("layout/fragment_chat_0", R.layout.fragment_chat);
            tagToLayoutId.put("layout/fragment_chat_container_0", R.layout.fragment_chat_container);
            tagToLayoutId.put("layout/fragment_collection_layout_0", R.layout.fragment_collection_layout);
            tagToLayoutId.put("layout/fragment_group_list_0", R.layout.fragment_group_list);
            tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
            tagToLayoutId.put("layout/fragment_latest_home_0", R.layout.fragment_latest_home);
            tagToLayoutId.put("layout/fragment_more_0", R.layout.fragment_more);
            tagToLayoutId.put("layout/fragment_notification_0", R.layout.fragment_notification);
            tagToLayoutId.put("layout/fragment_search_0", R.layout.fragment_search);
            tagToLayoutId.put("layout/gifi_layout_0", R.layout.gifi_layout);
            tagToLayoutId.put("layout/group_detail_dialog_0", R.layout.group_detail_dialog);
            tagToLayoutId.put("layout/group_drawer_item_0", R.layout.group_drawer_item);
            tagToLayoutId.put("layout/group_info_dialog_0", R.layout.group_info_dialog);
            tagToLayoutId.put("layout/group_item_0", R.layout.group_item);
            tagToLayoutId.put("layout/guidelines_dialog_0", R.layout.guidelines_dialog);
            tagToLayoutId.put("layout/header_layout_0", R.layout.header_layout);
            tagToLayoutId.put("layout/intro_dialog_0", R.layout.intro_dialog);
            tagToLayoutId.put("layout/intro_group_layout_item_0", R.layout.intro_group_layout_item);
            tagToLayoutId.put("layout/intro_user_layout_item_0", R.layout.intro_user_layout_item);
            tagToLayoutId.put("layout/item_members_list_0", R.layout.item_members_list);
            tagToLayoutId.put("layout/item_request_list_0", R.layout.item_request_list);
            tagToLayoutId.put("layout/item_user_list_0", R.layout.item_user_list);
            tagToLayoutId.put("layout/item_users_list_0", R.layout.item_users_list);
            tagToLayoutId.put("layout/layout_anime_item_0", R.layout.layout_anime_item);
            tagToLayoutId.put("layout/layout_attachment_item_0", R.layout.layout_attachment_item);
            tagToLayoutId.put("layout/layout_background_text_0", R.layout.layout_background_text);
            tagToLayoutId.put("layout/layout_container_0", R.layout.layout_container);
            tagToLayoutId.put("layout/layout_fb_native_container_0", R.layout.layout_fb_native_container);
            tagToLayoutId.put("layout/layout_genre_item_0", R.layout.layout_genre_item);
            tagToLayoutId.put("layout/layout_group_privacey_0", R.layout.layout_group_privacey);
            tagToLayoutId.put("layout/layout_header_item_0", R.layout.layout_header_item);
            tagToLayoutId.put("layout/layout_image_polling_0", R.layout.layout_image_polling);
            // Maps back to R.layout.layout_load_more, even though the binding built for this tag
            // is CustomToastBinding. This table deals only in layout ids, never in binding
            // classes.
            tagToLayoutId.put("layout/layout_load_more_0", R.layout.layout_load_more);
            tagToLayoutId.put("layout/layout_loading_horizontal_item_0", R.layout.layout_loading_horizontal_item);
            tagToLayoutId.put("layout/layout_loading_item_0", R.layout.layout_loading_item);
            tagToLayoutId.put("layout/layout_native_add_item_0", R.layout.layout_native_add_item);
            tagToLayoutId.put("layout/layout_polling_0", R.layout.layout_polling);
            tagToLayoutId.put("layout/layout_profile_dialog_0", R.layout.layout_profile_dialog);
            tagToLayoutId.put("layout/layout_retry_0", R.layout.layout_retry);
            tagToLayoutId.put("layout/layout_shared_video_0", R.layout.layout_shared_video);
            tagToLayoutId.put("layout/layout_users_list_0", R.layout.layout_users_list);
            tagToLayoutId.put("layout/layout_video_preview_0", R.layout.layout_video_preview);
            tagToLayoutId.put("layout/layout_video_thumb_item_0", R.layout.layout_video_thumb_item);
            tagToLayoutId.put("layout/layout_video_thumb_item_small_0", R.layout.layout_video_thumb_item_small);
            tagToLayoutId.put("layout/layout_voice_item_0", R.layout.layout_voice_item);
            // This key and the header key on the next line differ only by _header. A HashMap
            // lookup is exact, so each returns its own layout id.
            tagToLayoutId.put("layout/list_item_group_list_0", R.layout.list_item_group_list);
            tagToLayoutId.put("layout/list_item_group_list_header_0", R.layout.list_item_group_list_header);
            tagToLayoutId.put("layout/list_item_group_small_list_0", R.layout.list_item_group_small_list);
            tagToLayoutId.put("layout/list_item_message_0", R.layout.list_item_message);
            tagToLayoutId.put("layout/list_item_recipient_0", R.layout.list_item_recipient);
            tagToLayoutId.put("layout/list_item_sender_0", R.layout.list_item_sender);
            tagToLayoutId.put("layout/list_item_timer_0", R.layout.list_item_timer);
            tagToLayoutId.put("layout/menu_item_0", R.layout.menu_item);
            tagToLayoutId.put("layout/names_layout_0", R.layout.names_layout);
            tagToLayoutId.put("layout/news_home_item_0", R.layout.news_home_item);
            tagToLayoutId.put("layout/placeholder_text_0", R.layout.placeholder_text);
            tagToLayoutId.put("layout/post_comment_layout_0", R.layout.post_comment_layout);
            tagToLayoutId.put("layout/post_comments_view_0", R.layout.post_comments_view);
            tagToLayoutId.put("layout/post_four_images_layout_0", R.layout.post_four_images_layout);
            tagToLayoutId.put("layout/post_images_layout_0", R.layout.post_images_layout);
            tagToLayoutId.put("layout/post_report_dialog_0", R.layout.post_report_dialog);
            tagToLayoutId.put("layout/post_text_layout_0", R.layout.post_text_layout);
            tagToLayoutId.put("layout/post_three_images_layout_0", R.layout.post_three_images_layout);
            tagToLayoutId.put("layout/post_two_image_layout_0", R.layout.post_two_image_layout);
            tagToLayoutId.put("layout/post_video_layout_0", R.layout.post_video_layout);
            tagToLayoutId.put("layout/ranks_dialog_0", R.layout.ranks_dialog);
            tagToLayoutId.put("layout/search_item_0", R.layout.search_item);
            tagToLayoutId.put("layout/select_images_layout_0", R.layout.select_images_layout);
            tagToLayoutId.put("layout/send_image_dialog_0", R.layout.send_image_dialog);
            tagToLayoutId.put("layout/stream_image_item_0", R.layout.stream_image_item);
            tagToLayoutId.put("layout/user_detail_fragment_0", R.layout.user_detail_fragment);
            tagToLayoutId.put("layout/user_report_dialog_0", R.layout.user_report_dialog);
            tagToLayoutId.put("layout/user_sub_fragment_0", R.layout.user_sub_fragment);
            tagToLayoutId.put("layout/wallpaper_fragment_layout_0", R.layout.wallpaper_fragment_layout);
            tagToLayoutId.put("layout/wallpaper_item_0", R.layout.wallpaper_item);
            tagToLayoutId.put("layout/wallpaper_top_item_0", R.layout.wallpaper_top_item);
        }

        /**
         * Private, so the holder is never instantiated; only its static field is read.
         */
        private LayoutTagMap() {
        }
    }
}
