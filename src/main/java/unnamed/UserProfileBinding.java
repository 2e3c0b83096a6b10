/*
 * Data-binding class for a profile screen layout whose root is a CoordinatorLayout. The public
 * constructor has mapBindings fill 48 slots, with the root in slot 0 and 47 id-tagged views in
 * slots 1–47. The private constructor casts every slot and passes it to ArticleDetailBinding in
 * that class's parameter order. No variable values are bound: executeBindings only clears the
 * dirty flag that invalidateAll sets, and hasPendingBindings reads it.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

public class UserProfileBinding extends ArticleDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id gets a fixed slot from 1 to 47. Adding a view means taking the next slot,
        // raising the 48 passed to mapBindings, and adding the cast at the matching position in
        // the super call.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar_layout, 1);
        sViewsWithIds.put(R.id.collapsing_toolbar, 2);
        sViewsWithIds.put(R.id.backgroundImage, 3);
        sViewsWithIds.put(R.id.bottomView, 4);
        sViewsWithIds.put(R.id.headerHolder, 5);
        sViewsWithIds.put(R.id.shareButton, 6);
        sViewsWithIds.put(R.id.userInfo, 7);
        sViewsWithIds.put(R.id.imageLayout, 8);
        sViewsWithIds.put(R.id.userImage, 9);
        sViewsWithIds.put(R.id.top_user_badge, 10);
        sViewsWithIds.put(R.id.progress, 11);
        sViewsWithIds.put(R.id.profile_progress, 12);
        sViewsWithIds.put(R.id.name_parent, 13);
        sViewsWithIds.put(R.id.userName_layout, 14);
        sViewsWithIds.put(R.id.userName, 15);
        sViewsWithIds.put(R.id.admin_layout, 16);
        sViewsWithIds.put(R.id.selected_language_image, 17);
        sViewsWithIds.put(R.id.selected_language_text, 18);
        sViewsWithIds.put(R.id.email, 19);
        sViewsWithIds.put(R.id.following_info_layout, 20);
        sViewsWithIds.put(R.id.posts, 21);
        sViewsWithIds.put(R.id.posttext, 22);
        sViewsWithIds.put(R.id.followers_layout, 23);
        sViewsWithIds.put(R.id.followers, 24);
        sViewsWithIds.put(R.id.followersText, 25);
        sViewsWithIds.put(R.id.following_layout, 26);
        sViewsWithIds.put(R.id.following, 27);
        sViewsWithIds.put(R.id.followingtext, 28);
        sViewsWithIds.put(R.id.joininglayout, 29);
        sViewsWithIds.put(R.id.friend_layout, 30);
        sViewsWithIds.put(R.id.friend_icon, 31);
        sViewsWithIds.put(R.id.message_layout, 32);
        sViewsWithIds.put(R.id.joined_layout, 33);
        sViewsWithIds.put(R.id.created_time, 34);
        sViewsWithIds.put(R.id.timer, 35);
        sViewsWithIds.put(R.id.message, 36);
        sViewsWithIds.put(R.id.settings, 37);
        sViewsWithIds.put(R.id.appbar, 38);
        sViewsWithIds.put(R.id.backButton, 39);
        sViewsWithIds.put(R.id.actionBarName, 40);
        sViewsWithIds.put(R.id.profile_menu_button, 41);
        sViewsWithIds.put(R.id.blocked_text, 42);
        sViewsWithIds.put(R.id.progressFollow, 43);
        sViewsWithIds.put(R.id.follow, 44);
        sViewsWithIds.put(R.id.tab_layout, 45);
        sViewsWithIds.put(R.id.vPager, 46);
        sViewsWithIds.put(R.id.transparent_background, 47);
    }

    /**
     * Starts at -1, so a pass counts as pending until the first executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public UserProfileBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // The private constructor reads slots up to bindings[47], so this count has to stay at
        // least the highest slot plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    private UserProfileBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root, @NonNull final Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. For example, slot
        // 40 (actionBarName) is passed first, the CoordinatorLayout in slot 0 sits near the
        // middle, and the ViewPager in slot 46 is last. A change to ArticleDetailBinding's
        // parameters needs the same reordering here, or the casts will fail or put views in the
        // wrong fields.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[40]
                , (android.widget.LinearLayout) bindings[16]
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (androidx.appcompat.widget.Toolbar) bindings[38]
                , (android.widget.ImageView) bindings[39]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[42]
                , (android.view.View) bindings[4]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
                , (com.github.curioustechizen.ago.RelativeTimeTextView) bindings[34]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[44]
                , (android.widget.TextView) bindings[24]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[27]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.TextView) bindings[28]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.LinearLayout) bindings[30]
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[33]
                , (android.widget.RelativeLayout) bindings[29]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (android.widget.TextView) bindings[36]
                , (android.widget.LinearLayout) bindings[32]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.TextView) bindings[21]
                , (android.widget.TextView) bindings[22]
                , (android.widget.ImageView) bindings[41]
                , (android.widget.ProgressBar) bindings[12]
                , (android.widget.ProgressBar) bindings[11]
                , (android.widget.ProgressBar) bindings[43]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[37]
                , (android.widget.ImageView) bindings[6]
                , (com.google.android.material.tabs.TabLayout) bindings[45]
                , (android.widget.TextView) bindings[35]
                , (android.widget.TextView) bindings[10]
                , (android.view.View) bindings[47]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[7]
                , (com.vanniktech.emoji.EmojiTextView) bindings[15]
                , (android.widget.LinearLayout) bindings[14]
                , (androidx.viewpager.widget.ViewPager) bindings[46]
        );
        // Clears the layout tag on coordinatorLayout, and setRootTag ties the root to this binding
        // before invalidateAll schedules the first pass.
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
