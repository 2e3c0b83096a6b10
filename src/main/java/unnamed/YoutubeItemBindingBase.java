/*
 * Holds the views of a video row and the YoutubeItem shown in it, for a subclass to bind. Unlike
 * the other bindings here, the views are not looked up by id: the subclass finds them and passes
 * them to the constructor, which keeps them in final fields. The item starts null and is left to
 * the subclass to set and read.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.norrovex.app.model.youtube.YoutubeItem;

/**
 * Views of layout_video_thumb_item (a video row) and its item variable, under the names
 * YoutubeItemBinding uses.
 */
public abstract class YoutubeItemBindingBase extends ViewDataBinding {
    public final ImageView image;
    public final TextView likesText;
    public final LinearLayout rootLayout;
    public final RelativeTimeTextView publishedText;
    public final TextView titleText;
    public final TextView viewsText;

    @Nullable
    protected YoutubeItem item;

    protected YoutubeItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     ImageView image, TextView likesText, LinearLayout rootLayout,
                                     RelativeTimeTextView publishedText, TextView titleText,
                                     TextView viewsText) {
        // localFieldCount is passed through unchanged, so the subclass decides how many fields the
        // base class tracks, even though onFieldChange below ignores every change.
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.likesText = likesText;
        this.rootLayout = rootLayout;
        this.publishedText = publishedText;
        this.titleText = titleText;
        this.viewsText = viewsText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields.
        return false;
    }
}
