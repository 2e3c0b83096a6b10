/*
 * Holds the play button, seek bar and duration label of a voice message row, found by id in the
 * constructor, for callers to update directly. There are no variables or observed fields, so
 * rebinding does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;

/**
 * Views of layout_voice_item, a voice message row.
 */
public class LayoutVoiceItemBinding extends ViewDataBinding {
    public final ImageView playButton;
    public final SeekBar seekBar;
    public final TextView duration;

    public LayoutVoiceItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        playButton = root.findViewById(R.id.playButton);
        seekBar = root.findViewById(R.id.seekBar);
        duration = root.findViewById(R.id.duration);
        setRootTag(root);
    }

    public static LayoutVoiceItemBinding bind(View view) {
        // Goes through data binding's mapper rather than the constructor; the cast holds only if
        // the mapper maps layout_voice_item to this class, and otherwise it fails with a
        // ClassCastException.
        return (LayoutVoiceItemBinding) ViewDataBinding.bind(null, view, R.layout.layout_voice_item);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
