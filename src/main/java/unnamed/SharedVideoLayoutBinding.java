/*
 * Concrete binding for the shared-video post. The constructor finds each view by id once and wraps
 * the header and footer views in their own child bindings. Every binding hook is empty or returns
 * false, so nothing is bound or rebound here.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norrovex.app.R;

/** Binding of layout_shared_video: views found by id in the inflated layout. */
public class SharedVideoLayoutBinding extends ViewDataBinding {
    public final PostHeaderBinding header;
    public final PostFooterBinding footer;
    public final android.widget.RelativeLayout shareLayout;
    public final com.vanniktech.emoji.EmojiTextView question;
    public final android.widget.TextView contentText;
    public final android.widget.RelativeLayout moreContainer;
    public final android.widget.TextView more;
    public final android.widget.ImageView image1;
    public final android.widget.ProgressBar progress;
    public final com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView youtubePlayer;

    public SharedVideoLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A header or footer id absent from the layout leaves that child binding null instead of
        // wrapping a missing view.
        View headerView = root.findViewById(R.id.header);
        header = headerView == null ? null : new HeaderLayoutBinding(bindingComponent, headerView);
        View footerView = root.findViewById(R.id.footer);
        footer = footerView == null ? null : new PostFooterBindingImpl(bindingComponent, footerView);
        // Casts pass null through, so a missing id leaves its field null. A view of another type
        // under that id throws ClassCastException.
        shareLayout = (android.widget.RelativeLayout) root.findViewById(R.id.shareLayout);
        question = (com.vanniktech.emoji.EmojiTextView) root.findViewById(R.id.question);
        contentText = (android.widget.TextView) root.findViewById(R.id.contentText);
        moreContainer = (android.widget.RelativeLayout) root.findViewById(R.id.moreContainer);
        more = (android.widget.TextView) root.findViewById(R.id.more);
        image1 = (android.widget.ImageView) root.findViewById(R.id.image1);
        progress = (android.widget.ProgressBar) root.findViewById(R.id.progress);
        // This binding only holds the player view reference and does not start or release the
        // player.
        youtubePlayer = (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView) root.findViewById(R.id.youtubePlayer);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * Returning false makes executePendingBindings return without calling executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }
}
