/*
 * Data binding for a group-creation screen. The public constructor finds all 24 views in one pass,
 * using the static include and id tables. The private constructor casts each slot to its view type
 * and passes them to the base class. It then registers the included privacy binding and
 * invalidates everything. A single dirty-flag word, guarded by synchronizing on this, tracks
 * pending work. Neither this binding nor its include binds any variables, so executing bindings
 * only clears the flags and forwards to the include.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiEditText;

public class CreateGroupBinding extends CreateGroupBindingBase {

  /**
   * 24 is the total slot count, matching the size passed to mapBindings and the highest slot
   * index, 23.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(24);
  private static final SparseIntArray sViewsWithIds;
  // variables
  private long dirtyFlags = -1L;

  static {
    // Slot 1, the group layout container, includes layout_group_privacey, and that layout's
    // binding is stored in slot 2.
    sIncludes.setIncludes(
        1,
        new String[] {"layout_group_privacey"},
        new int[] {2},
        new int[] {R.layout.layout_group_privacey});
    // Slots 3 to 23 are views found by id; slots 0 and 1 are tagged views, which is why their tags
    // are cleared in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 3);
    sViewsWithIds.put(R.id.message_relative_layout, 4);
    sViewsWithIds.put(R.id.backButton, 5);
    sViewsWithIds.put(R.id.actionBarName, 6);
    sViewsWithIds.put(R.id.create, 7);
    sViewsWithIds.put(R.id.coverImagePicker, 8);
    sViewsWithIds.put(R.id.coverImage, 9);
    sViewsWithIds.put(R.id.comment_disable_layout, 10);
    sViewsWithIds.put(R.id.comment_disable_image, 11);
    sViewsWithIds.put(R.id.comment_disable_text, 12);
    sViewsWithIds.put(R.id.group_image_parent, 13);
    sViewsWithIds.put(R.id.upload_image_text, 14);
    sViewsWithIds.put(R.id.image, 15);
    sViewsWithIds.put(R.id.nameLayout, 16);
    sViewsWithIds.put(R.id.extraText, 17);
    sViewsWithIds.put(R.id.groupName, 18);
    sViewsWithIds.put(R.id.view, 19);
    sViewsWithIds.put(R.id.extra, 20);
    sViewsWithIds.put(R.id.progress, 21);
    sViewsWithIds.put(R.id.noFriendText, 22);
    sViewsWithIds.put(R.id.recyclerView, 23);
  }

  public CreateGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Flags are cleared before the nested pass; there are no variables, so nothing else needs
        // applying.
        dirtyFlags = 0L;
    }
    // batch finished
    ViewDataBinding.executeBindingsOn(group);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0L) {
            return true;
        }
    }
    // A pending change in the included binding also counts as pending here.
    if (group.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A nonzero value keeps hasPendingBindings true until executeBindings resets it to zero.
        dirtyFlags = 0x2L;
    }
    group.invalidateAll();
    requestRebind();
  }

  private CreateGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of local observable fields reserved in the base class; the cast order
    // must match the base constructor's parameter order.
    super(bindingComponent, root, 1
        , (TextView) bindings[6]
        , (Toolbar) bindings[3]
        , (ImageView) bindings[5]
        , (LayoutGroupPrivacyBinding) bindings[2]
        , (ImageView) bindings[11]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[12]
        , (ImageView) bindings[9]
        , (RelativeLayout) bindings[8]
        , (TextView) bindings[7]
        , (TextView) bindings[20]
        , (TextView) bindings[17]
        , (FrameLayout) bindings[13]
        , (EmojiEditText) bindings[18]
        , (ImageView) bindings[15]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[4]
        , (LinearLayout) bindings[16]
        , (TextView) bindings[22]
        , (RelativeLayout) bindings[1]
        , (ProgressBar) bindings[21]
        , (RecyclerView) bindings[23]
        , (TextView) bindings[14]
        , (View) bindings[19]
    );
    // Marks the privacy binding as a child of this one, so it is managed together with this
    // binding.
    setContainedBinding(group);
    // The tags that layout inflation uses to locate bound views are cleared once mapping is done.
    mainLayout.setTag(null);
    groupLayout.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings pass so that the included binding is bound too.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is reported as handled, and the value is ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The included privacy sheet has no observable fields.
    return false;
  }

}
