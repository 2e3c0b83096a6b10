/*
 * Keeps the GIF image and its frame, which a subclass finds, and holds the bound model that
 * getModel returns.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.norrovex.app.model.GiphyBaseModel;

/**
 * Fields of gifi_layout: the GIF image inside its frame, and the bound model.
 */
public abstract class BaseGiphyItemBinding extends GifiLayoutBinding {
    public final ImageView image;
    public final FrameLayout imageLayout;
    /**
     * No setter is declared here; the model stays null until a subclass assigns it.
     */
    protected GiphyBaseModel model;

    protected BaseGiphyItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                   ImageView image, FrameLayout imageLayout) {
        // imageLayout is handed up to GifiLayoutBinding and is also kept here.
        super(bindingComponent, root, localFieldCount, imageLayout);
        this.image = image;
        this.imageLayout = imageLayout;
    }

    public GiphyBaseModel getModel() {
        return model;
    }
}
