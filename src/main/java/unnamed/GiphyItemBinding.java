/*
 * Data-binding class that loads a model's nested preview image URL into an image layout. Setting
 * the model or invalidating sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock, walks the model down to the preview URL with null
 * checks, and hands the result to ImageLoader even when it is null.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.GiphyBaseModel;

/**
 * Binding for a Giphy GIF item.
 */
public class GiphyItemBinding extends BaseGiphyItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The view with id image receives slot 2. mapBindings fills slots 0 and 1 otherwise, and the
     * array size 3 passed below must exceed the highest slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image, 2);
    }
    private final LinearLayout mboundView0;
    /**
     * Bit 0x1 means the model changed and 0x2 means a full rebind. Starting at -1 sets every bit,
     * so work reports as pending from the start.
     */
    private long mDirtyFlags = -1L;

    public GiphyItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private GiphyItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[1]
            );
        // Tags are cleared once the views have been mapped into the array.
        this.imageLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Sets the full-rebind bit, so the first pass calls the image loader even before any model
        // is set.
        this.invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a pending model bit is replaced. Either bit alone still
            // passes the 0x3 test.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 3 is the id this binding uses for its model. Any other id is reported as unhandled by
        // returning false.
        if (3 == variableId) {
            setModel((GiphyBaseModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(GiphyBaseModel Model) {
        this.model = Model;
        synchronized(this) {
            // Shares the lock with executeBindings, which swaps the flags to zero, so this bit
            // can't be lost between that read and reset.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset happen together, so a change made during this pass sets fresh
            // bits and requests another rebind.
            mDirtyFlags = 0;
        }
        GiphyBaseModel model = this.model;

        String modelGiphyModelPreviewUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null at model, giphyModel or preview leaves the URL null, and that null is
                // still passed on below.
                if (model != null) {
                    // read model.giphyModel
                    com.norrovex.app.model.GiphyModel modelGiphyModel = model.getGiphyModel();


                    if (modelGiphyModel != null) {
                        // read model.giphyModel.preview
                        com.norrovex.app.model.GiphyGifModel modelGiphyModelPreview = modelGiphyModel.getPreview();


                        if (modelGiphyModelPreview != null) {
                            // read model.giphyModel.preview.url
                            modelGiphyModelPreviewUrl = modelGiphyModelPreview.getUrl();
                        }
                    }
                }
        }
        // Example: setModel on a fresh binding leaves flags at 0x2|0x1 = 0x3, which is nonzero
        // under the 0x3 mask, so one load runs and the flags drop to 0.
        if ((dirtyFlags & 0x3L) != 0) {

            ImageLoader.loadImageWithOptionalSpinner(this.imageLayout, modelGiphyModelPreviewUrl);
        }
    }
}
