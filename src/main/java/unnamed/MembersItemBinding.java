/*
 * Data-binding class that shows one member: name, image, last-active time, user id and email.
 * setMembersModel or invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings
 * snapshots and clears those bits under the lock, reads every field from the model when either bit
 * is set, and pushes the values to the views through ImageLoader helpers and
 * TextViewBindingAdapter.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norrovex.app.adapter.ImageLoader;

public class MembersItemBinding extends BaseMembersItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the image and progress views are found by id, at slots 6 and 7. mapBindings fills slots
     * 0 to 5 otherwise, and the array holds 8 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.userImage, 6);
        sViewsWithIds.put(R.id.header_profile_progress, 7);
    }
    /**
     * The user id and email views, from slots 4 and 5, are held here rather than passed to the
     * base constructor.
     */
    private final TextView mUserIdView;
    private final TextView mEmailView;
    /**
     * Bit 0x1 marks a model change and 0x2 a full rebind. -1 sets all bits, so bindings start out
     * pending.
     */
    private long mDirtyFlags = -1L;

    public MembersItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MembersItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is the base constructor's parameter order, not slot order, so both must
        // change together.
        super(bindingComponent, root, 0
            , (com.vanniktech.emoji.EmojiTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[7]
            , (com.github.curioustechizen.ago.RelativeTimeTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            );
        this.nameText.setTag(null);
        this.imageLayout.setTag(null);
        this.lastActiveText.setTag(null);
        this.rootLayout.setTag(null);
        this.mUserIdView = (TextView) bindings[4];
        this.mUserIdView.setTag(null);
        this.mEmailView = (TextView) bindings[5];
        this.mEmailView.setTag(null);
        this.setRootTag(root);
        // Sets the full-rebind bit, so the first pass writes every view even with no model yet.
        this.invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String memberUserId = null;
        com.norrovex.app.model.MembersModel member = membersModel;
        java.lang.String memberName = null;
        java.lang.String memberLastActive = null;
        java.lang.String memberEmail = null;
        java.lang.String memberImage = null;
        // These defaults stay in place when member is null. The int 0 becomes the shown id.
        int memberUserIdValue = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // All fields are read in one place, so a null model sends null text and image
                // values to every view together.
                if (member != null) {
                    memberName = member.getName();
                    memberLastActive = member.getLastActive();
                    memberEmail = member.getEmail();
                    memberUserIdValue = member.getUserId();
                    memberImage = member.getImage();
                }
                // a missing member shows user id 0
                memberUserId = String.valueOf(memberUserIdValue);
        }
        // Example: after setMembersModel on a fresh binding, flags are 0x2|0x1 = 0x3, so both
        // blocks run once and the flags drop to 0.
        if ((dirtyFlags & 0x3L) != 0) {

            ImageLoader.setPlainText(this.nameText, memberName);
            ImageLoader.loadGreyCircleImage(this.imageLayout, memberImage);
            ImageLoader.setTimeAgo(this.lastActiveText, memberLastActive);
            // The numeric id was turned into a String above because this adapter takes a
            // CharSequence.
            TextViewBindingAdapter.setText(this.mUserIdView, memberUserId);
            TextViewBindingAdapter.setText(this.mEmailView, memberEmail);
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns instead of ORing. 0x2 alone still passes the 0x3 test.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 3 is the id for the members model. Any other id returns false and changes nothing.
        if (3 == variableId) {
            setMembersModel((com.norrovex.app.model.MembersModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMembersModel(com.norrovex.app.model.MembersModel MembersModel) {
        this.membersModel = MembersModel;
        synchronized(this) {
            // Held under the same lock as the snapshot in executeBindings, so the bit can't be
            // lost between that read and its reset.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
}
