/*
 * Data binding for a post item made of a LinearLayout root, a header RelativeLayout, four image
 * slots with progress indicators, icon, text, like and progress views, and two included layouts
 * bound as child bindings. The constructor maps the tagged and ID'd views into a 27-slot array,
 * passes them to the base binding and registers the header and comments bindings as children.
 * Every rebind, invalidation and pending-work check on this binding also reaches those two
 * children; the binding has no variables of its own.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.github.kshitij_jain.instalike.InstaLikeView;
import com.vanniktech.emoji.EmojiTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class PostItemBinding extends PostFiveImagesLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds the post_comments_view include stored in slot 3, and slot 1
        // holds the header_layout include stored in slot 2; the constructor casts those two slots
        // to the child binding types.
        sIncludes = new ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(0, new String[]{"post_comments_view"}, new int[]{3}, new int[]{R.layout.post_comments_view});
        sIncludes.setIncludes(1, new String[]{"header_layout"}, new int[]{2}, new int[]{R.layout.header_layout});
        sViewsWithIds = new SparseIntArray();
        // IDs map to slots 4 through 26, which with the root, slot 1 and the two includes gives
        // the 27 slots passed to mapBindings.
        sViewsWithIds.put(R.id.question, 4);
        sViewsWithIds.put(R.id.see_more_button, 5);
        sViewsWithIds.put(R.id.parent_layout, 6);
        sViewsWithIds.put(R.id.top, 7);
        sViewsWithIds.put(R.id.image1Layout, 8);
        sViewsWithIds.put(R.id.image1, 9);
        sViewsWithIds.put(R.id.image1Progress, 10);
        sViewsWithIds.put(R.id.image2Layout, 11);
        sViewsWithIds.put(R.id.image2, 12);
        sViewsWithIds.put(R.id.image2Progress, 13);
        sViewsWithIds.put(R.id.image3Layout, 14);
        sViewsWithIds.put(R.id.image3, 15);
        sViewsWithIds.put(R.id.image3Progress, 16);
        sViewsWithIds.put(R.id.image4Layout, 17);
        sViewsWithIds.put(R.id.image4, 18);
        sViewsWithIds.put(R.id.image4Progress, 19);
        sViewsWithIds.put(R.id.progress, 20);
        sViewsWithIds.put(R.id.insta_like_view, 21);
        sViewsWithIds.put(R.id.logo, 22);
        sViewsWithIds.put(R.id.hideContent, 23);
        sViewsWithIds.put(R.id.icon, 24);
        sViewsWithIds.put(R.id.message, 25);
        sViewsWithIds.put(R.id.holder, 26);
    }
    private long mDirtyFlags = -1L;

    public PostItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private PostItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable local fields passed to the base binding.
        super(bindingComponent, root, 2
            , (PostFooterBinding) bindings[3]
            , (PostHeaderBinding) bindings[2]
            , (RelativeLayout) bindings[23]
            , (View) bindings[26]
            , (ImageView) bindings[24]
            , (ImageView) bindings[9]
            , (RelativeLayout) bindings[8]
            , (AVLoadingIndicatorView) bindings[10]
            , (ImageView) bindings[12]
            , (RelativeLayout) bindings[11]
            , (AVLoadingIndicatorView) bindings[13]
            , (ImageView) bindings[15]
            , (RelativeLayout) bindings[14]
            , (AVLoadingIndicatorView) bindings[16]
            , (ImageView) bindings[18]
            , (RelativeLayout) bindings[17]
            , (AVLoadingIndicatorView) bindings[19]
            , (InstaLikeView) bindings[21]
            , (ImageView) bindings[22]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[25]
            , (RelativeLayout) bindings[6]
            , (AVLoadingIndicatorView) bindings[20]
            , (EmojiTextView) bindings[4]
            , (TextView) bindings[5]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[7]
            );
        // Sets this binding as the parent of each included binding.
        setContainedBinding(postComments);
        setContainedBinding(postHeader);
        this.headerContainer.setTag(null);
        this.postLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child also counts, so a caller waiting on bindings sees the whole
        // item.
        if (postHeader.hasPendingBindings()) {
            return true;
        }
        if (postComments.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
        // Only the children have work to do; this binding's own dirty flags are just cleared
        // first.
        ViewDataBinding.executeBindingsOn(postHeader);
        ViewDataBinding.executeBindingsOn(postComments);
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is bit 2, above the two local fields declared to the base class; both children
            // are invalidated as well before a single rebind is requested.
            mDirtyFlags = 0x4L;
        }
        postHeader.invalidateAll();
        postComments.invalidateAll();
        requestRebind();
    }
}
