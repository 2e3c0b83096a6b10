/*
 * Shows one user's wallpapers in a two-column staggered grid, fetched page by page from
 * WallpaperRepo inside the fragment's lifecycleScope. onCreateView reads the user id, wires the
 * scroll, click and action listeners, then requests the first page. getWallpapers replaces the
 * adapter's items for the first page and appends later pages, using lastWallpaperId as the paging
 * cursor and isLoading to keep loads from overlapping. Deletions come either from the action
 * overlay (deleteWallpaper) or from the full-screen screen's result (onActivityResult), and both
 * remove the item from the adapter and the local database.
 */
package unnamed

import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.FullScreenWallpaperActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.WallpapersModel
import com.norrovex.app.room.AppDataBase
import kotlinx.coroutines.launch

class UserDetailFragment : Fragment() {
    private lateinit var binding: UserDetailFragmentBinding

    /**
     * Built once in onCreate, so the same adapter and its items outlive a recreated view and are
     * reattached in onCreateView.
     */
    private var adapter: GiphyAdapter<WallpapersModel>? = null
    /**
     * Stays 0 when the arguments carry no "user_id".
     */
    private var userId = 0
    /**
     * True while getWallpapers runs; onLoadMore checks it so only one scroll-triggered request
     * starts at a time.
     */
    private var isLoading = false
    /**
     * Paging cursor: wallpaperId of the last item of the latest non-empty page, with 0 meaning the
     * first page.
     */
    private var lastWallpaperId = 0

    private lateinit var scrollListener: EndlessScrollListener

