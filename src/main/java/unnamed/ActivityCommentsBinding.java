/*
 * The constructor walks the root once and caches nineteen views in final fields; the data-binding
 * overrides are all empty, so views change only through code that reads these fields.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/**
 * Binding of activity_comments: the comment list, the input footer and the GIF panel.
 * Views are found by id in the inflated layout.
 */
public class ActivityCommentsBinding extends ViewDataBinding {
    public final View backButton;
    public final android.widget.TextView commentDisableText;
    public final View commentLayout;
    public final android.widget.EditText commentText;
    public final View downButton;
    public final android.widget.ImageView emojiButton;
    public final View footer;
    public final View gifButton;
    public final View gifLayout;
    public final androidx.recyclerview.widget.RecyclerView gifRecyclerView;
    public final android.widget.EditText gifSearchText;
    public final View header;
    public final View hideGifButton;
    public final android.widget.TextView message;
    public final View messageLayout;
    public final View progress;
    /**
     * Typed as plain RecyclerView, so a RecyclerView subclass declared in the layout still passes
     * this cast.
     */
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.recyclerview.widget.RecyclerView usersHintList;
    public final View btnSendMessage;

    public ActivityCommentsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each cast is checked at run time: a view of another type under that id throws
        // ClassCastException while binding, and a missing id leaves the field null.
        backButton = (View) root.findViewById(R.id.backButton);
        commentDisableText = (android.widget.TextView) root.findViewById(R.id.commentDisableText);
        commentLayout = (View) root.findViewById(R.id.commentLayout);
        commentText = (android.widget.EditText) root.findViewById(R.id.commentText);
        downButton = (View) root.findViewById(R.id.downButton);
        emojiButton = (android.widget.ImageView) root.findViewById(R.id.emojiButton);
        footer = (View) root.findViewById(R.id.footer);
        gifButton = (View) root.findViewById(R.id.gifButton);
        gifLayout = (View) root.findViewById(R.id.gifLayout);
        gifRecyclerView = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.gifRecyclerView);
        gifSearchText = (android.widget.EditText) root.findViewById(R.id.gifSearchText);
        header = (View) root.findViewById(R.id.header);
        hideGifButton = (View) root.findViewById(R.id.hideGifButton);
        message = (android.widget.TextView) root.findViewById(R.id.message);
        messageLayout = (View) root.findViewById(R.id.messageLayout);
        progress = (View) root.findViewById(R.id.progress);
        recyclerView = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recyclerView);
        usersHintList = (androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.usersHintList);
        // The only snake-case id here, so the field name differs from the resource name.
        btnSendMessage = (View) root.findViewById(R.id.btn_send_message);
        // setRootTag marks the root with this binding so the binding can later be looked up from
        // the view.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Answers false for every id, so no variable is accepted, whereas
        // ActivityCreatePostBinding answers true.
        return false;
    }
}
