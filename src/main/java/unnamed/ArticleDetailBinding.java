/*
 * Gives one object that holds direct references to the views of an article detail screen, so
 * callers reach them as fields instead of looking each one up. The class is abstract and extends
 * the Android data binding base class, so a subclass must call the protected constructor. That
 * constructor first hands the binding component, root view and local field count to
 * ViewDataBinding, then copies view arguments into public final fields. The fields are set only
 * there and cannot be reassigned later, so every reader sees the same views for the life of the
 * binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Public final fields let callers read each view directly, and no field can be replaced once the
 * constructor has finished.
 */
public abstract class ArticleDetailBinding extends ViewDataBinding {
    public final LinearLayout actionLayout;

    public final ImageView backIcon;

    public final TextView shareText;

    public final TextView likeText;

    public final ImageView moreIcon;

    public final ProgressBar pagingBar;

    public final TextView emptyText;

    public final CoordinatorLayout coordinatorLayout;

    public final ImageView playIcon;

    public final ImageView coverImage;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * This is a RelativeTimeTextView from the ago library, which shows a time relative to now;
     * dateText is a separate plain TextView.
     */
    public final RelativeTimeTextView timeText;

    public final EmojiTextView contentText;

    public final LinearLayout bottomLayout;

    public final LinearLayout footerLayout;

    public final LinearLayout tagLayout;

    public final TextView tagText;

    public final CollapsingToolbarLayout collapsingToolbar;

    public final LinearLayout contentLayout;

    public final TabLayout tabs;

    public final ImageView avatarImage;

    public final TextView authorText;

    public final TextView dateText;

    public final TextView countText;

    public final RelativeLayout emptyLayout;

    public final View divider;

    public final ImageView shareIcon;

    public final ViewPager pager;

    public final ProgressBar loadingBar;

    /**
     * Arguments are matched by position. Many of them share a type (TextView, ImageView,
     * LinearLayout), so swapping two still compiles but silently points fields at the wrong views.
     * Any change to the order must be made here and by every caller.
     */
    protected ArticleDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   final TextView headerText,
                                   final LinearLayout contentLayout,
                                   final AppBarLayout appbarLayout,
                                   final Toolbar detailToolbar,
                                   final ImageView coverImage,
                                   final ImageView avatarImage,
                                   final TextView titleText, final View divider,
                                   final CollapsingToolbarLayout collapsingToolbar,
                                   final RelativeTimeTextView timeText,
                                   final TextView subtitleText,
                                   final TextView authorText, final TextView dateText,
                                   final LinearLayout contentDateLayout,
                                   final TextView articleDate,
                                   final TextView tagText,
                                   final LinearLayout footerLayout,
                                   final LinearLayout tagLayoutList,
                                   final TextView shareLabel,
                                   final ImageView shareIcon,
                                   final LinearLayout bottomLayout,
                                   final RelativeLayout shareLayout,
                                   final RelativeLayout emptyLayout,
                                   final LinearLayout toolBarContainer,
                                   final RelativeLayout appBarContainer,
                                   final CoordinatorLayout coordinatorLayout,
                                   final TextView emptyText,
                                   final LinearLayout tagLayout,
                                   final RelativeLayout likeLayout,
                                   final TextView countText, final TextView bottomTagText,
                                   final ImageView moreIcon,
                                   final ProgressBar loadingBar,
                                   final ProgressBar detailProgress,
                                   final ProgressBar pagingBar, final ImageView previewIcon,
                                   final TextView priceText,
                                   final LinearLayout actionLayout,
                                   final ImageView backIcon, final TabLayout tabs,
                                   final TextView shareText,
                                   final TextView likeText1, final View contentText,
                                   final ImageView playIcon1, final ImageView playIcon,
                                   final EmojiTextView contentText1, final LinearLayout detailLayout,
                                   final ViewPager pager) {
        // Java requires the base constructor to run before any field is assigned; ViewDataBinding
        // receives the binding component, root view and observed local field count here.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionLayout = actionLayout;
        this.backIcon = backIcon;
        this.shareText = shareText;
        // The likeText field takes the likeText1 argument, so renaming or reordering those
        // parameters changes which view it refers to.
        this.likeText = likeText1;
        this.moreIcon = moreIcon;
        this.pagingBar = pagingBar;
        this.emptyText = emptyText;
        this.coordinatorLayout = coordinatorLayout;
        this.playIcon = playIcon;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        // The field is typed EmojiTextView, so it must take the EmojiTextView argument
        // contentText1; the plain View parameter named contentText cannot be assigned to it.
        this.contentText = contentText1;
        this.bottomLayout = bottomLayout;
        this.footerLayout = footerLayout;
        this.tagLayout = tagLayout;
        this.tagText = tagText;
        this.collapsingToolbar = collapsingToolbar;
        this.contentLayout = contentLayout;
        this.tabs = tabs;
        this.avatarImage = avatarImage;
        this.authorText = authorText;
        this.dateText = dateText;
        this.countText = countText;
        this.emptyLayout = emptyLayout;
        this.divider = divider;
        this.shareIcon = shareIcon;
        this.pager = pager;
        this.loadingBar = loadingBar;
    }
}
