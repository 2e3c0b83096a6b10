/*
 * Abstract holder for one join-request row: it stores eight views passed in by a subclass, plus an
 * optional UserModel. The user is only read here, through getUser. The four binding hooks that
 * ViewDataBinding leaves abstract fall to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.model.UserModel;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Views of item_request_list (a join request: avatar, name, accept and reject).
 */
public abstract class UserRequestBindingBase extends ViewDataBinding {
    public final TextView acceptButton;
    public final EmojiTextView nameText;
    public final RelativeLayout nameLayout;
    public final ProgressBar progressBar;
    public final RelativeLayout rootLayout;
    public final TextView rejectButton;
    public final ImageView selectedImage;
    public final ImageView avatarImage;

    /**
     * Null until code outside this class assigns it; this class never writes it.
     */
    @Nullable
    protected UserModel user;

    protected UserRequestBindingBase(Object bindingComponent, View root, int localFieldCount,
                                     TextView acceptButton, EmojiTextView nameText, RelativeLayout nameLayout,
                                     ProgressBar progressBar, RelativeLayout rootLayout, TextView rejectButton,
                                     ImageView selectedImage, ImageView avatarImage) {
        // Views are stored as passed, with no null checks, so a view the subclass could not find
        // stays null.
        super(bindingComponent, root, localFieldCount);
        this.acceptButton = acceptButton;
        this.nameText = nameText;
        this.nameLayout = nameLayout;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.rejectButton = rejectButton;
        this.selectedImage = selectedImage;
        this.avatarImage = avatarImage;
    }

    @Nullable
    public UserModel getUser() {
        return user;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is watched, so field changes never schedule a rebind.
        return false;
    }
}
