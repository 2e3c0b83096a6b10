package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The ChatInboxBinding binding handed out for fragment_chat.
 */
public class FragmentChatBinding extends ChatInboxBinding {

    public FragmentChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        setRootTag(root);
    }
}
