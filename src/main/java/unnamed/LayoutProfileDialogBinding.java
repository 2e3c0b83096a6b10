/*
 * Looks up the sixteen views of the profile dialog once, in the constructor, and keeps them in
 * public final fields for callers to fill in themselves. bind wraps an already inflated view
 * without a binding component. The data-binding hooks are all empty: there are no variables or
 * observed fields, so nothing is ever pending and executing bindings changes no view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.github.curioustechizen.ago.RelativeTimeTextView;

/** Views of layout/layout_profile_dialog.xml, found by id. */
public class LayoutProfileDialogBinding extends ViewDataBinding {
    public final ImageView bottomArrow;
    public final ImageView coverImage;
    public final ProgressBar coverProgressBar;
    public final RelativeLayout profileImage;
    public final TextView badgeView;
    public final TextView userName;
    public final ProgressBar progressBar;
    public final TextView postsCount;
    public final TextView followersCount;
    public final TextView followingCount;
    public final ProgressBar progressBarWatchTime;
    public final RelativeTimeTextView watchTimeText;
    public final LinearLayout subscriptionAnimeLayout;
    public final RecyclerView animeRecyclerView;
    public final TextView viewProfileButton;
    public final NestedScrollView contentView;

    public LayoutProfileDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields: the binding observes no object, so onFieldChange is never asked to
        // react to a change.
        super(bindingComponent, root, 0);
        // findViewById searches the whole tree under root and returns null when the id is absent,
        // so any of these final fields can be null if the layout lacks that id; a view of another
        // class fails with a ClassCastException at the assignment.
        this.bottomArrow = root.findViewById(R.id.bottomArrow);
        this.coverImage = root.findViewById(R.id.coverImage);
        this.coverProgressBar = root.findViewById(R.id.coverProgressBar);
        this.profileImage = root.findViewById(R.id.profileImage);
        this.badgeView = root.findViewById(R.id.badgeView);
        this.userName = root.findViewById(R.id.userName);
        this.progressBar = root.findViewById(R.id.progressBar);
        this.postsCount = root.findViewById(R.id.postsCount);
        this.followersCount = root.findViewById(R.id.followersCount);
        this.followingCount = root.findViewById(R.id.followingCount);
        this.progressBarWatchTime = root.findViewById(R.id.progressBarWatchTime);
        this.watchTimeText = root.findViewById(R.id.watchTimeText);
        this.subscriptionAnimeLayout = root.findViewById(R.id.subscriptionAnimeLayout);
        this.animeRecyclerView = root.findViewById(R.id.animeRecyclerView);
        this.viewProfileButton = root.findViewById(R.id.viewProfileButton);
        this.contentView = root.findViewById(R.id.contentView);
        // Stores this binding as the root's tag, so the binding can later be fetched from the
        // view, for example by DataBindingUtil.getBinding.
        setRootTag(root);
    }

    /**
     * The null means no DataBindingComponent is supplied; the view must already be inflated from
     * layout_profile_dialog, or the lookups above come back null.
     */
    public static LayoutProfileDialogBinding bind(@NonNull View view) {
        return new LayoutProfileDialogBinding(null, view);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings returns without calling executeBindings.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
