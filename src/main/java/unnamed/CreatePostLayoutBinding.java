/*
 * Looks up the create-post card's views once, in the constructor, and keeps them in public final
 * fields. The rebinding hooks and the root tag are left to a concrete subclass,
 * CreatePostLayoutBinding2.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of create_post_layout: views found by id in the inflated layout. */
public abstract class CreatePostLayoutBinding extends ViewDataBinding {
    public final android.widget.RelativeLayout mainLayout;
    public final android.widget.RelativeLayout cardLayout;
    public final android.widget.FrameLayout profileImage;
    public final android.widget.RelativeLayout inputLayout;
    public final android.widget.TextView postInput;
    public final android.view.View createPostView;
    public final android.widget.ImageView mediaButton;

    protected CreatePostLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields: this layout binds no observable values.
        super(bindingComponent, root, 0);
        // Each cast throws ClassCastException if the id belongs to a different widget type in the
        // layout, while an id that is not present gives null and leaves the field null.
        mainLayout = (android.widget.RelativeLayout) root.findViewById(R.id.mainLayout);
        cardLayout = (android.widget.RelativeLayout) root.findViewById(R.id.cardLayout);
        profileImage = (android.widget.FrameLayout) root.findViewById(R.id.profileImage);
        inputLayout = (android.widget.RelativeLayout) root.findViewById(R.id.inputLayout);
        postInput = (android.widget.TextView) root.findViewById(R.id.postInput);
        createPostView = (android.view.View) root.findViewById(R.id.createPostView);
        mediaButton = (android.widget.ImageView) root.findViewById(R.id.mediaButton);
    }
}
