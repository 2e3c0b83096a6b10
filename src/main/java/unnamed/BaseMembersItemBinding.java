/*
 * Base for a member row: the subclass finds the six views and passes them to the constructor, and
 * it stores the shown member in membersModel, which getMembersModel reads.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.norrovex.app.model.MembersModel;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Views of item_users_list (one member) and the bound member; MembersItemBinding fills them.
 */
public abstract class BaseMembersItemBinding extends ViewDataBinding {
    public final EmojiTextView nameText;
    public final RelativeLayout imageLayout;
    public final ProgressBar headerProfileProgress;
    /**
     * RelativeTimeTextView shows a time relative to now, such as minutes ago, from a reference
     * time.
     */
    public final RelativeTimeTextView lastActiveText;
    public final RelativeLayout rootLayout;
    public final ImageView userImage;

    /** The member shown, set through variable 3. */
    protected MembersModel membersModel;

    /**
     * Parameter order is fixed as nameText, imageLayout, headerProfileProgress, lastActiveText,
     * rootLayout, userImage. The two RelativeLayouts can be swapped without a compile error.
     */
    protected BaseMembersItemBinding(Object bindingComponent, View root, int localFieldCount,
                                     EmojiTextView nameText, RelativeLayout imageLayout,
                                     ProgressBar headerProfileProgress,
                                     RelativeTimeTextView lastActiveText, RelativeLayout rootLayout,
                                     ImageView userImage) {
        super(bindingComponent, root, localFieldCount);
        this.nameText = nameText;
        this.imageLayout = imageLayout;
        this.headerProfileProgress = headerProfileProgress;
        this.lastActiveText = lastActiveText;
        this.rootLayout = rootLayout;
        this.userImage = userImage;
    }

    /**
     * Returns null until a subclass assigns the model.
     */
    public MembersModel getMembersModel() {
        return membersModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
