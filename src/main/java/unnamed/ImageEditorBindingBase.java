/*
 * Abstract binding that keeps three send_image_dialog views, the sender row, the submit frame and
 * the toolbar, as final fields on top of SelectImageBinding. The caller passes the views in
 * already resolved, and the constructor forwards only the binding component, root and local field
 * count to the parent.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.vanniktech.emoji.EmojiEditText;

import uk.co.senab.photoview.PhotoView;

/**
 * The send_image_dialog binding with the views ImageEditorBinding maps; the named views of
 * SelectImageBinding are the same ones.
 */
public abstract class ImageEditorBindingBase extends SelectImageBinding {
    public final LinearLayout senderContainer;

    public final FrameLayout submitBtn;

    public final Toolbar toolbar;

    protected ImageEditorBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     ImageView actionImage, ImageView backButton, ImageView crop,
                                     ImageView emojiBtn, EmojiEditText emojiconEditText, PhotoView image,
                                     RelativeLayout rootLayout, LinearLayout senderContainer,
                                     FrameLayout submitBtn, Toolbar toolbar) {
        // The parent is built first, then the three fields are set from the arguments; a null
        // argument leaves its field null for the binding's lifetime.
        super(bindingComponent, root, localFieldCount);
        this.senderContainer = senderContainer;
        this.submitBtn = submitBtn;
        this.toolbar = toolbar;
    }
}
