/*
 * Shows one wallpaper full screen and lets the user like, download, set, report or delete it.
 * onCreate must first rebuild the model from the JSON extra that createIntent writes. It then
 * wires the buttons, fills the counters and loads a thumbnail followed by the medium image. Views,
 * downloads and likes all go through impressionAndUpdateData, which updates the shared
 * wallpaperModel from the server and stores a result intent for the caller; deletion and server
 * error 40 end the screen with a delete flag. Downloads run in DownloadWallpaperTask off the main
 * thread, and setting a wallpaper hands a Glide bitmap to WallpaperTarget with a mode chosen in a
 * bottom sheet.
 */
package com.norrovex.app.activities

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.App
import com.norrovex.app.AppIds
import com.norrovex.app.R
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.NotificationHelper
import com.norrovex.app.model.WallpapersModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.vanniktech.emoji.EmojiTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.senab.photoview.PhotoView
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import unnamed.ApiResult
import unnamed.DownloadOptionsDialogBinding
import unnamed.ImageGenerationCallback
import com.bumptech.glide.request.RequestListener
import unnamed.WallpaperFragment
import unnamed.MenuDialog
import unnamed.PermissionRequester
import com.bumptech.glide.request.target.Target
import unnamed.WallpaperRepo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

class FullScreenWallpaperActivity : BaseActivity() {

    /**
     * Gate for the like button. It is cleared in onCreate for the viewer's own wallpaper and on
     * the first tap, and it is never set back, so the button sends at most one like impression per
     * screen.
     */
    private var likeEnabled = true
    /**
     * Set by populateViews, and true when the viewer owns the wallpaper; the menu then offers
     * delete instead of report.
     */
    private var ownWallpaper = false
    /**
     * Zoom level saved just before the medium image replaces the thumbnail, so the PhotoView keeps
     * that zoom across the swap.
     */
    private var scale: Float = 1.0f

    /**
     * Kept as a field so WallpaperTarget can dismiss the sheet after the wallpaper is set or
     * fails.
     */
    var bottomSheet: BottomSheetDialog? = null
    /**
     * Filled only by readWallpaperFromIntent. onCreate finishes before any other use if that
     * fails, so later reads never hit an uninitialised lateinit.
     */
    private lateinit var wallpaperModel: WallpapersModel

