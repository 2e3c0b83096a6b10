/*
 * Looks up the stream screen's root layout, progress bar and list once, in the constructor, and
 * exposes them as final fields. No layout variables or observable fields exist, so every
 * data-binding hook below does nothing and reports nothing pending.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of activity_stream_view: views found by id in the inflated layout. */
public class ActivityStreamViewBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.ProgressBar progress;
    public final androidx.recyclerview.widget.RecyclerView recycleView;

    public ActivityStreamViewBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means no observable is ever registered, so onFieldChange has
        // nothing to receive.
        super(bindingComponent, root, 0);
        // findViewById returns null if the id is missing from the inflated layout, and that field
        // is then null.
        rootLayout = (android.widget.RelativeLayout) root.findViewById(R.id.rootLayout);
        progress = (android.widget.ProgressBar) root.findViewById(R.id.progress);
        recycleView = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recycleView);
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
