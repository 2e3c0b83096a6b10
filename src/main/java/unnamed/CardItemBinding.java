/*
 * Binding for a card item that exposes its root layout, a progress overlay layout, a thumbnail
 * image and a caption text. The protected constructor forwards the binding component, root view
 * and field count to ViewDataBinding and stores these four views in public final fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CardItemBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;

    public final RelativeLayout progressLayout;

    public final ImageView thumbnail;

    public final TextView captionText;

    protected CardItemBinding(Object _bindingComponent,
                              View _root, int _localFieldCount,
                              final RelativeLayout rootLayout, final RelativeLayout progressLayout,
                              final ImageView thumbnail, final ProgressBar progressBar,
                              final TextView captionText) {
        // The base constructor must run first, before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.progressLayout = progressLayout;
        this.thumbnail = thumbnail;
        this.captionText = captionText;
    }
}
