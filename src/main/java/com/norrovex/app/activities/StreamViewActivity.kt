/*
 * Shows a paged feed of posts in a RecyclerView, with one row per image of each post. loadPosts
 * sets loading and launches fetchPosts, which asks PostRepo for the page after lastPostId. A fresh
 * load clears the adapter and replaces the cached posts in App.database, while later pages from
 * EndlessScrollListener are appended. Row clicks, menu choices and dialogs from the other
 * listeners come back here to like, delete, mute or share a post, and other screens report back
 * through onActivityResult.
 */
package com.norrovex.app.activities

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.adapter.PostsAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ActivityStreamViewBinding
import unnamed.ImageSizeParser
import unnamed.PermissionRequester
import unnamed.PostRepo
import unnamed.ScreenshotHelper

class StreamViewActivity : AppCompatActivity(), PostsAdapter.PostClickListener {
    private var binding: ActivityStreamViewBinding? = null
    private var adapter: PostsAdapter? = null
    /**
     * Number of posts requested per call, for the first load and for each later page.
     */
    private val PAGE_SIZE = 20
    private var posts: List<PostsModel>? = null
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Set by loadPosts and cleared at the end of fetchPosts; onLoadMore skips its request while it
     * is true.
     */
    private var loading = false
    /**
     * Cursor for getPosts: 0 on a fresh load, and afterwards a postId from the end of the latest
     * page.
     */
    private var lastPostId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, com.norrovex.app.R.layout.activity_stream_view) as ActivityStreamViewBinding

        // The dark theme paints the root layout black, and the status bar too from API 21, where
        // statusBarColor exists.
        if (App.requireInstance().helper.isTheme()) {
            binding!!.rootLayout.setBackgroundColor(ContextCompat.getColor(this, com.norrovex.app.R.color.colorThemeBlack))
            if (Build.VERSION.SDK_INT >= 21) {
                window.statusBarColor = ContextCompat.getColor(this, com.norrovex.app.R.color.colorThemeBlack)
            }
        }

        val layoutManager = LinearLayoutManager(this)
        binding!!.recycleView.layoutManager = layoutManager
        // The request is posted to the RecyclerView so that addLoadingItem runs after the scroll
        // callback returns, since RecyclerView disallows adapter updates inside scroll callbacks.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                binding!!.recycleView.post {
                    if (!loading) {
                        loading = true
                        adapter?.addLoadingItem()
                        loadPosts(PAGE_SIZE, false)
                    }
                }
            }
        }

        binding!!.recycleView.addOnScrollListener(scrollListener!!)
        // The adapter must be set before loadPosts, because fetchPosts uses adapter!!.
        adapter = PostsAdapter(this, this)
        binding!!.recycleView.layoutManager = layoutManager
        binding!!.recycleView.adapter = adapter
        loadPosts(PAGE_SIZE, true)

        adapter!!.setActionListener(PostMenuHandler(this))
    }

    /**
     * groupPhoto true means a fresh load: the cursor goes back to 0 and the progress bar is shown.
     * With no stored user, userId 0 is sent.
     */
    private fun loadPosts(take: Int, groupPhoto: Boolean) {
        loading = true
        if (groupPhoto) {
            lastPostId = 0
            binding!!.progress.visibility = View.VISIBLE
        }
        var userId = 0
        val user = App.requireInstance().helper.user
        if (user != null) {
            userId = user.userId
        }
        lifecycleScope.launch { fetchPosts(userId, take, groupPhoto) }
    }

    /**
     * A response without data only calls decrementCurrentPage on the scroll listener, with a toast
     * for error 503. Otherwise a later page is appended, or a fresh load replaces both the adapter
     * rows and the database cache.
     */
    private suspend fun fetchPosts(userId: Int, take: Int, groupPhoto: Boolean) {
        val response = PostRepo.getPosts(userId, take, lastPostId, 1, "latest", "bottom")
        val responsePosts = if (response.success) response.data else null
        if (responsePosts == null) {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(com.norrovex.app.R.string.check_internet))
            }
            scrollListener!!.decrementCurrentPage()
        } else if (!groupPhoto) {
            // Removes the footer row that onLoadMore added before the new rows go in.
            if (loading) {
                adapter!!.removeLoadingItem()
            }
            if (responsePosts.isNotEmpty()) {
                posts = expandPostImages(responsePosts)
                adapter!!.addPosts(posts!!)
                // The cursor comes from the raw page, so a last post with no image still moves it
                // on.
                lastPostId = responsePosts[responsePosts.size - 1].postId
            }
        } else {
            adapter?.clearPosts()
            scrollListener!!.reset()
            if (adapter!!.itemCount > 0) {
                adapter!!.clearPosts()
            }
            // The cache keeps the raw posts; only the adapter gets the expanded rows.
            App.database.postsDao.deleteAllPosts()
            App.database.postsDao.insertPosts(responsePosts)
            posts = expandPostImages(responsePosts)
            if (posts!!.isNotEmpty()) {
                adapter!!.setPosts(posts!!)
                // Here the cursor comes from the expanded rows, so it points at the last post that
                // had an image.
                lastPostId = posts!![posts!!.size - 1].postId
            }
        }
        // Runs after every branch, so the progress bar and any footer row go away even on failure.
        loading = false
        binding!!.progress.visibility = View.GONE
        adapter!!.removeLoadingItem()
    }

    // Splits every post into one copy per image; the original post gets a type by its image count
    private fun expandPostImages(posts: List<PostsModel>): List<PostsModel> {
        // Example: a post with image1 and image2 set and image3 and image4 empty gets postType 3
        // and yields two rows, each holding one URL in image1. A post with no image yields no row.
        // postType is set before copying, so the copies carry it too.
        val newPosts = ArrayList<PostsModel>()
        for (i in posts.indices) {
            val basePost = posts[i]
            // Only the highest filled slot is tested, so when image4 is set all four slots are
            // copied, even if a lower one is empty.
            if (!TextUtils.isEmpty(posts[i].image4)) {
                posts[i].postType = 5
                newPosts.add(copyWithImage(basePost, basePost.image1))
                newPosts.add(copyWithImage(basePost, basePost.image2))
                newPosts.add(copyWithImage(basePost, basePost.image3))
                newPosts.add(copyWithImage(basePost, basePost.image4))
            } else if (!TextUtils.isEmpty(posts[i].image3)) {
                posts[i].postType = 4
                newPosts.add(copyWithImage(basePost, basePost.image1))
                newPosts.add(copyWithImage(basePost, basePost.image2))
                newPosts.add(copyWithImage(basePost, basePost.image3))
            } else if (!TextUtils.isEmpty(posts[i].image2)) {
                posts[i].postType = 3
                newPosts.add(copyWithImage(basePost, basePost.image1))
                newPosts.add(copyWithImage(basePost, basePost.image2))
            } else if (!TextUtils.isEmpty(posts[i].image1)) {
                posts[i].postType = 2
                newPosts.add(copyWithImage(basePost, basePost.image1))
            }
        }
        return newPosts
    }

    private fun copyWithImage(base: PostsModel, imageUrl: String?): PostsModel {
        // A Gson round trip builds a separate object, so each row can hold its own image1 without
        // changing base.
        val copy = Gson().fromJson(Gson().toJson(base), PostsModel::class.java)
        if (!TextUtils.isEmpty(imageUrl)) {
            // A missing height or width becomes 0; an empty URL keeps the size copied from base.
            val imageSize = ImageSizeParser.parse(imageUrl!!)
            copy.imageHeight = imageSize.height ?: 0
            copy.imageWidth = imageSize.width ?: 0
        }
        // Each row's image always sits in image1, whichever slot it came from.
        copy.image1 = imageUrl
        return copy
    }

    /**
     * actionType 1 and 2 are passed to likePost as the action, and 3 opens comments under request
     * code 98. 4 asks for storage write permission and shares cardView only if it is granted.
     * Other values do nothing.
     */
    override fun onItemClick(model: PostsModel, cardView: View, position: Int, actionType: Int) {
        if (actionType == 1) {
            lifecycleScope.launch { likePost(model, position, 1) }
        } else if (actionType == 2) {
            lifecycleScope.launch { likePost(model, position, 2) }
        } else if (actionType == 3) {
            val intent = CommentsActivity.createIntentWithIndex(this, model, true)
            startActivityForResult(intent, 98)
        } else if (actionType == 4) {
            val permissionRequester = PermissionRequester.create(this)
            permissionRequester.addPermission("android.permission.WRITE_EXTERNAL_STORAGE")
            permissionRequester.request(ShareResultListener(this, cardView))
        }
    }

    /**
     * Only a failure with error 503 changes anything: totalLikes drops by one (so 5 shows as 4),
     * the row is redrawn and a toast appears. Success and other errors leave the row alone.
     */
    private suspend fun likePost(post: PostsModel, position: Int, action: Int) {
        val response = PostRepo.likeDislikePost(post.postId, action)
        if (!response.success && response.error == 503) {
            if (adapter != null) {
                post.totalLikes = post.totalLikes - 1
                adapter!!.notifyItemChanged(position)
            }
            AppHelper.showShortToast(getString(com.norrovex.app.R.string.check_internet))
        }
    }

    /**
     * The non-cancelable dialog covers the request. On success, the row at the position captured
     * when the menu opened is removed; failures only show a toast.
     */
    internal suspend fun deletePost(model: PostsModel, position: Int) {
        val progressDialog = ProgressDialog.show(this@StreamViewActivity, null, getString(com.norrovex.app.R.string.deleting), true, false)
        val response = PostRepo.deletePost(model.postId)
        if (response.success) {
            AppHelper.showShortToast(getString(com.norrovex.app.R.string.post_deleted))
            adapter!!.removePost(position)
        } else if (response.error == 503) {
            AppHelper.showShortToast(getString(com.norrovex.app.R.string.try_again_later))
        } else {
            AppHelper.showShortToast(getString(com.norrovex.app.R.string.error))
        }
        progressDialog.dismiss()
    }

    /**
     * After a certificate validation failure, the certificate is fetched twice and Retrofit is
     * rebuilt before one retry; if either fetch returns false, the connection error message stays.
     * A failed result shows its msg as the toast.
     */
    internal fun mutePost(model: PostsModel) {
        val progressDialog = ProgressDialog.show(this, null, "Turing off Notification for this Post...", true, false)
        // Launched in the activity's lifecycle scope on the main dispatcher, so it is cancelled
        // when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            var response: BaseResponse
            try {
                response = WebService.getInstance().mutePostNotification(model.postId)
            } catch (e: Exception) {
                // Rethrown so that the coroutine still stops when the scope is cancelled.
                if (e is CancellationException) throw e
                val certMessage = e.message
                // The certificate failure is recognised only by a class name inside the exception
                // message.
                if (certMessage != null && certMessage.contains("java.security.cert.CertPathValidatorException")) {
                    // The request is retried after reloading the certificate; its result decides the response below
                    response = BaseResponse().apply { error = 503; msg = "Error connecting to server!" }
                    if (WebService.fetchCer(true)) {
                        if (WebService.fetchCer(true)) {
                            WebService.initRetrofit()
                            response = runCatching { WebService.getInstance().mutePostNotification(model.postId) }.getOrNull()
                                ?: BaseResponse().apply { error = 503; msg = "Some thing went wrong please try again later!" }
                        }
                    }
                } else {
                    val message = e.message
                    // Any other exception ends as a 503 response. The toast text is empty when the
                    // message says the call was cancelled.
                    response = if (message != null && message.contains("was cancelled")) {
                        BaseResponse().apply { error = 503; msg = "" }
                    } else {
                        BaseResponse().apply { error = 503; msg = "Some thing went wrong please try again later!" }
                    }
                }
            }
            if (response.success) {
                AppHelper.showShortToast("Post successfully muted!")
            } else {
                AppHelper.showShortToast(response.msg)
            }
            progressDialog.dismiss()
        }
    }

    /**
     * Only RESULT_OK is handled. Code 55 (from CreatePostActivity) reloads from the first page.
     * Code 98 (from comments) sets the comment count of the post named by post_id, reading a
     * missing comment_count as 0. Code 222 redraws the whole list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == 55) {
                lastPostId = 0
                loadPosts(PAGE_SIZE, true)
            } else if (requestCode == 98) {
                if (data != null && data.extras != null && data.extras!!.containsKey("post_id")) {
                    if (adapter != null && adapter!!.itemCount > 0) {
                        val postId = data.extras!!.getInt("post_id")
                        val count = data.extras!!.getInt("comment_count")
                        adapter!!.updateCommentCount(postId, count)
                    }
                }
            } else if (requestCode == 222 && adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Called on ShareImageThread. It copies the captured view into a new bitmap, writes the app
     * name on it in white 20px text and shares the saved URI through a chooser. Example: for a
     * 600x900 capture and text 100 wide, the text starts at x 480 and its baseline sits at y
     * 450+300=750.
     */
    internal fun captureAndShare(view: View) {
        try {
            // A null capture throws here and lands in the catch blocks below, so nothing is
            // shared.
            val bitmap = ScreenshotHelper.captureView(view)!!
            val bitmapConfig = bitmap.config ?: Bitmap.Config.ARGB_8888
            val combined = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmapConfig)
            val canvas = Canvas(combined)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val imageWaterMark = getString(com.norrovex.app.R.string.app_name)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = 20f
            paint.style = Paint.Style.FILL
            val bounds = Rect()
            paint.getTextBounds(imageWaterMark, 0, imageWaterMark.length, bounds)
            canvas.drawText(imageWaterMark, (bitmap.width - bounds.width() - 20).toFloat(), (bitmap.height / 2 + bitmap.height / 3).toFloat(), paint)

            val photoURI = ScreenshotHelper.saveImage(this, combined)
            // Both bitmaps are freed once saved, because the intent only needs the URI.
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
            if (!combined.isRecycled) {
                combined.recycle()
            }
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                startActivity(Intent.createChooser(shareIntent, getString(com.norrovex.app.R.string.share_image_using)))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (e: OutOfMemoryError) {
            // Failures, including running out of memory, are only printed; ShareImageThread still
            // dismisses its dialog.
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, StreamViewActivity::class.java)
        }
    }
}