    companion object {
        /**
         * Stores the id under "user_id", the key onCreateView reads back.
         */
        fun newInstance(userId: Int): UserDetailFragment {
            val args = Bundle()
            args.putInt("user_id", userId)
            val fragment = UserDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * onActivityResult only acts on results that carry this code, which the item click passes to
     * the full-screen screen.
     */
    private val REQUEST_CODE = 66


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = object : GiphyAdapter<WallpapersModel>(R.layout.wallpaper_item, 3) {
            override fun onBindViewHolder(holder: GiphyAdapter.ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Reads the list through the outer adapter property, which holds this same object
                // once onCreate assigns it.
                val items = adapter?.items
                val binding = holder.binding
                if (items != null && binding is WallpaperItemBinding) {
                    val item = items[position]
                    // Dimensions are parsed from the thumbnail only when both are 0; a missing
                    // parsed value falls back to 0, so a failed parse leaves the item 0×0 and it
                    // is parsed again on its next bind.
                    if (item.height == 0 && item.width == 0) {
                        val size = ImageSizeParser.parse(item.imageThumb)
                        item.width = size.width ?: 0
                        item.height = size.height ?: 0
                    }

                    ImageLoader.loadFirstChildImage(binding.imageMainLayout, item.imageMedium)

                    var params = binding.imageMainLayout.layoutParams as RelativeLayout.LayoutParams
                    // The cell height comes from the item's width and height before any image
                    // arrives, so each grid cell is sized up front.
                    val gifHeight = AppHelper.computeCardImageSize(activity!!, item.width, item.height).height.toInt()
                    params.height = gifHeight
                    binding.imageMainLayout.layoutParams = params
                    // When a local copy exists, the spinner is hidden and that copy is shown, with
                    // HTTP as fallback.
                    if (!TextUtils.isEmpty(item.localImage)) {
                        binding.progress.visibility = View.GONE
                        AppHelper.loadImageWithHttpFallback(
                                binding.image,
                                item.localImage,
                                null)

                        // load the thumbnail in the background
                        AppHelper.loadImage(item.imageThumb)
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        lastWallpaperId = 0

        val view = inflater.inflate(R.layout.user_detail_fragment, container, false)
        binding = UserDetailFragmentBinding.bind(view)
        val args = arguments
        if (args != null && args.containsKey("user_id")) {
            userId = args.getInt("user_id", 0)
        }

        if (App.instance.helper.isTheme()) {
            binding.titleText.setTextColor(ContextCompat.getColor(activity!!, R.color.colorWhite))
            binding.headerLayout.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorText))
            binding.headerIcon.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        }
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        scrollListener = object : EndlessScrollListener(binding.recyclerView.layoutManager!!) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The work is posted to the RecyclerView so it runs after the current scroll
                // callback returns.
                binding.recyclerView.post(Runnable {
                    val adapter = adapter
                    // Paging starts only after more than 20 items are loaded; for example, a first
                    // page of 15 items never triggers onLoadMore's fetch.
                    if (!isLoading && adapter != null && adapter.itemCount > 20) {
                        isLoading = true
                        adapter.showLoading()
                        lifecycleScope.launch {
                            getWallpapers(userId, lastWallpaperId)
                        }
                    }
                })
            }
        }
        binding.recyclerView.addOnScrollListener(scrollListener)

        adapter?.setActionListener(ItemActionListener())
        adapter?.setItemClickListener(object : GiphyAdapter.GifItemClickListener<WallpapersModel> {
            override fun onItemClick(view: View, item: WallpapersModel, position: Int) {
                val actionLayout = view.findViewById<RelativeLayout>(R.id.actionLayout)
                // A tap first hides a visible action overlay; only a tap with no overlay showing
                // opens the full-screen view.
                if (actionLayout != null && actionLayout.visibility == View.VISIBLE) {
                    actionLayout.visibility = View.GONE
                } else {
                    startActivityForResult(FullScreenWallpaperActivity.createIntent(activity!!, item), REQUEST_CODE)
                }
            }
        })
        binding.recyclerView.adapter = adapter

        // First load, with lastWallpaperId still 0.
        lifecycleScope.launch {
            getWallpapers(userId,lastWallpaperId)
        }

        return view
    }

    /**
     * Shows the item's action overlay with an uploader link and one action, chosen by whether the
     * item belongs to the signed-in user.
     */
    private inner class ItemActionListener : GiphyAdapter.ActionListener<WallpapersModel> {
        override fun onItemAction(view: View, item: WallpapersModel, position: Int) {
            val actionLayout = view.findViewById<RelativeLayout>(R.id.actionLayout)
            val actionView = view.findViewById<TextView>(R.id.actionText)
            val uploadBy = view.findViewById<TextView>(R.id.uploadBy)
            if (actionLayout != null && actionView != null) {
                actionLayout.visibility = View.VISIBLE

                uploadBy.text = "Uploaded by " + item.userName
                uploadBy.setOnClickListener { startActivity(ProfileActivity.createIntentWithId(activity!!, item.userId)) }
                // Own uploads get a Delete action and anyone else's get Report, by comparing the
                // item's userId with the signed-in user's id.
                if (item.userId == App.instance.helper.user.userId) {
                    // user is viewing own uploads.
                    // give delete option

                    actionView.text = "Delete"
                    actionView.setTextColor(ContextCompat.getColor(activity!!, R.color.md_red_A700))
                    actionView.setOnClickListener {
                        AlertDialogBuilder(activity!!)
                                .setTitle("Delete Wallpaper")
                                .setMessage(R.string.do_you_want_to_delete)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int -> lifecycleScope.launch { deleteWallpaper(item,position) } })
                                .setNegativeButton(android.R.string.no, null).show()
                    }
                } else {
                    // user is viewing someone else's upload
                    // give report option

                    actionView.text = "Report"
                    actionView.setTextColor(ContextCompat.getColor(activity!!, R.color.md_yellow_600))
                    actionView.setOnClickListener {
                        AlertDialogBuilder(activity!!)
                                .setTitle("Report Wallpaper")
                                .setMessage("Do you want to report this wallpaper?")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int -> lifecycleScope.launch { onReportWallpaper(item) } })
                                .setNegativeButton(android.R.string.no, null).show()
                    }
                }
                // The overlay hides itself 16 seconds after it is shown, whichever action was
                // offered.
                Handler().postDelayed({ actionLayout.visibility = View.GONE }, 16000)
            }
        }

    }

    private fun onReportWallpaper(item: WallpapersModel) {

    }

    /**
     * A lastIdIndex of 0 means the first page: the spinner is shown, items are replaced, and the
     * empty layout appears if none came back. A failed or null result leaves the list as it was,
     * but the spinner is still hidden and isLoading cleared.
     */
    suspend fun getWallpapers(userId: Int,lastIdIndex: Int){
        isLoading = true
        if(lastIdIndex == 0){
            binding.progress.visibility = View.VISIBLE
        }
        val result = WallpaperRepo.getUserWallpaper(userId,lastIdIndex)

        if (result.success && result.data != null) {
            val wallpapers = result.data!!
            if (lastIdIndex == 0) {
                adapter?.setItems(wallpapers)
                if (wallpapers.isEmpty()) {
                    binding.emptyLayout.visibility = View.VISIBLE
                }
            } else {
                adapter?.addItems(wallpapers)
            }
            // An empty page keeps the old cursor, so the next onLoadMore asks again from the same
            // id.
            if (wallpapers.isNotEmpty()) {
                // remember the id of the last wallpaper for paging
                lastWallpaperId = wallpapers[wallpapers.size - 1].wallpaperId
            }
            adapter?.refresh()
        }
        binding.progress.visibility = View.GONE

        isLoading = false
    }


    /**
     * Casts the host to ProfileActivity for the snackbar, so this only works when the fragment
     * sits in that activity. Error 503 gets a try-again message and any other failure a generic
     * one; on success the row is removed from the Room cache, then from the adapter, and the
     * snackbar is hidden in every case.
     */
    suspend fun deleteWallpaper(item: WallpapersModel,position: Int) {
        (activity as ProfileActivity).showSnackbar("Deleting wallpaper...")
        val wrapper = WallpaperRepo.deleteWallpapers(item.wallpaperId)

        if (!wrapper.success) {
            if (wrapper.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_again_later))
            } else {
                AppHelper.showShortToast(getString(R.string.went_wrong))
            }
        } else {
            AppDataBase.companion.getInstance().wallpapersDao.deleteWallpaperById(item.wallpaperId)
            AppHelper.showShortToast("Wallpaper deleted")
            adapter?.removeById(item.wallpaperId)
        }
        (activity as ProfileActivity).hideSnackbar()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE whose extras hold both "id" and "delete" is handled:
        // the item leaves the adapter at once, and the cached row is deleted in a coroutine.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null && data.extras != null) {
                if (data.extras!!.containsKey("id")) {
                    if (data.extras != null) {
                        if (data.extras!!.containsKey("delete")) {
                            val wallpaperId = data.extras!!.getInt("id")
                            adapter?.removeById(wallpaperId)
                            // delete from cache
                            lifecycleScope.launch {
                                AppDataBase.companion.getInstance().wallpapersDao.deleteWallpaperById(wallpaperId)
                            }
                        }
                    }
                }
            }
        }
    }
}
