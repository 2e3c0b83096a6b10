/*
 * Data binding for a YouTube list item that shows the title, publish time, thumbnail, duration,
 * likes and views of a YoutubeItem. setItem stores the item, sets dirty bit 1 and requests a
 * rebind. Later, executeBindings snapshots and clears the flags, then reads item → snippet →
 * thumbnails → medium → url with a null check at each step. It passes the values to ImageLoader
 * helpers and TextViewBindingAdapter. invalidateAll sets bit 2 instead, and either bit triggers
 * the same full refresh.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.norrovex.app.R;
import com.norrovex.app.adapter.ImageLoader;
import com.norrovex.app.model.youtube.Medium;
import com.norrovex.app.model.youtube.YoutubeItem;
import com.norrovex.app.model.youtube.YoutubeSnippet;
import com.norrovex.app.model.youtube.YoutubeThumbnails;
import com.github.curioustechizen.ago.RelativeTimeTextView;

public class YoutubeItemBinding extends YoutubeItemBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the image view is registered by id here. The constructor still reads slots 0 to 6
        // from the array that mapBindings returns.
        sViewsWithIds.put(R.id.image, 7);
    }


    /**
     * −1 has every bit set, so the binding is pending until executeBindings first clears it.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout thumbnailContainer;
    private final TextView durationText;

    public YoutubeItemBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots, numbered 0 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private YoutubeItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[0]
                , (RelativeTimeTextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[6]
                );
        // Each bound view's tag is cleared after the base class or a local field holds it.
        this.likesText.setTag(null);
        this.rootLayout.setTag(null);
        this.thumbnailContainer = (RelativeLayout) bindings[1];
        this.thumbnailContainer.setTag(null);
        this.durationText = (TextView) bindings[2];
        this.durationText.setTag(null);
        this.publishedText.setTag(null);
        this.titleText.setTag(null);
        this.viewsText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Marks all bindings dirty and schedules a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Value 2 is a separate bit from the 1 that setItem sets. Both fall inside the 0x3
            // mask that executeBindings tests.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Only the item variable (id 3) is bound by this layout.
        boolean isSuccess = false;
        switch(variableId)  {
            case 3 :
                setItem((YoutubeItem) variable);
                isSuccess = true;
                break;
        }
        // Any id other than 3 returns false, telling the caller the variable was not accepted.
        return isSuccess;
    }

    public void setItem(YoutubeItem item) {
        // The field is written before the flag, so the rebind it triggers reads the new item.
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        // Notifies property observers that variable 3 has changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and reset under the lock, so a setItem arriving during binding sets
            // a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        YoutubeItem item = this.item;
        String androidLibrariesIvAmAgoItemSnippetPublishedAt = null;
        String itemSnippetTitle = null;
        long itemDuration = 0;
        String itemSnippetThumbnailsMediumUrl = null;
        long itemLikes = 0;
        long itemViews = 0;
        YoutubeSnippet itemSnippet = null;
        YoutubeThumbnails itemSnippetThumbnails = null;
        Medium itemSnippetThumbnailsMedium = null;
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item, every value stays null or 0 and is still passed to the views
            // below.
            if (item != null) {
                // read item.duration
                itemDuration = item.getDuration();
                // read item.likes
                itemLikes = item.getLikes();
                // read item.views
                itemViews = item.getViews();
                // read item.snippet
                itemSnippet = item.getSnippet();
            }
            // Missing intermediate objects leave the later fields null instead of throwing; for
            // example, a null snippet yields a null title, publish time and URL.
            if (itemSnippet != null) {
                // read item.snippet.publishedAt
                androidLibrariesIvAmAgoItemSnippetPublishedAt = itemSnippet.getPublishedAt();
                // read item.snippet.thumbnails
                itemSnippetThumbnails = itemSnippet.getThumbnails();
                // read item.snippet.title
                itemSnippetTitle = itemSnippet.getTitle();
            }



            if (itemSnippetThumbnails != null) {
                // read item.snippet.thumbnails.medium
                itemSnippetThumbnailsMedium = itemSnippetThumbnails.getMedium();
            }



            if (itemSnippetThumbnailsMedium != null) {
                // read item.snippet.thumbnails.medium.url
                itemSnippetThumbnailsMediumUrl = itemSnippetThumbnailsMedium.getUrl();
            }
        }
        // The same mask as the read step, so the values read above are applied together in one
        // pass.
        if ((dirtyFlags & 0x3L) != 0) {

            ImageLoader.setLikesText(this.likesText, itemLikes);
            // The thumbnail URL goes to the container layout, not to the image view.
            ImageLoader.loadImageWithOptionalSpinner(this.thumbnailContainer, itemSnippetThumbnailsMediumUrl);
            ImageLoader.setDurationText(this.durationText, itemDuration);
            ImageLoader.setYoutubeTimeAgo(this.publishedText, androidLibrariesIvAmAgoItemSnippetPublishedAt);
            TextViewBindingAdapter.setText(this.titleText, itemSnippetTitle);
            ImageLoader.setViewsText(this.viewsText, itemViews);
        }
    }
}
