/*
 * Looks up the views of the group info screen once, in the constructor, and keeps them in final
 * fields that the activity reads and drives directly. The root itself serves as the loader
 * container, so the layout's top view must be a RelativeLayout. The binding declares no variables
 * and observes no fields, so the overridden hooks do nothing and it never reports pending work.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norrovex.app.R;

/**
 * Binding of activity_group_info (group info screen).
 */
public class ActivityGroupInfoBinding extends ViewDataBinding {
    /** Root; the loader is shown in it. */
    public final RelativeLayout loaderContainer;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final ImageView coverImage;
    public final ImageView backButton;
    public final TextView titleText;
    public final LinearLayout groupInfoSection;
    /** Group image and its spinner. */
    public final RelativeLayout groupImageLayout;
    public final TextView groupName;
    /**
     * view8 and the other numbered views are typed as plain View, so without a cast only View
     * methods such as visibility changes can be used on them.
     */
    public final View view8;
    /** Description label. */
    public final TextView extraText;
    public final TextView description;
    /** Invite link and the admin/member controls. */
    public final LinearLayout bottomSection;
    public final LinearLayout shareLayout;
    /** Invite link label. */
    public final TextView headerText;
    public final ProgressBar progressLink;
    public final TextView shareLinkText;
    public final ImageView share;
    public final ImageView copyContent;
    public final View view7;
    public final LinearLayout editLayout;
    public final View view4;
    public final LinearLayout disableGroup;
    public final ImageView disableIcon;
    public final TextView disableText;
    /** Hint about disabling. */
    public final ImageView disableButton;
    public final View view3;
    public final LinearLayout deleteGroupLayout;
    /** Hint about deleting. */
    public final ImageView deleteButton;
    public final View view5;
    public final LinearLayout leaveGroupLayout;
    public final View view6;
    public final LinearLayout reportGroupLayout;
    public final LinearLayout membersSection;
    public final ImageView moreIcon;
    /** Members label. */
    public final TextView subtitleText;
    /** Opens the add-members dialog. */
    public final TextView action;
    /** Opens the add-members dialog. */
    public final ImageView addMore;
    public final RecyclerView recyclerView;
    public final ProgressBar progress;
    public final LinearLayout loadMore;
    public final TextView loadMoreText;
    /** Selection bar shown while members are picked for removal. */
    public final RelativeLayout menuLayout;
    public final ImageView menuCloseButton;
    public final TextView removeButton;

    public ActivityGroupInfoBinding(DataBindingComponent bindingComponent, View root) {
        // Passing 0 observed local fields means the base class registers no listeners, which is
        // why onFieldChange below can always return false.
        super(bindingComponent, root, 0);
        // The root is cast rather than looked up. If the inflated layout's top view is not a
        // RelativeLayout, this throws ClassCastException before any other field is assigned.
        loaderContainer = (RelativeLayout) root;
        // Each lookup searches the tree under root by id and yields null when the id is absent. A
        // missing view therefore shows up later as a NullPointerException in the caller, not here.
        collapsingToolbar = root.findViewById(R.id.collapsingToolbar);
        coverImage = root.findViewById(R.id.coverImage);
        backButton = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        groupInfoSection = root.findViewById(R.id.groupInfoSection);
        groupImageLayout = root.findViewById(R.id.groupImageLayout);
        groupName = root.findViewById(R.id.groupName);
        view8 = root.findViewById(R.id.view8);
        extraText = root.findViewById(R.id.extraText);
        description = root.findViewById(R.id.description);
        bottomSection = root.findViewById(R.id.bottomSection);
        shareLayout = root.findViewById(R.id.shareLayout);
        headerText = root.findViewById(R.id.headerText);
        progressLink = root.findViewById(R.id.progressLink);
        shareLinkText = root.findViewById(R.id.shareLinkText);
        share = root.findViewById(R.id.share);
        copyContent = root.findViewById(R.id.copyContent);
        view7 = root.findViewById(R.id.view7);
        editLayout = root.findViewById(R.id.editLayout);
        view4 = root.findViewById(R.id.view4);
        disableGroup = root.findViewById(R.id.disableGroup);
        disableIcon = root.findViewById(R.id.disableIcon);
        disableText = root.findViewById(R.id.disableText);
        disableButton = root.findViewById(R.id.disableButton);
        view3 = root.findViewById(R.id.view3);
        deleteGroupLayout = root.findViewById(R.id.deleteGroupLayout);
        deleteButton = root.findViewById(R.id.deleteButton);
        view5 = root.findViewById(R.id.view5);
        leaveGroupLayout = root.findViewById(R.id.leaveGroupLayout);
        view6 = root.findViewById(R.id.view6);
        reportGroupLayout = root.findViewById(R.id.reportGroupLayout);
        membersSection = root.findViewById(R.id.membersSection);
        moreIcon = root.findViewById(R.id.moreIcon);
        subtitleText = root.findViewById(R.id.subtitleText);
        action = root.findViewById(R.id.action);
        addMore = root.findViewById(R.id.addMore);
        recyclerView = root.findViewById(R.id.recyclerView);
        progress = root.findViewById(R.id.progress);
        loadMore = root.findViewById(R.id.loadMore);
        loadMoreText = root.findViewById(R.id.loadMoreText);
        menuLayout = root.findViewById(R.id.menuLayout);
        menuCloseButton = root.findViewById(R.id.menuCloseButton);
        removeButton = root.findViewById(R.id.removeButton);
        // The root is tagged only after every field is assigned, so a binding fetched back from
        // the view is fully initialised.
        setRootTag(root);
    }

    /**
     * No expressions are declared, so there is nothing to evaluate when pending bindings run.
     */
    @Override
    protected void executeBindings() {
    }

    /**
     * Nothing is tracked as dirty, so invalidating has no state to reset.
     */
    @Override
    public void invalidateAll() {
    }

    /**
     * Always false, because no variable or expression exists that could go stale.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Returning false signals that no variable with this id exists, whatever value is passed,
     * including null.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    /**
     * Never has a field to react to, because no observables were registered in the constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
