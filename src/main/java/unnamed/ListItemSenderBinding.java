/*
 * Finds the twelve views of an own message row once in the constructor, among them the swipe
 * container, reply preview, link preview, message text, name and timestamp, and keeps them in
 * public fields for callers to fill. There are no variables or observed fields, so the binding
 * never reports pending work and its hooks do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;
import com.norrovex.app.helper.richView.RichLinkView;
import com.vanniktech.emoji.EmojiTextView;
import ru.rambler.libs.swipe_layout.SwipeLayout;

/**
 * Views of list_item_sender, an own text message.
 */
public class ListItemSenderBinding extends ViewDataBinding {
    /**
     * frame is typed as plain View here, so RelativeLayout methods need a cast.
     */
    public final View frame;
    public final RelativeLayout parentLayout;
    public final View placer;
    public final EmojiTextView replyText;
    public final RelativeLayout replyView;
    public final RichLinkView richLinkView;
    public final SwipeLayout swipeLayout;
    public final RelativeLayout textViewParent;
    public final EmojiTextView textViewSenderMessage;
    public final TextView timestamp;
    public final EmojiTextView userName;
    public final View view;

    public ListItemSenderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        frame = root.findViewById(R.id.frame);
        parentLayout = root.findViewById(R.id.parent_layout);
        placer = root.findViewById(R.id.placer);
        replyText = root.findViewById(R.id.replyText);
        replyView = root.findViewById(R.id.replyView);
        richLinkView = root.findViewById(R.id.richLinkView);
        swipeLayout = root.findViewById(R.id.swipeLayout);
        textViewParent = root.findViewById(R.id.text_view_parent);
        // The message text lives only in textViewSenderMessage; unlike the received row, no second
        // field points at it.
        textViewSenderMessage = root.findViewById(R.id.text_view_sender_message);
        timestamp = root.findViewById(R.id.timestamp);
        userName = root.findViewById(R.id.userName);
        view = root.findViewById(R.id.view);
        // Tags the root with this binding so it can be looked up from the row view later.
        setRootTag(root);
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
        // Every variable id is refused, so layout variables set on this row are ignored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
