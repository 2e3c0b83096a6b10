/*
 * Abstract holder for the image-and-caption send dialog. The constructor casts the root and looks
 * up each child by id, keeping several views under more than one name. bind goes through the data
 * binding mapper, and each binding hook is a no-op.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.databinding.ViewDataBinding;
import com.norrovex.app.R;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Views of send_image_dialog (image with caption before sending).
 */
public abstract class SelectImageBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public final RelativeLayout rootView;
    public final ImageView image;
    public final ImageView crop;
    public final ImageView closeButton;
    public final ImageView emojiButton;
    public final ImageView emojiBtn;
    public final ImageView emojiToggle;
    public final EmojiEditText emojiEditText;
    public final EmojiEditText emojiconEditText;
    public final EmojiEditText captionInput;
    public final View sendButton;
    public final ImageView actionImage;

    protected SelectImageBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
        // The root must be a RelativeLayout or construction throws ClassCastException; rootLayout
        // and rootView are the same object.
        rootLayout = (RelativeLayout) root;
        rootView = (RelativeLayout) root;
        image = root.findViewById(R.id.image);
        crop = root.findViewById(R.id.crop);
        // Field names differ from ids here: closeButton is backButton, and sendButton below is
        // submit_btn.
        closeButton = root.findViewById(R.id.backButton);
        // emojiButton, emojiBtn and emojiToggle all hold the emoji_btn view, just as the three
        // caption fields all hold emojicon_edit_text.
        emojiButton = root.findViewById(R.id.emoji_btn);
        emojiBtn = root.findViewById(R.id.emoji_btn);
        emojiToggle = root.findViewById(R.id.emoji_btn);
        emojiEditText = root.findViewById(R.id.emojicon_edit_text);
        emojiconEditText = root.findViewById(R.id.emojicon_edit_text);
        captionInput = root.findViewById(R.id.emojicon_edit_text);
        sendButton = root.findViewById(R.id.submit_btn);
        actionImage = root.findViewById(R.id.actionImage);
    }

    public static SelectImageBinding bind(View view) {
        // Asks the data binding mapper for the binding of send_image_dialog. The cast throws
        // ClassCastException if the mapper returns another type.
        return (SelectImageBinding) ViewDataBinding.bind(null, view, R.layout.send_image_dialog);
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
