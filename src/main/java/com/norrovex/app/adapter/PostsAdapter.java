/*
 * Shows a feed of posts in a RecyclerView and picks each row's layout from the post type. The
 * layout resource id is itself the view type, so onCreateViewHolder inflates it directly and
 * PostViewHolder binds it through data binding. onBindViewHolder fills only image-post rows,
 * through bindItem, which calls bindPostStyle for theme colours, like state and menu rules. Clicks
 * go out through PostClickListener with an integer code (3 comments, 4 likes list, 1 impression)
 * and through the optional PostMenuListener. A placeholder with post type -1 at the end of the
 * list serves as the loading row.
 */
package com.norrovex.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.App;
import com.norrovex.app.R;
import com.norrovex.app.activities.FullScreenImageActivity;
import com.norrovex.app.activities.ProfileActivity;
import com.norrovex.app.helper.AppHelper;
import com.norrovex.app.model.PostsModel;
import com.norrovex.app.model.UserModel;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.FbNativeContainerBinding;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import unnamed.PostFooterBinding;
import unnamed.PostHeaderBinding;
import unnamed.StreamImageItemBinding;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostViewHolder> {
    private final AppCompatActivity activity;
    /**
     * Backing list for every position-based call. setPosts replaces it with a copy, while
     * addPosts, the loading-item methods and removePost change it in place.
     */
    List<PostsModel> posts = new ArrayList<>();
    private PostClickListener clickListener;
    private String tag = PostsAdapter.class.getSimpleName();
    /**
     * Optional; each on*Click helper checks it for null before forwarding, so menu taps do nothing
     * until setActionListener is called.
     */
    private PostMenuListener actionListener;

    public PostsAdapter(AppCompatActivity activity, PostClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
    }

    private void openProfile(PostsModel post, View view) {
        // The profile screen opens only when the helper reports a logged-in user; otherwise only a
        // toast is shown.
        if (App.instance.getHelper().getUser() != null) {
            activity.startActivity(ProfileActivity.Companion.newIntent(activity, post.getUserId(), post.getUserName(),
                    post.getUserImage(), post.getCoverImage(), post.getUserType(), post.getUserStatus(),
                    post.getUserTimestamp()));
        } else {
            AppHelper.INSTANCE.showShortToast(activity.getString(R.string.login_to_view_profile));
        }
    }

    private void onOptionsClick(PostsModel post, int position, View v) {
        if (actionListener != null) {
            actionListener.onMenuClick(post, position);
        }
    }

    private void onOwnerOptionsClick(PostsModel post, int position, View v) {
        if (actionListener != null) {
            actionListener.onOwnerMenuClick(post, position);
        }
    }

    private void onReportClick(PostsModel post, int position, View v) {
        if (actionListener != null) {
            actionListener.onReportClick(post, position);
        }
    }

    /**
     * Rows are recycled, so every visual property set here is set on each bind to overwrite the
     * previous post's state. With the dark theme the icons and texts become white on a light-black
     * footer; otherwise only the share and comment items are reset here, and the like colours are
     * set in the impression branch below.
     */
    private void bindPostStyle(PostHeaderBinding mainHeaderLayout, PostFooterBinding postFooterBinding,
            TextView postContent, PostsModel post, int position) {
        if (App.instance.getHelper().isTheme()) {
            postFooterBinding.likeIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            postFooterBinding.commentIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            postFooterBinding.shareIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            mainHeaderLayout.menuIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            postFooterBinding.reactionIcon.setColorFilter(activity.getResources().getColor(R.color.colorWhite),
                    android.graphics.PorterDuff.Mode.SRC_IN);

            postFooterBinding.footerLayout.setBackgroundResource(R.color.colorLightBlack);
            postFooterBinding.commentText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            postFooterBinding.likeText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            postFooterBinding.shareText.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            postFooterBinding.likeCount.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            postFooterBinding.commentCount.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            mainHeaderLayout.postTime.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            mainHeaderLayout.userName.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            postContent.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
        } else {
            postFooterBinding.shareText.setTextColor(ContextCompat.getColor(activity, R.color.colorText));
            postFooterBinding.shareIcon.setColorFilter(activity.getResources().getColor(R.color.colorText),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            postFooterBinding.commentIcon.setColorFilter(activity.getResources().getColor(R.color.colorText),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            postFooterBinding.commentText.setTextColor(ContextCompat.getColor(activity, R.color.colorText));
        }

        mainHeaderLayout.profileLayout.setOnClickListener(view -> openProfile(post, view));

        // A non-empty impression type means the viewer already reacted, so the like icon and text
        // are highlighted in colorfb. Otherwise the default thumb icon is restored in the theme's
        // colour.
        if (!TextUtils.isEmpty(post.getPostImpressionType())) {
            postFooterBinding.reactionIcon.setImageResource(R.drawable.ic_facebook_like);
            postFooterBinding.likeIcon.setImageResource(R.drawable.ic_thumb_up_two);
            postFooterBinding.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorfb));
            postFooterBinding.likeText.setTextColor(activity.getResources().getColor(R.color.colorfb));
        } else {
            postFooterBinding.reactionIcon.setImageResource(R.drawable.ic_facebook_like_over);
            if (App.instance.getHelper().isTheme()) {
                postFooterBinding.likeText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                postFooterBinding.likeIcon.setImageResource(R.drawable.ic_thumb_up);
                postFooterBinding.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite));
            } else {
                postFooterBinding.likeIcon.setImageResource(R.drawable.ic_thumb_up);
                postFooterBinding.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorText));
                postFooterBinding.likeText.setTextColor(activity.getResources().getColor(R.color.colorText));
            }
        }

        postFooterBinding.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 tells the click listener that the comment area was tapped.
                clickListener.onItemClick(post, v, position, 3);
            }
        });

        // The views row appears only for a positive count. Zero or less clears the text and hides
        // the row, so a recycled view does not keep the old number.
        if (post.getViews() > 0) {
            ImageLoader.setViewsText(postFooterBinding.viewsCount, post.getViews());
            postFooterBinding.viewsLayout.setVisibility(View.VISIBLE);
        } else {
            postFooterBinding.viewsCount.setText("");
            postFooterBinding.viewsLayout.setVisibility(View.GONE);
        }
        String userImageUrl = post.getUserImage();

        mainHeaderLayout.extraIcon.setVisibility(View.GONE);
        ImageLoader.loadImageRandomTint(mainHeaderLayout.userImage, userImageUrl);

        // Read once per bind; a null user means nobody is logged in, and in that case both header
        // icons start hidden.
        UserModel currentUser = App.instance.getHelper().getUser();

        if (currentUser == null) {
            mainHeaderLayout.menuIcon.setVisibility(View.GONE);
            mainHeaderLayout.reportIcon.setVisibility(View.GONE);
        }

        // Posts by user type 3 get a red name and the admin badge. Everyone else gets the theme's
        // name colour and no badge.
        if (post.getUserType() == 3) {
            mainHeaderLayout.userName.setTextColor(ContextCompat.getColor(activity, R.color.colorThemeDarkRed));
            mainHeaderLayout.adminBadge.setVisibility(View.VISIBLE);
        } else {
            mainHeaderLayout.adminBadge.setVisibility(View.GONE);
            if (App.instance.getHelper().isTheme()) {
                mainHeaderLayout.userName.setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));
            } else {
                mainHeaderLayout.userName.setTextColor(ContextCompat.getColor(activity, R.color.colorBlack));
            }
        }

        // Settings-icon case: a server post type 2 by a type-3 author, seen by a viewer who is
        // logged out or is not type 3. For example, a logged-out viewer on such a post sees the
        // menu icon again (after the hiding above), wired to onMenuClick, and no report icon.
        if (currentUser == null && post.getServerPostType() == 2 && post.getUserType() == 3
                || currentUser != null && currentUser.getUserType() != 3 && post.getServerPostType() == 2
                        && post.getUserType() == 3) {
            mainHeaderLayout.menuIcon.setImageResource(R.drawable.ic_settings_black_24dp);
            mainHeaderLayout.menuIcon.setOnClickListener(null);
            mainHeaderLayout.menuIcon.setVisibility(View.VISIBLE);
            mainHeaderLayout.menuIcon.setOnClickListener(v -> onOptionsClick(post, position, v));
            mainHeaderLayout.reportIcon.setVisibility(View.GONE);
        } else if (currentUser != null && currentUser.getUserId() == post.getUserId()
                || currentUser != null && currentUser.getUserType() == 3) {
            if (currentUser != null && post.getUserId() == currentUser.getUserId()) {
                mainHeaderLayout.menuIcon.setImageResource(R.drawable.ic_expand_more_black_24dp);
            }
            mainHeaderLayout.menuIcon.setVisibility(View.VISIBLE);
            mainHeaderLayout.reportIcon.setVisibility(View.GONE);
            mainHeaderLayout.reportIcon.setOnClickListener(null);
            mainHeaderLayout.menuIcon.setOnClickListener(v -> onOwnerOptionsClick(post, position, v));

        } else {
            // All remaining cases hide both icons whether or not someone is logged in; the report
            // listener is still attached to the hidden icon.
            mainHeaderLayout.menuIcon.setOnClickListener(null);
            if (currentUser == null) {
                mainHeaderLayout.menuIcon.setVisibility(View.GONE);
                mainHeaderLayout.reportIcon.setVisibility(View.GONE);
            } else {
                mainHeaderLayout.menuIcon.setVisibility(View.GONE);
                mainHeaderLayout.reportIcon.setVisibility(View.GONE);
            }
            mainHeaderLayout.reportIcon.setOnClickListener(v -> onReportClick(post, position, v));
        }
    }

    public void addPosts(List<PostsModel> posts) {
        this.posts.addAll(posts);
        // A full refresh rather than a range insert, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void clearPosts() {
        posts.clear();
        notifyDataSetChanged();
    }

    public void setActionListener(PostMenuListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, int position) {
        // The binding's concrete type decides the work. Image rows get bindItem,
        // FbNativeContainerBinding rows are cast but get no data, and any other binding is left as
        // inflated.
        if (holder.binding instanceof StreamImageItemBinding) {
            holder.bindItem((StreamImageItemBinding) holder.binding, posts.get(position), position);
        } else if (holder.binding instanceof FbNativeContainerBinding) {
            FbNativeContainerBinding urlHolder = (FbNativeContainerBinding) holder.binding;
        }
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so it can be inflated without a
        // lookup.
        View view = LayoutInflater.from(activity).inflate(viewType, parent, false);
        return new PostViewHolder(view);
    }

    public void removeLoadingItem() {
        // Only a trailing placeholder (post type -1) is removed. An empty list gives -1 here and
        // nothing happens.
        int position = posts.size() - 1;
        if (position >= 0 && (posts.get(position)).getPostType() == -1) {
            posts.remove(position);
            try {

                // After the removal, size equals the removed row's old index. For example, with 5
                // items the placeholder sits at index 4, size drops to 4, and item 4 is reported
                // removed.
                notifyItemRemoved(posts.size());

            } catch (Exception e) {
            }
        }
    }

    public void removePost(int position) {
        try {
            // Only the upper bound is checked. A negative position makes remove throw, and the
            // catch below logs it.
            if (posts.size() > position) {
                posts.remove(position);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.d(tag, "remove: " + e.getMessage());
        }
    }

    public void addLoadingItem() {
        // The -1 post type is what getItemViewType maps to the loading layout and what
        // removeLoadingItem looks for later.
        PostsModel loadingModel = new PostsModel();
        loadingModel.setPostType(-1);
        posts.add(loadingModel);
        try {

            notifyItemInserted(posts.size() - 1);
        } catch (Exception e) {
        }
    }

    public void setPosts(List<PostsModel> posts) {
        // Copying keeps the caller's list separate from the adapter's, so later changes to either
        // list do not affect the other.
        this.posts = new ArrayList<>(posts);
        notifyDataSetChanged();
    }

    public void updateCommentCount(int postId, int count) {
        // Only the first post with a matching id is updated and rebound. If no post matches,
        // nothing changes.
        for (int i = 0; i < posts.size(); i++) {
            PostsModel postsModel = posts.get(i);
            if (postsModel.getPostId() == postId) {
                postsModel.setTotalComments(count);
                posts.set(i, postsModel);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned layout id doubles as the view type: -1 gives the loading layout, 6 gives
        // the native container, and any other type gives the image-post layout.
        switch (posts.get(position).getPostType()) {
            case -1:
                return R.layout.layout_loading_item;

            case 6:
                return R.layout.layout_fb_native_container;

            default:
                return R.layout.stream_image_item;
        }
    }

    public interface PostMenuListener {
        void onOwnerMenuClick(PostsModel postModel, int position);

        void onReportClick(PostsModel postModel, int position);

        void onMenuClick(PostsModel postModel, int position);
    }

    public interface PostClickListener {
        void onItemClick(PostsModel model, View view, int position, int viewType);
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Whatever binding class the inflated layout produces; onBindViewHolder checks its type
         * before use.
         */
        ViewDataBinding binding;

        public PostViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        private void bindItem(final StreamImageItemBinding imageItemBinding, final PostsModel post,
                final int position) {

            bindPostStyle(imageItemBinding.header, imageItemBinding.footer, imageItemBinding.postContent, post,
                    position);

            imageItemBinding.footer.likesCountLayout
                    .setOnClickListener(view -> onLikeClick(post, imageItemBinding, position, view));

            // A hidden post (any non-zero flag) keeps an overlay over the row. Only a type-3 user
            // gets a tap handler that dismisses it.
            if (post.getPostHidden() == 0) {
                imageItemBinding.hiddenOverlay.setVisibility(View.GONE);
            } else {
                if (App.instance.getHelper().getUser() != null && App.instance.getHelper().getUser().getUserType() == 3) {
                    imageItemBinding.hiddenOverlay
                            .setOnClickListener(view -> imageItemBinding.hiddenOverlay.setVisibility(View.GONE));
                }
                imageItemBinding.hiddenOverlay.setVisibility(View.VISIBLE);
            }

            final int ImageViewWidth, ImageHeight;
            // A stored image height of zero means no size is known, so the else branch lets the
            // image size itself.
            if (post.getImageHeight() != 0) {
                AppHelper helper = AppHelper.INSTANCE;

                AppHelper.ImageSize imgSize = helper.computeSizeForWidth(activity,
                        post.getImageWidth(), post.getImageHeight());
                // contentWidth holds the rounded height computed for the current screen width, not
                // a width.
                int contentWidth = Math.round(imgSize.getHeight());
                int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

                // The limits are 60% and 20% of the screen height. For example, a 2000 px screen
                // gives a maxHeight of 1200 and a minHeight of 400.
                int maxHeight = 60 * screenHeight / 100;
                int minHeight = 20 * screenHeight / 100;

                // When isGreater is true the height is capped: at 700 px on screens under 1000 px
                // tall, otherwise at maxHeight. On a 2000 px screen, a computed 1500 becomes 1200.
                if (imgSize.isGreater()) {
                    if (screenHeight < 1000) {
                        if (contentWidth > 700) {
                            ImageHeight = 700;
                        } else {
                            ImageHeight = contentWidth;
                        }

                    } else {
                        if (contentWidth > maxHeight) {
                            ImageHeight = maxHeight;
                        } else {
                            ImageHeight = contentWidth;
                        }
                    }

                    imageItemBinding.postImage.setAdjustViewBounds(false);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageItemBinding.postImage
                            .getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.question);
                    params.height = ImageHeight;
                    // GIFs are centre-cropped to fill the fixed height. Other images use MATRIX
                    // scaling.
                    if (helper.isGifFile(post.getImage1())) {
                        imageItemBinding.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageItemBinding.postImage.setScaleType(ImageView.ScaleType.MATRIX);
                    }

                } else {

                    // Here the height is only raised to the minimum. On a 2000 px screen, a
                    // computed 300 becomes 400.
                    if (contentWidth < minHeight) {
                        ImageHeight = minHeight;
                    } else {
                        ImageHeight = contentWidth;
                    }

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageItemBinding.postImage
                            .getLayoutParams();
                    imageItemBinding.postImage.setAdjustViewBounds(false);
                    params.addRule(RelativeLayout.BELOW, R.id.question);
                    params.height = ImageHeight;
                    if (helper.isGifFile(post.getImage1())) {
                        imageItemBinding.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        imageItemBinding.postImage.setScaleType(ImageView.ScaleType.MATRIX);
                    }
                }
            } else {

                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. With adjustViewBounds on and a 700 px
                // cap, the loaded image's own proportions set the height.
                ImageViewWidth = -2;
                imageItemBinding.postImage.requestLayout();
                imageItemBinding.postImage.getLayoutParams().height = ImageViewWidth;
                imageItemBinding.postImage.setAdjustViewBounds(true);
                imageItemBinding.postImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageItemBinding.postImage.setMaxHeight(700);
            }

            imageItemBinding.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives a one-image list that starts at index 0, built from
                    // image1.
                    ArrayList<String> postImages = new ArrayList<>();
                    postImages.add(post.getImage1());
                    activity.startActivity(
                            FullScreenImageActivity.createPostIntent(activity, postImages, 0, post));
                }
            });

            imageItemBinding.footer.likeCount.setText(String.valueOf(post.getTotalLikes()));

            // The singular string is used only for exactly one comment; zero and larger counts use
            // the plural.
            if (post.getTotalComments() == 1) {
                imageItemBinding.footer.commentCount
                        .setText(String.format(Locale.getDefault(), "%d %s", (post.getTotalComments()),
                                activity.getString(R.string.comment)));
            } else {
                imageItemBinding.footer.commentCount
                        .setText(String.format(Locale.getDefault(), "%d %s", (post.getTotalComments()),
                                activity.getString(R.string.comments)));
            }

            imageItemBinding.header.userName.setText(post.getUserName());
            // The parsed post time passes through clampToCurrentTime before it becomes the
            // reference time. A parse failure leaves the header's previous time in place.
            try {
                imageItemBinding.header.postTime
                        .setReferenceTime(AppHelper.INSTANCE.clampToCurrentTime(AppHelper.INSTANCE
                                .parseDate(post.getPostTimestamp()).getTime()));
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(post.getContent())) {
                imageItemBinding.postContent.setVisibility(View.GONE);
            } else {
                imageItemBinding.postContent.setVisibility(View.VISIBLE);
                AppHelper.INSTANCE.setLinkText(imageItemBinding.postContent, post.getContent(), true);
            }

            // The spinner is hidden only in onResourceReady, so after a failed load it stays
            // visible.
            imageItemBinding.imageProgress.setVisibility(View.VISIBLE);

            AppHelper.INSTANCE.loadImageIntoView(imageItemBinding.postImage, post.getImage1(),
                    new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
                            // Returning false in both callbacks lets Glide go on with its normal
                            // handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            imageItemBinding.imageProgress.setVisibility(View.GONE);
                            return false;
                        }
                    });

            // Captured at bind time, so an impression tap uses the login state as it was when the
            // row was bound.
            UserModel userModel = App.instance.getHelper().getUser();

            imageItemBinding.footer.likeLayout
                    .setOnClickListener(view -> onImpressionClick(userModel, post, imageItemBinding, position, view));

        }

        private void onLikeClick(PostsModel post, StreamImageItemBinding binding,
                int position, View view) {
            // Code 4 reports a tap on the likes count and passes the whole post card as the view,
            // not the tapped view.
            clickListener.onItemClick(post, binding.postCard, position, 4);
        }

        private void onImpressionClick(UserModel userModel, PostsModel post, StreamImageItemBinding binding,
                int position, View view) {

            // A logged-out viewer or the post's author gets no visual change. Anyone else sees the
            // like highlighted at once, before the listener acts.
            if (userModel == null || userModel.getUserId() == post.getUserId()) {
            } else {
                binding.footer.reactionIcon.setImageResource(R.drawable.ic_facebook_like);
                binding.footer.likeIcon.setImageResource(R.drawable.ic_thumb_up_two);
                binding.footer.likeText.setTextColor(activity.getResources().getColor(R.color.colorfb));
                binding.footer.likeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorfb));
            }
            // The listener gets code 1 only when the post has no impression yet. A post already
            // reacted to sends no callback, while a logged-out viewer on an unreacted post still
            // does.
            if (TextUtils.isEmpty(post.getPostImpressionType())) {
                clickListener.onItemClick(post, view, position, 1);
            }
        }
    }

}