    /**
     * Downloads one image URL into the save directory on a worker thread. Back on the main thread
     * it posts a notification, asks the media scanner to index the file and shows a toast with the
     * outcome.
     */
    private class DownloadWallpaperTask(private val imageUrl: String) :
        AsyncTask<Void, Void, File>() {

        /**
         * Copies in 16 KB chunks until read returns -1, writing only the bytes actually read so a
         * short final chunk is not padded. Both streams are closed in finally even when copying
         * throws, and each close swallows its own IOException so one failed close does not skip
         * the other.
         */
        private fun copyStream(input: InputStream, output: OutputStream) {
            try {
                val buffer = ByteArray(16 * 1024)
                var bytesRead: Int

                while (true) {
                    bytesRead = input.read(buffer)
                    if (bytesRead == -1) break
                    output.write(buffer, 0, bytesRead)
                }
            } finally {
                try {
                    input.close()
                } catch (ingore: IOException) {
                }
                try {
                    output.close()
                } catch (ingore: IOException) {
                }
            }
        }

        /**
         * Returns the app folder under external storage, creating it and its parents when missing;
         * null means the folder did not exist and could not be made.
         */
        fun getSaveDirectory(): File? {
            val writeDirectory =
                File(Environment.getExternalStorageDirectory().toString() + "/NorroVex Social/")
            if (!writeDirectory.exists() && !writeDirectory.mkdirs()) {
                return null
            }
            return writeDirectory
        }

        /**
         * Names the file from the URL's extension and the current day, month, year, hour and
         * minute. Two downloads with the same extension in the same minute therefore get the same
         * name, and the later FileOutputStream replaces the earlier file.
         */
        private fun buildFileName(): String {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(imageUrl)
            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm").format(Date())
            return "MI_$timeStamp.$fileExtension"
        }

        /**
         * Returns null for URLs not starting with "http", which also admits "https", and for any
         * IOException during connect or copy; only a fully copied file is returned.
         */
        override fun doInBackground(vararg params: Void?): File? {
            if (!imageUrl.startsWith("http")) return null
            val imageURL = URL(imageUrl)
            try {
                val destinationFile = File(getSaveDirectory(), buildFileName())
                val input = imageURL.openConnection().getInputStream()
                // If the output file cannot be opened, the already open input is closed before
                // rethrowing; an IOException then lands in the catch below and yields null.
                val output = try {
                    FileOutputStream(destinationFile)
                } catch (e: Exception) {
                    input.close()
                    throw e
                }
                // copyStream closes both streams once both are open, so they are not closed here.
                copyStream(input, output)
                return destinationFile
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the main thread with the worker's result. A null result skips the notification
         * and scan and only shows the failure toast.
         */
        override fun onPostExecute(result: File?) {
            val notificationHelper = NotificationHelper(App.instance)
            if (result != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // lets file:// URIs be handed to other apps without an exception
                    try {
                        val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                        m.invoke(null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                notificationHelper.showDownloadNotification(result)
                // Indexes the new file so gallery apps can find it; ScanCompletedListener only
                // logs when scanning ends.
                MediaScannerConnection.scanFile(
                    App.instance, arrayOf(result.absolutePath), null,
                    ScanCompletedListener()
                )
            }

            val message =
                if (result != null) "Saved file to $result" else "Failed to save file"
            AppHelper.showShortToast(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_wallpaper)

        // Must run before anything reads wallpaperModel; a missing or unparsable extra closes the
        // screen at once.
        if (!readWallpaperFromIntent()) {
            finish()
            return
        }

        val originalImage = wallpaperModel.imageOrignal
        // This is the text after the last '.' of the original URL. With no '.', lastIndexOf gives
        // -1 and the whole URL is tested. The set-wallpaper button is hidden when this text begins
        // with "gif".
        val extension = originalImage.substring(originalImage.lastIndexOf(".") + 1)

        // For example "…/pic.gif?v=2" gives "gif?v=2" and "…/clip.gifv" gives "gifv", and both
        // hide the button, while "…/pic.jpg" gives "jpg" and shows it.
        if (extension.startsWith("gif")) {
            findViewById<MaterialButton>(AppIds.set_wallpaper_button).visibility = View.GONE
        } else {
            findViewById<MaterialButton>(AppIds.set_wallpaper_button).visibility = View.VISIBLE
        }

        findViewById<ImageView>(AppIds.backButton).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(AppIds.menuButton).setOnClickListener {
            showUserPostMenu()
        }

        findViewById<MaterialButton>(AppIds.set_wallpaper_button)?.setOnClickListener {
            showSetWallpaperSheet(wallpaperModel.imageOrignal)
        }

        // Storage permission is requested first. The download options appear only when the
        // callback's result reports success; otherwise the tap has no visible effect.
        findViewById<LinearLayout>(AppIds.downloadButton).setOnClickListener {
            val imageGenerationCallback = object : ImageGenerationCallback {
                override fun onResponse(
                    result: ApiResult
                ) {
                    if (result.isSuccess()) {
                        showDownloadDialog()
                    }
                }
            }

            val dialog = PermissionRequester.with(this)
            dialog.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            dialog.runWithCallback(imageGenerationCallback)
        }

        findViewById<EmojiTextView>(AppIds.userName).setOnClickListener {
            startActivity(
                ProfileActivity.getStartActivityIntent(
                    this,
                    wallpaperModel.userId
                )
            )
        }

        // Fills the texts from the intent's copy of the model, before the "view" impression
        // replaces them with server values.
        populateViews()
        // lifecycleScope cancels the call if the activity is destroyed before the server answers.
        lifecycleScope.launch {
            impressionAndUpdateData("view")
        }

        val photoView = findViewById<PhotoView>(AppIds.imageView)

        // The thumbnail shows at once; the medium image loaded below replaces it when ready.
        AppHelper.loadImageIntoView(photoView, wallpaperModel.imageThumb, null)

        AppHelper.loadImageWithListener(wallpaperModel.imageMedium, object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false leaves failure handling to Glide. The progress bar stays visible
                // because only onResourceReady hides it.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                findViewById<ProgressBar>(AppIds.progress).visibility = View.GONE
                // Zoom is read before the reload and reapplied after it, so a user who zoomed the
                // thumbnail keeps that level on the medium image.
                scale = findViewById<PhotoView>(AppIds.imageView).scale
                AppHelper.loadImageIntoView(
                    findViewById<PhotoView>(AppIds.imageView),
                    wallpaperModel.imageMedium,
                    null
                )
                findViewById<PhotoView>(AppIds.imageView).setScale(scale)
                // True tells Glide the resource was handled here, so Glide does not deliver it to
                // the request's own target.
                return true
            }
        })

        // The owner cannot like their own wallpaper; the like handler checks this flag.
        if (wallpaperModel.userId == App.instance.helper.user.userId) {
            likeEnabled = false
        }
    }

    /**
     * The "wallpaper_id" extra holds the whole model as JSON, in the form createIntent writes.
     * Returns false when the extra is missing or parses to null, and onCreate then finishes.
     */
    private fun readWallpaperFromIntent(): Boolean {
        if (intent != null &&
            intent.extras != null &&
            intent.extras!!.containsKey("wallpaper_id")
        ) {
            val model: WallpapersModel? = Gson().fromJson<WallpapersModel>(
                intent!!.extras!!.getString("wallpaper_id", ""),
                WallpapersModel::class.java
            )
            if (model != null) {
                wallpaperModel = model
                return true
            }
        }
        return false
    }

    /**
     * Builds a dialog with three download rows: standard uses the thumbnail URL, HD the medium URL
     * and original the original URL. Each row starts its own download task, records a "download"
     * impression and closes the dialog.
     */
    private fun showDownloadDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.download_options_dialog, null)
        val binding = DownloadOptionsDialogBinding.bind(dialogView)
        val dialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        binding.closeButton.setOnClickListener(
            DismissClickListener(
                dialog
            )
        )

        binding.hdlayout.setOnClickListener {
            AppHelper.showShortToast("Downloading started")
            DownloadWallpaperTask(wallpaperModel.imageMedium).execute()
            // GlobalScope keeps the impression call running after the dialog or activity is gone.
            // Dispatchers.Main keeps it on the main thread because it updates views.
            GlobalScope.launch(Dispatchers.Main) {
                impressionAndUpdateData("download")
            }
            dialog.dismiss()
        }

        binding.sdLayout.setOnClickListener {
            AppHelper.showShortToast("Downloading started")
            DownloadWallpaperTask(wallpaperModel.imageThumb).execute()
            GlobalScope.launch(Dispatchers.Main) {
                impressionAndUpdateData("download")
            }
            dialog.dismiss()
        }

        binding.originalLayout.setOnClickListener {
            AppHelper.showShortToast("Downloading started")
            DownloadWallpaperTask(wallpaperModel.imageOrignal).execute()
            GlobalScope.launch(Dispatchers.Main) {
                impressionAndUpdateData("download")
            }
            dialog.dismiss()
        }

        // Each parse result supplies, for one of the three URLs, a size that is shown in KB, plus
        // a width and a height.
        val sizeParserThumb = WallpaperFragment.parse(wallpaperModel.imageThumb)
        val sizeParserMedium = WallpaperFragment.parse(wallpaperModel.imageMedium)
        val sizeParserOrignal = WallpaperFragment.parse(wallpaperModel.imageOrignal)

        val dataSize = sizeParserThumb.size
        val mediumSize = sizeParserMedium.size
        val originalSize = sizeParserOrignal.size

        // Sizes up to 1023 show as KB, and larger ones are divided by 1024 with two decimals: 512
        // shows "512 KB", 1536 shows "1.50 MB". A null or non-positive size hides the label.
        if (dataSize != null && dataSize > 0) {
            if (dataSize <= 1023) {
                binding.sdSize.text = "$dataSize KB"
            } else {
                binding.sdSize.text = String.format("%.2f", dataSize / 1024.0f) + " MB"
            }
        } else {
            binding.sdSize.visibility = View.GONE
        }

        // Equal medium and original sizes, including both null, hide the whole HD row as a repeat
        // of the original. Otherwise only the size label is hidden, when the medium size is
        // missing or not positive.
        if (mediumSize == originalSize) {
            binding.hdlayout.visibility = View.GONE
        } else if (mediumSize != null && mediumSize > 0) {
            if (mediumSize <= 1023) {
                binding.hdSize.text = "$mediumSize KB"
            } else {
                binding.hdSize.text = String.format("%.2f", mediumSize / 1024.0f) + " MB"
            }
        } else {
            binding.hdSize.visibility = View.GONE
        }

        if (originalSize != null && originalSize > 0) {
            if (originalSize <= 1023) {
                binding.orignalSize.text = "$originalSize KB"
            } else {
                binding.orignalSize.text = String.format("%.2f", originalSize / 1024.0f) + " MB"
            }
        } else {
            binding.orignalSize.visibility = View.GONE
        }

        // Resolutions are always written, even for a row whose size label was hidden, as width,
        // "X", height, e.g. "1080X1920".
        binding.sdResolution.text = "${sizeParserThumb.width}X${sizeParserThumb.height}"
        binding.hdResolution.text = "${sizeParserMedium.width}X${sizeParserMedium.height}"
        binding.originalResolution.text = "${sizeParserOrignal.width}X${sizeParserOrignal.height}"

        dialog.setContentView(dialogView)
        dialog.setCancelable(true)

        // From Lollipop the dialog draws the status bar background itself, tinted with the
        // translucent black colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.window!!.statusBarColor = resources.getColor(R.color.blackTransparent)
        }
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Owners and users whose userType is 3 get the delete menu, and everyone else gets the report
     * menu; the same test then picks the confirmation dialog. Only the first entry (which == 0)
     * acts, and the request starts in lifecycleScope only after the user confirms.
     */
    private fun showUserPostMenu() {
        val builder = MenuDialog.Builder(this)
        builder.setMenu(
            if (ownWallpaper || App.instance.helper.user.userType === 3)
                R.menu.menu_delete
            else
                R.menu.menu_report, DialogInterface.OnClickListener { dialog, which ->
                if (which == 0) {
                    if (ownWallpaper || App.instance.helper.user.userType === 3) {
                        AlertDialogBuilder(this)
                            .setTitle("Delete Wallpaper")
                            .setMessage(R.string.do_you_want_to_delete)
                            .setIcon(android.R.drawable.ic_menu_delete)
                            .setPositiveButton(R.string.yes) { dialog, which ->
                                lifecycleScope.launch {
                                    deleteApi()
                                }
                            }
                            .setNegativeButton(android.R.string.no, null)
                            .show()
                    } else {
                        AlertDialogBuilder(this)
                            .setTitle("Report image")
                            .setMessage("Do you want to report this image?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(R.string.yes) { dialog, which ->
                                lifecycleScope.launch {
                                    reportApi()
                                }
                            }
                            .setNegativeButton(android.R.string.no, null)
                            .show()
                    }
                }
            })
        builder.show()
    }

    /**
     * Attaches the like tap handler. It may be attached more than once, but the first tap clears
     * likeEnabled, so later taps do nothing.
     */
    private fun setLikeListener() {
        findViewById<LinearLayout>(AppIds.likeButton).setOnClickListener {
            if (likeEnabled) {
                likeEnabled = false
                lifecycleScope.launch {
                    impressionAndUpdateData("like")
                }
            }
        }
    }

    private fun animateView(viewToAnimate: ImageView) {
        val animation = AnimationUtils.loadAnimation(this, R.anim.small_to_gig)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Applies one impression, "view", "download" or "like". A like is shown before any server
     * reply: the count goes up by one, the icon turns pink and animates, and a result intent
     * carries the model with the viewer's id as wallpaperLikeId.
     */
    private suspend fun impressionAndUpdateData(impression: String) {
        if (impression == "like") {
            wallpaperModel.likes += 1
            findViewById<TextView>(AppIds.likeCounter).text = wallpaperModel.likes.toString()
            findViewById<ImageView>(AppIds.likeIcon).setImageResource(R.drawable.ic_favorite)
            findViewById<ImageView>(AppIds.likeIcon).setColorFilter(
                ContextCompat.getColor(
                    this@FullScreenWallpaperActivity,
                    R.color.md_pink_A400
                )
            )

            val intent =
                Intent()
            intent.putExtra("id", wallpaperModel.wallpaperId)
            wallpaperModel.wallpaperLikeId =
                App.instance.helper.user.userId.toString()
            intent.putExtra(
                "model",
                Gson().toJson(wallpaperModel)
            )
            setResult(Activity.RESULT_OK, intent)
            animateView(findViewById<ImageView>(AppIds.likeIcon))
        }

        // For the owner, view and download impressions never reach the server. The like area is
        // only revealed and wired, and the flag cleared in onCreate keeps its taps inert.
        if (wallpaperModel.userId == App.instance.helper.user.userId && impression != "like") {
            findViewById<ProgressBar>(AppIds.progress2)!!.visibility = View.GONE
            findViewById<LinearLayout>(AppIds.likeView)!!.visibility = View.VISIBLE

            setLikeListener()
            return
        }
        // All other cases send the impression and take the server's counts. On success the like
        // handler is attached only when the server reports no like from this user, the returned
        // model becomes the caller's result and the views refresh. Error 40 returns a delete flag
        // and closes the screen; any other failure leaves the screen as it was.
        val response = WallpaperRepo.wallpaperImpression(wallpaperModel.wallpaperId, impression)
        if (response.success && response.data != null) {
            findViewById<ProgressBar>(AppIds.progress2)!!.visibility = View.GONE
            findViewById<LinearLayout>(AppIds.likeView)!!.visibility = View.VISIBLE
            if (response.data!!.wallpaperLikeId == null) {
                setLikeListener()
            }
            wallpaperModel.likes = response.data!!.likes
            wallpaperModel.downloads = response.data!!.downloads
            wallpaperModel.views = response.data!!.views
            wallpaperModel.wallpaperLikeId = response.data!!.wallpaperLikeId
            val intent =
                Intent()
            intent.putExtra("id", wallpaperModel.wallpaperId)
            intent.putExtra(
                "model",
                Gson().toJson(response.data)
            )
            setResult(Activity.RESULT_OK, intent)
            populateViews()
        } else if (response.error == 40) {
            val intent =
                Intent()
            intent.putExtra("id", wallpaperModel.wallpaperId)
            intent.putExtra("delete", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Copies the model into the texts and sets ownWallpaper. A liked model reveals the like area
     * with a pink filled icon. An unliked model leaves the icon and spinner unchanged, and
     * impressionAndUpdateData reveals the area later.
     */
    private fun populateViews() {

        ownWallpaper = wallpaperModel.userId == App.instance.helper.user.userId
        findViewById<TextView>(AppIds.likeCounter).text = wallpaperModel.likes.toString()
        findViewById<TextView>(AppIds.downloadCounter).text = wallpaperModel.downloads
        findViewById<EmojiTextView>(AppIds.userName).text = wallpaperModel.userName
        findViewById<TextView>(AppIds.views).text = wallpaperModel.views
        findViewById<TextView>(AppIds.fTitle).text = wallpaperModel.title

        if (wallpaperModel.wallpaperLikeId != null) {
            findViewById<ProgressBar>(AppIds.progress2)!!.visibility = View.GONE
            findViewById<LinearLayout>(AppIds.likeView)!!.visibility = View.VISIBLE
            findViewById<ImageView>(AppIds.likeIcon).setImageResource(R.drawable.ic_favorite)
            findViewById<ImageView>(AppIds.likeIcon).setColorFilter(
                ContextCompat.getColor(
                    this@FullScreenWallpaperActivity,
                    R.color.md_pink_A400
                )
            )
        }
    }

    /**
     * Sends a single report request; the outcome is shown only as a toast.
     */
    private suspend fun reportApi() {
        val response = WallpaperRepo.reportWallpaper(wallpaperModel.wallpaperId)
        if (response.success) {
            AppHelper.showShortToast("Reported successfully.")
        } else {
            AppHelper.showShortToast(getString(R.string.try_again_later))
        }
    }

    /**
     * Shows a loader, then on success returns a delete flag to the caller and finishes. Error 503
     * and other failures only show different toasts. The loader is hidden after every outcome.
     */
    private suspend fun deleteApi() {
        showLoader(findViewById<RelativeLayout>(AppIds.mainLayout), "Deleting wallpaper...")
        val response = WallpaperRepo.deleteWallpapers(wallpaperModel.wallpaperId)
        if (response.success) {
            AppHelper.showShortToast("Wallpaper deleted")
            val intent = Intent()
            intent.putExtra("id", wallpaperModel.wallpaperId)
            intent.putExtra("delete", true)
            setResult(RESULT_OK, intent)
            finish()
        } else if (response.error==503){
            AppHelper.showShortToast(getString(R.string.try_again_later))
        } else {
            AppHelper.showShortToast("Some thing went wrong")
        }
        hideLoader(findViewById<RelativeLayout>(AppIds.mainLayout))
    }

    /**
     * Loads the full bitmap through Glide with the application context, so the load is not tied to
     * this activity's lifecycle. WallpaperTarget then applies it with the given mode.
     */
    private fun loadWallpaperBitmap(url: String, mode: Int, progressBar: ProgressBar) {
        Glide.with(App.instance)
            .asBitmap()
            .load(url).into(WallpaperTarget(this, mode, progressBar))
    }

    /**
     * c is the image URL. Each option shows the sheet's spinner and loads the bitmap with mode 1
     * for home, 2 for lock or 3 for both; the sheet is kept in bottomSheet so WallpaperTarget can
     * close it.
     */
    private fun showSetWallpaperSheet(c: String) {
        val view = layoutInflater.inflate(R.layout.set_wallpaper_bottom_sheet, null)
        bottomSheet = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        bottomSheet?.setContentView(view!!)

        view.findViewById<LinearLayout>(AppIds.homeScreen)!!.setOnClickListener {
            view.findViewById<ProgressBar>(AppIds.wallpaper_progress).visibility = View.VISIBLE
            loadWallpaperBitmap(
                c,
                1,
                view.findViewById<ProgressBar>(AppIds.wallpaper_progress)
            )
        }

        view.findViewById<LinearLayout>(AppIds.lockScreen)!!.setOnClickListener {
            view.findViewById<ProgressBar>(AppIds.wallpaper_progress).visibility = View.VISIBLE
            loadWallpaperBitmap(
                c,
                2,
                view.findViewById<ProgressBar>(AppIds.wallpaper_progress)
            )
        }

        view.findViewById<LinearLayout>(AppIds.bothScreens)!!.setOnClickListener {
            view.findViewById<ProgressBar>(AppIds.wallpaper_progress).visibility = View.VISIBLE
            loadWallpaperBitmap(
                c,
                3,
                view.findViewById<ProgressBar>(AppIds.wallpaper_progress)
            )
        }
        bottomSheet?.show()
    }

    companion object {
        /**
         * Serialises the whole model to JSON under the "wallpaper_id" key, the form
         * readWallpaperFromIntent expects.
         */
        fun createIntent(context: Context, wallpapersModel: WallpapersModel): Intent {
            val intent = Intent(context, FullScreenWallpaperActivity::class.java)
            intent.putExtra("wallpaper_id", Gson().toJson(wallpapersModel))
            return intent
        }
    }
}
