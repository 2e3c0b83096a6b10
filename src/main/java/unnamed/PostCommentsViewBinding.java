/*
 * Exposes the views of one post shown at the head of a comment screen: author image and name, post
 * time, content text, post image, like button and counters, share button and the pollLayout
 * container. Each view is found by id once at construction. No data is bound, since every callback
 * is empty or returns false, so code elsewhere must fill each view directly.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/**
 * Binding of post_comments_view, the post shown above its comments.
 * Views are found by id in the inflated layout.
 */
public class PostCommentsViewBinding extends ViewDataBinding {
    public final android.widget.ImageView userImage;
    public final android.widget.TextView userName;
    public final android.widget.TextView postTime;
    public final android.widget.TextView contentText;
    public final android.widget.ImageView postImage;
    public final android.widget.ImageView likeButton;
    public final android.widget.TextView likeCount;
    public final android.widget.TextView commentCount;
    public final View shareButton;
    public final android.widget.FrameLayout pollLayout;

    public PostCommentsViewBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered with ViewDataBinding.
        super(bindingComponent, root, 0);
        userImage = (android.widget.ImageView) root.findViewById(R.id.userImage);
        userName = (android.widget.TextView) root.findViewById(R.id.userName);
        postTime = (android.widget.TextView) root.findViewById(R.id.postTime);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        postImage = (android.widget.ImageView) root.findViewById(R.id.postImage);
        likeButton = (android.widget.ImageView) root.findViewById(R.id.likeButton);
        likeCount = (android.widget.TextView) root.findViewById(R.id.likeCount);
        commentCount = (android.widget.TextView) root.findViewById(R.id.commentCount);
        // shareButton is typed as plain View, so whatever widget class sits behind that id is
        // accepted without a cast failure.
        shareButton = (View) root.findViewById(R.id.shareButton);
        pollLayout = (android.widget.FrameLayout) root.findViewById(R.id.pollLayout);
        // Runs after every lookup, so the binding stored in the root's tag already has all its
        // fields.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false because executeBindings has no work, so executePendingBindings changes
        // nothing here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false rejects every variable id.
        return false;
    }
}
