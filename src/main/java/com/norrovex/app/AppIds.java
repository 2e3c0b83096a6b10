/*
 * Gathers the view ids that findViewById lookups use into one class, each one a static copy of the
 * R.id field with the same name. Each field takes its value when the class is first loaded and
 * stays fixed after that, because every field is final. The class has no behaviour and no instance
 * state: callers read the constants directly, so the ids only have to match the layouts that hold
 * those views.
 */
package com.norrovex.app;

/**
 * View ids that code looks up with findViewById; the same values as R.id.
 */
public final class AppIds {
    /**
     * The right-hand side must name an id that exists in some layout XML; if that XML id is
     * renamed or removed, R.id loses the field and this line stops compiling.
     */
    public static final int actionBarName = R.id.actionBarName;
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int backButton = R.id.backButton;
    public static final int blockedUserIcon = R.id.blockedUserIcon;
    public static final int blockedUserLayout = R.id.blockedUserLayout;
    public static final int blockedUserText = R.id.blockedUserText;
    public static final int bothScreens = R.id.bothScreens;
    public static final int downloadButton = R.id.downloadButton;
    public static final int downloadCounter = R.id.downloadCounter;
    public static final int editProfileButton = R.id.editProfileButton;
    public static final int fTitle = R.id.fTitle;
    public static final int guestText = R.id.guestText;
    public static final int headerLayout = R.id.headerLayout;
    public static final int homeScreen = R.id.homeScreen;
    public static final int imageView = R.id.imageView;
    public static final int layoutToggle = R.id.layoutToggle;
    public static final int leaderBoardIcon = R.id.leaderBoardIcon;
    public static final int leaderBoardLayout = R.id.leaderBoardLayout;
    public static final int leaderBoardText = R.id.leaderBoardText;
    public static final int likeButton = R.id.likeButton;
    public static final int likeCounter = R.id.likeCounter;
    public static final int likeIcon = R.id.likeIcon;
    public static final int likeView = R.id.likeView;
    public static final int lockScreen = R.id.lockScreen;
    public static final int logedInAs = R.id.logedInAs;
    public static final int logoutIcon = R.id.logoutIcon;
    public static final int logoutLayout = R.id.logoutLayout;
    public static final int logoutText = R.id.logoutText;
    public static final int mainLayout = R.id.mainLayout;
    public static final int menuButton = R.id.menuButton;
    public static final int menuRecyclerView = R.id.menuRecyclerView;
    public static final int messengerIcon = R.id.messengerIcon;
    public static final int messengerLayout = R.id.messengerLayout;
    public static final int messengerText = R.id.messengerText;
    public static final int moreOptionIcon = R.id.moreOptionIcon;
    public static final int moreOptionLayout = R.id.moreOptionLayout;
    public static final int moreOptionText = R.id.moreOptionText;
    public static final int moreScrollView = R.id.moreScrollView;
    public static final int newPosts = R.id.newPosts;
    public static final int placeHolder = R.id.placeHolder;
    public static final int premiumIcon = R.id.premiumIcon;
    public static final int premiumLayout = R.id.premiumLayout;
    public static final int premiumText = R.id.premiumText;
    /**
     * progress and progress2 are two separate ids, so a lookup with one will never find the view
     * that carries the other.
     */
    public static final int progress = R.id.progress;
    public static final int progress2 = R.id.progress2;
    public static final int recyclerView = R.id.recyclerView;
    /**
     * Field names follow the XML ids exactly, including spellings such as set_wallpaper_button and
     * logedInAs, so a name here can be matched to its layout attribute by search.
     */
    public static final int set_wallpaper_button = R.id.set_wallpaper_button;
    public static final int settingsIcon = R.id.settingsIcon;
    public static final int settingsLayout = R.id.settingsLayout;
    public static final int settingsText = R.id.settingsText;
    public static final int shareLayout = R.id.shareLayout;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;
    public static final int userImageLayout = R.id.userImageLayout;
    public static final int userName = R.id.userName;
    public static final int viewProfileButton = R.id.viewProfileButton;
    public static final int views = R.id.views;
    public static final int wallpaper_progress = R.id.wallpaper_progress;

    /**
     * The private constructor keeps the class from being instantiated outside itself, so it serves
     * only as a holder for the constants above.
     */
    private AppIds() {
    }
}
