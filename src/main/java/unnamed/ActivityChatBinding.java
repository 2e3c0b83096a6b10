package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The ChatBinding binding handed out for activity_chat.
 */
public class ActivityChatBinding extends ChatBinding {

    public ActivityChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
