/*
 * Shows the images of fetched posts as wallpaper thumbnails, either in a two-column staggered grid
 * or in a single-column list. onCreate first reads the screen height and the launching intent,
 * then builds the adapter, then starts the fetch. The fetch splits each post into one item per
 * image, replaces the stored posts and fills the adapter. The mode value wallType on App's helper
 * is read when the layout is set up and on every bind, and written by the toggle, so one tap
 * changes both the layout manager and how each row sizes its image.
 */
package com.norrovex.app.activities

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norrovex.app.App
import com.norrovex.app.AppIds
import com.norrovex.app.R
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import com.norrovex.app.model.WallpapersModel
import kotlinx.coroutines.launch
import unnamed.ImageSizeParser
import unnamed.PostRepo
import unnamed.WallpaperItemBinding

class WallPapersListActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the adapter exists; the list-mode height limits on each bind are
     * percentages of it.
     */
    private var screenHeight = 0
    private var adapter: ItemListAdapter<WallpapersModel>? = null
    /**
     * Passed to startActivityForResult when the full-screen viewer is opened.
     */
    private val requestCode = 55

    /**
     * Reading this also sets the action bar text, so it only works after setContentView. It is
     * true only when the launching intent has a "title" extra; otherwise onCreate finishes the
     * activity.
     */
    private val isPostDataAvailable: Boolean
        get() {
            val intent = intent
            return if (intent != null && intent.extras != null && intent.extras!!.containsKey("title")) {
                (findViewById<View>(AppIds.actionBarName) as TextView).text =
                    intent.extras!!.getString("title")
                true
            } else {
                false
            }
        }

    /**
     * Each post yields one item per image slot, from image1 up to its highest non-empty slot. For
     * example, image1 and image2 set with image3 and image4 empty gives two items. A post with all
     * four slots empty gives none. Post order is kept. Any lower slot that is null when a higher
     * one is filled throws at its !!.
     */
    private fun convertPostsToWallpapers(posts: List<PostsModel>): List<WallpapersModel> {
        val wallpapers = ArrayList<WallpapersModel>()
        for (i in posts.indices) {
            if (!TextUtils.isEmpty(posts[i].image4)) {
                var wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image1!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image2!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image3!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image4!!
                wallpapers.add(wallpapersModel)
            } else if (!TextUtils.isEmpty(posts[i].image3)) {
                var wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image1!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image2!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image3!!
                wallpapers.add(wallpapersModel)
            } else if (!TextUtils.isEmpty(posts[i].image2)) {
                var wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image1!!
                wallpapers.add(wallpapersModel)
                wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image2!!
                wallpapers.add(wallpapersModel)
            } else if (!TextUtils.isEmpty(posts[i].image1)) {
                val wallpapersModel = WallpapersModel()
                wallpapersModel.imageThumb = posts[i].image1!!
                wallpapers.add(wallpapersModel)
            }
        }
        return wallpapers
    }

    private fun setupAdapter() {
        adapter = object : ItemListAdapter<WallpapersModel>(R.layout.wallpaper_item, 3) {
                override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
                    super.onBindViewHolder(holder, position)
                    // Reads items through the outer adapter field, which is assigned before the
                    // RecyclerView is given the adapter and so before any bind.
                    val currentItems = adapter?.items
                    if (currentItems != null && holder.binding is WallpaperItemBinding) {
                        // Dimensions of the thumbnail image
                        val dimension =
                            ImageSizeParser.parse(currentItems[position].imageThumb)
                        val binding = holder.binding as WallpaperItemBinding
                        // Read on each bind, so rows bound after a toggle are sized for the new
                        // mode.
                        val layoutMode = App.requireInstance().helper.wallType
                        if (layoutMode == 0) {
                            // Grid mode: height from the card size computed for the image dimensions
                            if (AppHelper.isGifFile(items[position].imageThumb)) {
                                binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                            } else {
                                binding.image.scaleType = ImageView.ScaleType.MATRIX
                            }
                            // In grid mode the row height comes only from computeCardImageSize;
                            // the screen-height limits apply only in list mode.
                            val cardSize = AppHelper.computeCardImageSize(
                                this@WallPapersListActivity, dimension.width ?: 0, dimension.height ?: 0
                            )
                            val imageLayoutParams = binding.image.layoutParams as RelativeLayout.LayoutParams
                            imageLayoutParams.height = cardSize.height.toInt()
                            binding.image.layoutParams = imageLayoutParams
                        } else {
                            // List mode: height from the image size, kept within limits of the screen height
                            val sw = dimension.width?.toFloat() ?: 0f
                            val sh = dimension.height?.toFloat() ?: 0f
                            val size = AppHelper.computeSizeForWidth(this@WallPapersListActivity, sw, sh)
                            // Example: screenHeight 2000 gives maxHeight 1800 and minHeight 400.
                            // On a 900-pixel screen they are 810 and 180.
                            var maxHeight = screenHeight * 90 / 100
                            var minHeight = screenHeight * 20 / 100
                            if (size.height.toInt() > maxHeight) {
                                // Cap tall images: 700px on short screens, else 90% of the screen height
                                val capHeight: Int = if (screenHeight < 1000) {
                                    if (size.height.toInt() > 700) 700 else size.height.toInt()
                                } else {
                                    // This branch runs only when the size is already above
                                    // maxHeight, so it always picks maxHeight.
                                    if (size.height.toInt() > maxHeight) maxHeight else size.height.toInt()
                                }
                                // adjustViewBounds is turned off so that the fixed height set here
                                // takes effect.
                                binding.image.adjustViewBounds = false
                                val imageLayoutParams = binding.image.layoutParams as RelativeLayout.LayoutParams
                                imageLayoutParams.height = capHeight
                                if (AppHelper.isGifFile(items[position].imageThumb)) {
                                    binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    binding.image.scaleType = ImageView.ScaleType.MATRIX
                                }
                            } else {
                                // Normal or short image: natural height, at least 20% of the screen height
                                if (size.height.toInt() >= minHeight) {
                                    minHeight = size.height.toInt()
                                }
                                val imageLayoutParams = binding.image.layoutParams as RelativeLayout.LayoutParams
                                binding.image.adjustViewBounds = false
                                imageLayoutParams.height = minHeight
                                if (AppHelper.isGifFile(items[position].imageThumb)) {
                                    binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                                } else {
                                    binding.image.scaleType = ImageView.ScaleType.MATRIX
                                }
                            }
                        }
                    }
                }
            }
        // A tap opens the full-screen viewer for the tapped item.
        adapter!!.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<WallpapersModel> {
                override fun onItemClick(view: View, item: WallpapersModel, position: Int) {
                    val fullScreenWallpaperIntent =
                        FullScreenWallpaperActivity.createIntent(this@WallPapersListActivity, item)
                    startActivityForResult(fullScreenWallpaperIntent, requestCode)
                }
            })
        val recyclerView = findViewById<RecyclerView>(AppIds.recyclerView)
        val layoutManager: RecyclerView.LayoutManager
        // The first layout manager and the toggle icon come from the stored mode: 0 is the grid,
        // any other value is the list.
        if (App.requireInstance().helper.wallType == 0) {
            // Staggered grid with two columns
            (findViewById<View>(AppIds.layoutToggle) as ImageView).setImageResource(R.drawable.wall2_toggle_grid)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            (findViewById<View>(AppIds.layoutToggle) as ImageView).setImageResource(R.drawable.wall2_toggle_list)
            layoutManager = LinearLayoutManager(this)
        }
        recyclerView.layoutManager = layoutManager
        findViewById<RecyclerView>(AppIds.recyclerView).adapter = adapter
        (findViewById<View>(AppIds.layoutToggle) as ImageView).setOnClickListener {
            if (App.requireInstance().helper.wallType == 0) {
                (findViewById<View>(AppIds.layoutToggle) as ImageView).setImageResource(R.drawable.wall2_toggle_list)
                App.requireInstance().helper.setWallType(1)
                findViewById<RecyclerView>(AppIds.recyclerView).layoutManager =
                    LinearLayoutManager(this@WallPapersListActivity)
            } else {
                findViewById<RecyclerView>(AppIds.recyclerView).layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                (findViewById<View>(AppIds.layoutToggle) as ImageView).setImageResource(R.drawable.wall2_toggle_grid)
                App.requireInstance().helper.setWallType(0)
            }
            // Setting the adapter again makes the RecyclerView bind every visible row anew, so row
            // heights are worked out again for the new mode.
            findViewById<RecyclerView>(AppIds.recyclerView).adapter = adapter
        }
        (findViewById<View>(AppIds.backButton) as ImageView).setOnClickListener { onBackPressed() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wall_papers_list)
        // Must be set before setupAdapter, since binds use it for the list-mode limits.
        screenHeight = resources.displayMetrics.heightPixels
        val intentAvailable = isPostDataAvailable
        if (intentAvailable) {
            setupAdapter()
        } else {
            // Returning here stops the fetch and the status bar change when there is no title.
            finish()
            return
        }
        // Runs in lifecycleScope, so the fetch is cancelled if the activity is destroyed.
        // save_to_db is true, so the replace path runs.
        lifecycleScope.launch {
            getPostsApiCall(2, 40, true)
        }
        // Status bar color is set only on API 21 and above, where statusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
        }
    }

    /**
     * A successful result with data is either appended to the adapter, or, when save_to_db is set,
     * used to replace both the stored posts and the adapter items. An error of 503 shows a
     * connection toast. Any other failure leaves the list unchanged.
     */
    private suspend fun getPostsApiCall(cat_id: Int, response_object: Int, save_to_db: Boolean) {
        val result = PostRepo.getPosts(cat_id, response_object, 0, 1, "latest", "")
        if (result.success && result.data != null) {
            val postsModelList = result.data!!
            if (!save_to_db) {
                adapter?.addItems(convertPostsToWallpapers(postsModelList))
            } else {
                // The list is emptied before the new items come in; the second clear only runs if
                // items remain after the first.
                adapter?.clearItems()
                if (adapter!!.itemCount > 0) {
                    adapter!!.clearItems()
                }
                // Deleting before inserting leaves the posts table holding only this batch.
                App.getDatabase().postsDao.deleteAllPosts()
                App.getDatabase().postsDao.insertPosts(postsModelList)
                // The adapter gets the flattened items, while the database stores the posts as
                // they came.
                adapter?.updateItems(convertPostsToWallpapers(postsModelList))
            }
        } else if (result.error == 503) {
            AppHelper.showShortToast(getString(R.string.check_internet))
        }
    }
}
