/*
 * Base binding for the join-group dialog: a subclass finds each view and passes all fourteen to
 * the constructor, which stores them unchanged in final fields. No observable is tracked, so field
 * changes never trigger a rebind.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

/**
 * Views of dialog_group (the join-group dialog); GroupProfileBinding finds them.
 */
public abstract class BaseGroupProfileBinding extends ViewDataBinding {
    public final ImageView backgroundImage;
    public final Button close;
    public final ImageView commentDisableImage;
    public final LinearLayout commentDisableLayout;
    public final TextView commentDisableText;
    public final TextView extraText;
    public final TextView groupMembers;
    public final EmojiTextView groupName;
    public final ProgressBar headerProfileProgress;
    public final Button join;
    public final RelativeLayout mainLayout;
    public final ProgressBar progressCover;
    public final ImageView userImage;
    public final RelativeLayout userImageLayout;

    /**
     * Arguments are matched by position, and several share a type: two Buttons (close, join), two
     * ProgressBars, three ImageViews, three TextViews and two RelativeLayouts. Swapping two of one
     * type still compiles but wires the wrong view.
     */
    protected BaseGroupProfileBinding(Object bindingComponent, View root, int localFieldCount,
                                      ImageView backgroundImage, Button close,
                                      ImageView commentDisableImage, LinearLayout commentDisableLayout,
                                      TextView commentDisableText, TextView extraText,
                                      TextView groupMembers, EmojiTextView groupName,
                                      ProgressBar headerProfileProgress, Button join,
                                      RelativeLayout mainLayout, ProgressBar progressCover,
                                      ImageView userImage, RelativeLayout userImageLayout) {
        // localFieldCount sizes ViewDataBinding's table of observed fields; the subclass decides
        // its value.
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.close = close;
        this.commentDisableImage = commentDisableImage;
        this.commentDisableLayout = commentDisableLayout;
        this.commentDisableText = commentDisableText;
        this.extraText = extraText;
        this.groupMembers = groupMembers;
        // groupName is an EmojiTextView, so emoji in the name render through the emoji library.
        this.groupName = groupName;
        this.headerProfileProgress = headerProfileProgress;
        this.join = join;
        this.mainLayout = mainLayout;
        this.progressCover = progressCover;
        this.userImage = userImage;
        this.userImageLayout = userImageLayout;
    }

    /**
     * Returning false tells ViewDataBinding that no change needs a rebind, whatever localFieldId
     * arrives.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
