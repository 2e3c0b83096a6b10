/*
 * Holds the views of the download choice dialog: a close button and three rows, SD, HD and
 * original, each made of a layout, a resolution text and a size text. Views are found once by id,
 * and the binding hooks are empty, so nothing is ever rebound.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of download_options_dialog: views found by id in the inflated layout. */
public class DownloadOptionsDialogBinding extends ViewDataBinding {
    public final ImageView closeButton;
    public final LinearLayout sdLayout;
    public final LinearLayout hdlayout;
    public final LinearLayout originalLayout;
    public final TextView sdResolution;
    public final TextView hdResolution;
    public final TextView originalResolution;
    public final TextView sdSize;
    public final TextView hdSize;
    public final TextView orignalSize;

    /**
     * Zero local fields, because no observable value is bound; any id missing from the inflated
     * layout leaves its field null.
     */
    public DownloadOptionsDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        closeButton = root.findViewById(R.id.closeButton);
        sdLayout = root.findViewById(R.id.sdLayout);
        hdlayout = root.findViewById(R.id.hdlayout);
        originalLayout = root.findViewById(R.id.originalLayout);
        sdResolution = root.findViewById(R.id.sdResolution);
        hdResolution = root.findViewById(R.id.hdResolution);
        originalResolution = root.findViewById(R.id.originalResolution);
        sdSize = root.findViewById(R.id.sdSize);
        hdSize = root.findViewById(R.id.hdSize);
        orignalSize = root.findViewById(R.id.orignalSize);
    }

    public static DownloadOptionsDialogBinding bind(View view) {
        // Goes through the mapper with the download_options_dialog layout id rather than calling
        // the constructor; the cast fails with ClassCastException if the mapper returns another
        // binding type.
        return (DownloadOptionsDialogBinding) ViewDataBinding.bind(null, view, R.layout.download_options_dialog);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
