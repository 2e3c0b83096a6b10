/*
 * Keeps the views of one wallpaper_item row in final fields, looked up by id in the root once, in
 * the constructor. The layout has no variables and no observable fields, so every binding override
 * does nothing or answers false. The progress and progressBar fields come from different ids,
 * while image and imageView are two names for one view, so both names always refer to the same
 * ImageView, or are both null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/**
 * Binding of wallpaper_item: views found by id in the inflated layout. The wallpaper image is
 * reached as both image and imageView.
 */
public class WallpaperItemBinding extends ViewDataBinding {
    public final RelativeLayout imageMainLayout;
    public final ImageView image;
    public final ImageView imageView;
    public final ProgressBar progress;
    public final LinearLayout playLayout;
    public final ImageView playIcon;
    public final TextView imageSize;
    public final LinearLayout progressView;
    public final TextView action;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final RelativeLayout actionLayout;
    public final TextView actionText;
    public final TextView uploadBy;

    public WallpaperItemBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields: nothing is observed, so onFieldChange never has to react.
        super(bindingComponent, root, 0);
        imageMainLayout = root.findViewById(R.id.imageMainLayout);
        image = root.findViewById(R.id.image);
        // Not a second lookup: imageView is assigned the view already found for image, so a change
        // made through either name shows on the same view.
        imageView = image;
        // The progress view is separate from progressBar below; each comes from its own id.
        progress = root.findViewById(R.id.progress);
        playLayout = root.findViewById(R.id.playLayout);
        playIcon = root.findViewById(R.id.playIcon);
        imageSize = root.findViewById(R.id.imageSize);
        progressView = root.findViewById(R.id.progressView);
        action = root.findViewById(R.id.action);
        progressBar = root.findViewById(R.id.progressBar);
        progressText = root.findViewById(R.id.progressText);
        actionLayout = root.findViewById(R.id.actionLayout);
        actionText = root.findViewById(R.id.actionText);
        uploadBy = root.findViewById(R.id.uploadBy);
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
