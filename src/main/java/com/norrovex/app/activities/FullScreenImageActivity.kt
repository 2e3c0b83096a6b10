/*
 * Shows a swipeable full-screen gallery of image URLs passed in intent extras, in one of three
 * modes: giphy, post (with like, comment and report controls) or plain. onCreate reads the extras,
 * drops out on a bad list or index, then builds a pager that creates one ImageFragment per URL and
 * keeps a page counter in step. The menu button opens a MenuDialog whose first item asks for
 * storage permission, downloads the current page with Glide and hands the file to
 * DownloadImageTask, which copies it into downloadDir off the main thread. In post mode a like
 * updates the screen and model first, then sends the request in GlobalScope and sets the activity
 * result, while a report picks a reason in a dialog and sends it in lifecycleScope. The companion
 * builds the launching intents with the extra keys onCreate reads.
 */
package com.norrovex.app.activities

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.NotificationHelper
import com.norrovex.app.model.PostsModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.utils.WindowHelper
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import androidx.appcompat.app.AlertDialog
import com.norrovex.app.activities.FullScreenImageBinding
import com.norrovex.app.activities.ImageFragment
import unnamed.MenuDialog
import unnamed.PermissionRequester
import unnamed.PostReportDialogBinding
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class FullScreenImageActivity : BaseActivity() {

    /**
     * Set in onCreate and used by almost every other method, so none of them may run before
     * onCreate has assigned it.
     */
    private lateinit var binding: FullScreenImageBinding
    private lateinit var viewPager: ViewPager
    /**
     * Holds the fragment most recently built by getItem, which can be a neighbouring page the
     * pager prepared rather than the one on screen.
     */
    private var imageFragment: ImageFragment? = null
    /**
     * URLs shown one per page. Replaced by the "images" extra; with no extras at all it stays an
     * empty list, giving a pager with zero pages.
     */
    var images: ArrayList<String>? = ArrayList()
        private set
    /**
     * Zero-based page shown first, read from "image_index"; getInt gives 0 when the key is absent.
     */
    var defaultIndex = 0
        private set
    private var isGiphy = false
    /**
     * True only when a "groupListModel" extra is present and giphy is off; toggleChromeVisibility
     * does nothing unless it is set.
     */
    private var isPostMode = false
    /**
     * Deserialized from JSON in onCreate; likePost changes its like fields in place, and
     * onMenuClick, onLikeClick and onCommentClick branch on or pass it.
     */
    private var post: PostsModel? = null
    private var reportDialog: Dialog? = null
    private var reportBinding: PostReportDialogBinding? = null
    /**
     * 0 means no reason chosen; the four check boxes set 1 to 4. openReportDialog resets it to 0
     * each time, and ReportClickListener will not confirm while it is 0.
     */
    private var reportReason = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout's generated binding must really be a FullScreenImageBinding, or this cast
        // throws ClassCastException.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_fullscreen_image
        ) as FullScreenImageBinding
        viewPager = findViewById<View>(R.id.view_pager) as ViewPager
        WindowHelper.setFullScreen(this)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            images = extras.getStringArrayList("images")
            defaultIndex = extras.getInt("image_index")
            isGiphy = extras.getBoolean("giphy", false)
            // getStringArrayList gives null when the key is missing or holds another type; the
            // activity closes instead of showing nothing.
            if (images == null) {
                finish()
                return
            }
            // With 3 images, index 3 or higher closes the activity; only the upper bound is
            // checked.
            if (defaultIndex >= images!!.size) {
                finish()
                return
            }
            // Giphy wins over post mode: when both extras are present the post JSON is never read
            // and the footer is hidden.
            if (isGiphy) {
                binding.giphy.visibility = View.VISIBLE
                binding.up.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack))
                binding.header.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBlack))
                binding.footer.visibility = View.GONE
            } else if (extras.containsKey("groupListModel")) {
                // isPostMode is set even when fromJson returns null; in that case only the footer
                // setup below is skipped.
                post = Gson().fromJson(extras.getString("groupListModel"), PostsModel::class.java)
                isPostMode = true
                if (post != null) {
                    // A non-empty postImpressionType is treated as already liked, so the like
                    // icons start in their on state.
                    if (!TextUtils.isEmpty(post!!.postImpressionType)) {
                        binding.likePost.setImageResource(R.drawable.wall2_like_post_on)
                        binding.likee.setImageResource(R.drawable.wall2_likee_on)
                        binding.likee.setColorFilter(ContextCompat.getColor(this, R.color.colorfb))
                        binding.moreInfo.setTextColor(resources.getColor(R.color.colorfb))
                    } else {
                        binding.likePost.setImageResource(R.drawable.wall2_like_post_off)
                        binding.likePost.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
                        binding.moreInfo.setTextColor(resources.getColor(R.color.colorWhite))
                        binding.likee.setImageResource(R.drawable.wall2_likee_off)
                        binding.likee.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
                    }
                    binding.postCounter.text = post!!.totalLikes.toString()
                    // Example: 1 comment shows "1" plus R.string.comment; 0 or 2 comments use the
                    // plural R.string.comments.
                    if (post!!.totalComments == 1) {
                        binding.totalComments.text = String.format(
                            Locale.getDefault(),
                            "%s %s",
                            post!!.totalComments.toString(),
                            getString(R.string.comment)
                        )
                    } else {
                        binding.totalComments.text = String.format(
                            Locale.getDefault(),
                            "%s %s",
                            post!!.totalComments.toString(),
                            getString(R.string.comments)
                        )
                    }
                }
            } else {
                binding.footer.visibility = View.GONE
            }
        }
        // getCount and getItem read the images field at call time, so the pager size follows
        // whatever list that field holds.
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager
        ) {
            override fun getCount(): Int {
                return images!!.size
            }

            override fun getItem(position: Int): Fragment {
                imageFragment = ImageFragment.newInstance(images!![position])
                return imageFragment!!
            }
        }
        // The counter is one-based: opening at index 0 of 3 shows "1/3", and onPageSelected
        // rewrites it as i + 1 on each swipe.
        if (images!!.size > 1) {
            binding.counter.text = (defaultIndex + 1).toString() + "/" + images!!.size
            binding.counter.visibility = View.VISIBLE
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
                override fun onPageSelected(i: Int) {
                    binding.counter.text = (i + 1).toString() + "/" + images!!.size
                }

                override fun onPageScrollStateChanged(i: Int) {}
            })
        } else {
            binding.counter.visibility = View.GONE
        }
        // This always passes once the earlier index check did; with no extras the list is empty, 0
        // > 0 fails, and the pager stays on its default.
        if (images!!.size > defaultIndex) {
            viewPager.currentItem = defaultIndex
        }
        hideActionBar()
    }

    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * A post gets the menu with download and report items; every other mode gets the save-only
     * menu.
     */
    fun onMenuClick(view: View?) {
        if (post != null) {
            showDownloadOptions()
        } else {
            showSaveOptions()
        }
    }

    /**
     * Only an unliked post is sent, so repeat taps do nothing; likePost checks the same field
     * again.
     */
    fun onLikeClick(view: View?) {
        if (post != null) {
            if (TextUtils.isEmpty(post!!.postImpressionType)) {
                likePost(post!!)
            }
        }
    }

    /**
     * post is passed as is, so outside post mode CommentsActivity receives null.
     */
    fun onCommentClick(view: View?) {
        startActivity(CommentsActivity.createIntentWithIndex(this, post, true))
    }

    /**
     * The callback index i picks the action: 0 downloads the current image, 1 opens the report
     * dialog; both follow the item order of R.menu.full_screen_image_menu.
     */
    private fun showDownloadOptions() {
        val menuDialogBuilder = MenuDialog.Builder(this)
        menuDialogBuilder.setMenu(
            R.menu.full_screen_image_menu
        ) { dialogInterface, i ->
            if (i == 0) {
                val permissionRequester = PermissionRequester.with(this@FullScreenImageActivity)
                permissionRequester.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissionRequester.callback { permissionsResult ->
                    if (permissionsResult != null && permissionsResult.isGranted()) {
                        // The progress dialog can be cancelled by the user and closes as soon as
                        // Glide delivers the file, before the copy is done; the copy's own outcome
                        // comes from the task's toast.
                        val dialog = ProgressDialog.show(
                            this@FullScreenImageActivity,
                            null,
                            "Downloading...",
                            true,
                            true
                        )
                        // The page is captured when the download starts, so swiping away while
                        // Glide works still saves the image that was chosen.
                        val index = viewPager.currentItem
                        Glide.with(this@FullScreenImageActivity)
                            .download(
                                images?.get(index) ?: ""
                            ).into(object : SimpleTarget<File>() {
                                override fun onResourceReady(
                                    resource: File,
                                    transition: Transition<in File>?
                                ) {
                                    // Glide's downloaded file is copied, not moved, into the
                                    // folder given by downloadDir, converted to a string.
                                    DownloadImageTask(
                                        images!![index],
                                        resource,
                                        downloadDir.toString()
                                    ).execute()
                                    dialog?.cancel()
                                }
                            })
                    }
                }
            } else if (i == 1) {
                openReportDialog(post)
            }
        }
        menuDialogBuilder.show()
    }

    /**
     * Same permission, Glide download and copy path as showDownloadOptions, but with only the save
     * item and no report action.
     */
    private fun showSaveOptions() {
        val menuDialogBuilder = MenuDialog.Builder(this)
        menuDialogBuilder.setMenu(
            R.menu.full_screen_menu
        ) { dialogInterface, i ->
            if (i == 0) {
                val permissionRequester = PermissionRequester.with(this@FullScreenImageActivity)
                permissionRequester.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permissionRequester.callback { permissionsResult ->
                    if (permissionsResult != null && permissionsResult.isGranted()) {
                        val dialog = ProgressDialog.show(
                            this@FullScreenImageActivity,
                            null,
                            "Downloading...",
                            true,
                            true
                        )
                        val index = viewPager.currentItem
                        Glide.with(this@FullScreenImageActivity)
                            .download(images!![index]).into(object : SimpleTarget<File>() {
                                override fun onResourceReady(
                                    resource: File,
                                    transition: Transition<in File>?
                                ) {
                                    DownloadImageTask(
                                        images!![index],
                                        resource,
                                        downloadDir.toString()
                                    ).execute()
                                    dialog?.cancel()
                                }
                            })
                    }
                }
            }
        }
        menuDialogBuilder.show()
    }

    /**
     * A folder under the external storage root, created on first use; the getter gives null when
     * the folder neither exists nor can be made.
     */
    val downloadDir: File?
        get() {
            val file = File(Environment.getExternalStorageDirectory().toString() + "/NorroVex Social/")
            return if (file.exists() || file.mkdirs()) file else null
        }

    private fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Only in post mode: footer and header each flip between shown and hidden, going by their own
     * current visibility, fading over 200 ms. Hiding the footer puts the window in sticky
     * immersive full screen and installs a SystemUiListener to keep it there; showing it keeps
     * only IMMERSIVE_STICKY and installs a listener that calls WindowHelper.setFullScreen again.
     */
    fun toggleChromeVisibility() {
        if (!isPostMode) {
            return
        }
        if (binding.footer.visibility == View.VISIBLE) {
            // Visibility becomes GONE only when the fade ends, so a second toggle during the fade
            // still sees VISIBLE and starts another fade-out.
            binding.footer.animate().setDuration(200).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.footer.visibility = View.GONE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val uiFlags =
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            window.decorView.systemUiVisibility = uiFlags
                            window.decorView
                                .setOnSystemUiVisibilityChangeListener(
                                    SystemUiListener(
                                        window.decorView,
                                        uiFlags
                                    )
                                )
                        }
                    }
                })
        } else {
            binding.footer.visibility = View.VISIBLE
            // Alpha is reset to 0 first because onCreate hides the footer with GONE alone, leaving
            // alpha at 1; without this the fade-in would start fully opaque.
            binding.footer.alpha = 0f
            binding.footer.animate().setDuration(200).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.footer.visibility = View.VISIBLE
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            window.decorView.systemUiVisibility = uiFlags
                            val decorView = window.decorView
                            // Whenever the system reports the FULLSCREEN bit cleared, such as when
                            // the bars are revealed, the flags and full-screen window setup are
                            // applied again.
                            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    decorView.systemUiVisibility = uiFlags
                                    WindowHelper.setFullScreen(this@FullScreenImageActivity)
                                }
                            }
                        }
                    }
                })
        }
        if (binding.header.visibility == View.VISIBLE) {
            binding.header.animate().setDuration(200).alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.header.visibility = View.GONE
                    }
                })
        } else {
            binding.header.visibility = View.VISIBLE
            binding.header.alpha = 0f
            binding.header.animate().setDuration(200).alpha(1f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.header.visibility = View.VISIBLE
                    }
                })
        }
    }

    /**
     * Public route to the post menu; it shows the same download-and-report menu whether or not
     * post is set.
     */
    fun showDownloadMenu() {
        showDownloadOptions()
    }

    /**
     * A new dialog and binding are built on every call. The four check boxes act as one
     * single-choice group: checking one unchecks the other three and records its reason code.
     */
    private fun openReportDialog(post: PostsModel?) {
        reportReason = 0
        val view = LayoutInflater.from(this).inflate(R.layout.post_report_dialog, null)
        reportBinding = PostReportDialogBinding.bind(view)
        reportDialog = Dialog(this, R.style.MaterialDialogSheetAnim)
        reportBinding?.closeButton?.setOnClickListener { reportDialog!!.dismiss() }
        // Unchecking the other boxes fires their listeners with checked false, which only turns
        // their text black; reportReason keeps the code of the box last checked.
        reportBinding?.typeAdult?.setOnCheckedChangeListener { compoundButton, checked ->
            if (checked) {
                reportReason = 1
                reportBinding?.reportButton?.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                reportBinding?.typeHate?.isChecked = false
                reportBinding?.typeother?.isChecked = false
                reportBinding?.typeViolent?.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            }
        }
        reportBinding?.typeViolent?.setOnCheckedChangeListener { compoundButton, checked ->
            if (checked) {
                reportReason = 2
                reportBinding?.reportButton?.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                reportBinding?.typeHate?.isChecked = false
                reportBinding?.typeother?.isChecked = false
                reportBinding?.typeAdult?.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            }
        }
        reportBinding?.typeHate?.setOnCheckedChangeListener { compoundButton, checked ->
            if (checked) {
                reportReason = 3
                reportBinding?.reportButton?.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                reportBinding?.typeViolent?.isChecked = false
                reportBinding?.typeother?.isChecked = false
                reportBinding?.typeAdult?.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            }
        }
        reportBinding?.typeother?.setOnCheckedChangeListener { compoundButton, checked ->
            if (checked) {
                reportReason = 4
                reportBinding?.reportButton?.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                reportBinding?.typeViolent?.isChecked = false
                reportBinding?.typeHate?.isChecked = false
                reportBinding?.typeAdult?.isChecked = false
                compoundButton.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.com_facebook_messenger_blue
                    )
                )
            } else {
                compoundButton.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
            }
        }
        // The listener keeps this activity and the post, and reads reportReason only when the
        // button is pressed, so the final choice is what gets sent.
        reportBinding?.reportButton?.setOnClickListener(
            ReportClickListener(
                this,
                post
            )
        )
        reportDialog!!.setContentView(view)
        reportDialog!!.setCancelable(true)
        // A status bar colour can only be set on Lollipop and later, and it needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reportDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            reportDialog!!.window!!.statusBarColor =
                ContextCompat.getColor(this, R.color.blackTransparent)
        }
        // A transparent window background leaves only the inflated layout visible around its own
        // shape.
        reportDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        reportDialog!!.show()
    }

    /**
     * The update is optimistic: icons, model and counter change first, and the network outcome
     * never touches them. Example: totalLikes 4 shows 5 at once, and the result intent carries 5.
     */
    private fun likePost(post: PostsModel) {
        if (!TextUtils.isEmpty(post.postImpressionType)) {
            return
        }
        binding.likePost.setImageResource(R.drawable.wall2_like_post_on)
        binding.likee.setImageResource(R.drawable.wall2_likee_on)
        binding.likee.setColorFilter(ContextCompat.getColor(this, R.color.colorfb))
        // Any non-empty value marks the post liked, so onLikeClick and the guard above ignore
        // later taps.
        post.postImpressionType = "1"
        post.totalLikes = post.totalLikes + 1
        binding.postCounter.text = post.totalLikes.toString()

        // GlobalScope is not tied to this activity, so the request keeps running after the screen
        // is finished.
        GlobalScope.launch {
            try {
                WebService.getInstance().likePost(post.postId, 1)
            } catch (e: Exception) {
                // Certificate failures get one retry with a fresh client
                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                    // The retry runs only when two fetchCer(true) calls in a row both return true.
                    if (WebService.fetchCer(true)) {
                        if (WebService.fetchCer(true)) {
                            WebService.initRetrofit()
                            runCatching {
                                WebService.getInstance().likePost(post.postId, 1)
                            }.getOrNull() ?: (DataResponse::class.java.newInstance() as BaseResponse).apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                        }
                    }
                    (DataResponse::class.java.newInstance() as BaseResponse).apply {
                        error = 503
                        msg = "Error connecting to server!"
                    }
                }
                if (e.message?.contains("was cancelled") == true) {
                    (DataResponse::class.java.newInstance() as BaseResponse).apply {
                        error = 503
                        msg = ""
                    }
                } else {
                    (DataResponse::class.java.newInstance() as BaseResponse).apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            }
        }
        // The result is set on every like, so the caller gets post_id, the new like_count and
        // action true when this activity finishes.
        val intent = Intent()
        intent.putExtra("post_id", post.postId)
        intent.putExtra("like_count", post.totalLikes)
        intent.putExtra("action", true)
        setResult(RESULT_OK, intent)
    }

    /**
     * Needs a post and a signed-in user from App.instance.helper; either missing returns without
     * feedback. The progress dialog cannot be cancelled by the user and stays until the request
     * coroutine dismisses it.
     */
    private fun reportPost(o: PostsModel?) {
        if (o == null) {
            return
        }
        val user = App.instance.helper.user
        if (user != null) {
            val dialog = ProgressDialog.show(
                this,
                null,
                "Reporting this Post...",
                true,
                false
            )
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            lifecycleScope.launch {
                // Every exception is turned into a BaseResponse with error 503, so the code after
                // this always has a response to read.
                val resp: BaseResponse = try {
                    WebService.getInstance().reportPost(o.postId, reportReason)
                } catch (t: Exception) {
                    // Certificate failures get one retry with a fresh client
                    if (t.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                        // Both fetchCer(true) calls must return true before Retrofit is rebuilt
                        // and the report sent again; otherwise the result carries "Error
                        // connecting to server!".
                        if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                            WebService.initRetrofit()
                            runCatching {
                                WebService.getInstance().reportPost(o.postId, reportReason)
                            }.getOrNull() ?: BaseResponse::class.java.newInstance().apply {
                                error = 503
                                msg = "Some thing went wrong please try again later!"
                            }
                        } else {
                            BaseResponse::class.java.newInstance().apply {
                                error = 503
                                msg = "Error connecting to server!"
                            }
                        }
                    } else if (t.message?.contains("was cancelled") == true) {
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = ""
                        }
                    } else {
                        BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                // Only a success shows a toast; otherwise the progress dialog just closes.
                if (resp.success) {
                    AppHelper.showShortToast("Report successfully sent!")
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Handles the report button: with a reason chosen it asks for confirmation in an AlertDialog,
     * otherwise it asks the user to pick one.
     */
    private class ReportClickListener(val activity: FullScreenImageActivity, val model: PostsModel?) : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity.reportReason > 0) {
                    AlertDialog.Builder(
                        activity
                    ).setTitle("Report Post")
                        .setMessage("Do you really want to report Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, ReportConfirmListener(this))
                        .setNegativeButton(android.R.string.no, null).show()
                } else {
                    AppHelper.showShortToast("Select reason for reporting.")
                }
            }

            /**
             * Starts the report, then closes the report sheet at once; reportPost works in a
             * coroutine, so the sheet closes before any reply.
             */
            class ReportConfirmListener(val listener: ReportClickListener) : DialogInterface.OnClickListener {
                override fun onClick(
                    dialog: DialogInterface,
                    which: Int
                ) {
                    listener.activity.reportPost(listener.model)
                    listener.activity.reportDialog!!.dismiss()
                }

            }

        }

    /**
     * Copies the file Glide downloaded (src) into the folder path under a time-stamped name off
     * the main thread; onPostExecute then runs on the main thread to notify, start a media scan
     * and show a toast.
     */
    private class DownloadImageTask(private val imageUrl: String, private val src: File, private val path: String) : AsyncTask<Void, Void, File?>() {
            private fun copyStream(input: InputStream, output: OutputStream) {
                var bytesRead: Int
                try {
                    // Reads in 16 KiB chunks; the loop ends when read returns 0 or -1 at end of
                    // stream.
                    val buffer = ByteArray(16 * 1024)
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead)
                    }
                } finally {
                    // Both streams are closed even if the copy throws; close errors are swallowed
                    // so that the copy's own exception is the one passed up.
                    try {
                        input.close()
                    } catch (e: IOException) {
                    }
                    try {
                        output.close()
                    } catch (e: IOException) {
                    }
                }
            }

            private fun buildFileName(): String {
                // The name is "MI_", the time as ddMMyyyy_HHmm, then the URL's extension, so it is
                // unique only to the minute.
                val ext = MimeTypeMap.getFileExtensionFromUrl(imageUrl)
                val dateFormat = SimpleDateFormat("ddMMyyyy_HHmm")
                val currentDate = dateFormat.format(Date())
                return "MI_" + currentDate + "." + ext
            }

            override fun doInBackground(vararg params: Void): File? {
                var file: File?
                try {
                    file = File(path, buildFileName())
                    val fin: InputStream = FileInputStream(src)
                    // If the output cannot be opened, the input is closed here, since copyStream
                    // is never reached to close it.
                    val fout: OutputStream = try {
                        FileOutputStream(file)
                    } catch (e: IOException) {
                        fin.close()
                        throw e
                    }
                    copyStream(fin, fout)
                } catch (e: IOException) {
                    e.printStackTrace()
                    file = null
                }
                return file
            }

            override fun onPostExecute(destFile: File?) {
                val notificationHelper = NotificationHelper(App.instance)
                if (destFile != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // StrictMode's disableDeathOnFileUriExposure is looked up and called
                            // by reflection on Android N and later before the notification for the
                            // file is posted; any failure is only printed and the notification
                            // still goes out.
                            val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                            m.invoke(null)
                        } catch (exp: Exception) {
                            exp.printStackTrace()
                        }
                    }
                    notificationHelper.showDownloadNotification(destFile)
                    MediaScannerConnection.scanFile(
                        App.instance,
                        arrayOf<String>(destFile.absolutePath),
                        null,
                        MediaScanListener
                    )
                }
                // A toast always follows: the saved path on success, or the source file on
                // failure.
                val msg = if (destFile != null) {
                    "Saved file to $destFile"
                } else {
                    "Failed to save file from $src"
                }
                AppHelper.showShortToast(msg)
            }

            /**
             * Scan completion only writes a log line; nothing else waits on it.
             */
            private object MediaScanListener : MediaScannerConnection.OnScanCompletedListener {
                override fun onScanCompleted(path: String, uri: Uri?) {
                    Log.i("TAG", "Finished scanning $path")
                }
            }
        }

    /**
     * Puts the stored flags back whenever the FULLSCREEN bit is cleared, for example after the
     * bars are revealed, keeping the hidden-footer state full screen.
     */
    private class SystemUiListener(val view: View, val flags: Int) : View.OnSystemUiVisibilityChangeListener {
            override fun onSystemUiVisibilityChange(visibility: Int) {
                if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    view.systemUiVisibility = flags
                }
            }

        }

    companion object {
        private val TAG = FullScreenImageActivity::class.java.simpleName

        /**
         * A null context gives an empty Intent with no target and no extras.
         */
        fun createIntent(context: Context?, images: ArrayList<String>?, index: Int): Intent {
            if (context == null) {
                return Intent()
            }
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putStringArrayListExtra("images", images)
            intent.putExtra("image_index", index)
            return intent
        }

        @JvmStatic
        fun createPostIntent(context: Context?, images: ArrayList<String>?, index: Int, model: PostsModel): Intent {
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putStringArrayListExtra("images", images)
            intent.putExtra("image_index", index)
            intent.putExtra("groupListModel", Gson().toJson(model))
            return intent
        }

        /** The chat screens' name for createGiphyIntent. */
        fun createIntent(context: Context?, images: ArrayList<String>, index: Int, giphy: Boolean, sticker: Boolean): Intent =
            createGiphyIntent(context, images, index, giphy, sticker)

        /**
         * With giphy false and no post extra, onCreate falls into plain mode and hides the footer.
         */
        fun createGiphyIntent(context: Context?, images: ArrayList<String>, index: Int, giphy: Boolean, sticker: Boolean): Intent {
            val intent = Intent(context, FullScreenImageActivity::class.java)
            intent.putStringArrayListExtra("images", images)
            intent.putExtra("giphy", giphy)
            intent.putExtra("sticker", sticker)
            intent.putExtra("image_index", index)
            return intent
        }
    }
}
