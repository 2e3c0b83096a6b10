/*
 * Collects stateless Android helpers: view fades and slide animations, keyboard and toast control,
 * Glide image loading, conversion of UTC date strings into device-zone dates, scaling of image
 * sizes against screen metrics, multipart bodies for file uploads, and share, email and link
 * intents. Many methods reach the application through App.requireInstance() instead of taking a
 * context, so that instance must exist before they are called. The image loaders follow one path:
 * reject an empty path or load a placeholder, pass the path to App, rewrite an https prefix to
 * http below API 19, and then give it to Glide with an optional listener. The date parsers read a
 * UTC string, format it in the device zone, and then parse that text again.
 */
package com.norrovex.app.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.model.AppDetailModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.ImageSizeC
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vanniktech.emoji.EmojiTextView

import java.io.File
import java.math.BigDecimal
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringEscapeUtils

import unnamed.BranchConfig
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import unnamed.ShareContent
import unnamed.ShareData

object AppHelper {
	/**
	 * English abbreviations that stay the same whatever the device locale is, unlike the
	 * SimpleDateFormat calls in this object.
	 */
	private val MONTH_NAMES = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

	/**
	 * Starts one parent width to the right and ends at the view's own position, over 300 ms with
	 * acceleration. The companion of createSlideOutLeftAnimation, which ends one parent width to
	 * the left.
	 */
	fun createSlideInRightAnimation(): Animation {
		val animate = TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, // fromXType
				1f, // fromXValue
				Animation.RELATIVE_TO_PARENT, // toXType
				0f, // toXValue
				Animation.RELATIVE_TO_PARENT, // fromYType
				0f, // fromYValue
				Animation.RELATIVE_TO_PARENT, // toYType
				0f // toYValue
		)

		animate.duration = 300
		animate.interpolator = AccelerateInterpolator()
		return animate
	}

	/**
	 * Fades the view to transparent over 200 ms, and HideViewListener then sets it GONE so that it
	 * stops taking layout space.
	 */
	fun hideView(view: View?) {
		if (view == null) {
			return
		}
		view.animate().setDuration(200).alpha(0f)
				.setListener(HideViewListener(view))
	}

	/**
	 * Alpha is forced to 0 before the fade so the view always starts invisible, even if it was
	 * half faded. A view's ViewPropertyAnimator keeps its listener between animations, so
	 * ShowViewListener must replace any HideViewListener left by hideView. Without that, the old
	 * listener would set the view GONE again when the fade-in ends.
	 */
	fun showView(view: View?) {
		if (view == null) {
			return
		}
		view.visibility = View.VISIBLE
		view.alpha = 0f
		view.animate().setDuration(200).alpha(1f)
				.setListener(ShowViewListener(view))
	}

	/**
	 * Tries three PackageManager lookups in turn and returns true as soon as one of them finds the
	 * package. It returns false only when all three throw NameNotFoundException.
	 */
	fun isPackageInstalled(packageName: String): Boolean {
		val pm = App.requireInstance().packageManager
		try {
			pm.getApplicationInfo(packageName, 0)
			return true
		} catch (e: PackageManager.NameNotFoundException) {
			try {
				pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
				return true
			} catch (e1: PackageManager.NameNotFoundException) {
				try {
					pm.getPackageInfo(packageName, 0)
					return true
				} catch (e2: PackageManager.NameNotFoundException) {
					return false
				}

			}

		}

	}

	/**
	 * Mirrors createSlideInRightAnimation: it moves from the view's position to one parent width
	 * to the left over 300 ms.
	 */
	fun createSlideOutLeftAnimation(): Animation {
		val animate = TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, // fromXType
				0f, // fromXValue
				Animation.RELATIVE_TO_PARENT, // toXType
				-1f, // toXValue
				Animation.RELATIVE_TO_PARENT, // fromYType
				0f, // fromYValue
				Animation.RELATIVE_TO_PARENT, // toYType
				0f // toYValue
		)

		animate.duration = 300
		animate.interpolator = AccelerateInterpolator()
		return animate
	}

	/**
	 * Only the three characters after the last dot in the whole string are checked. A string too
	 * short for that throws, which is reported as false.
	 */
	fun isGifFile(url: String?): Boolean {
		try {
			url?.let {
				// For "pic.gif?x=1" the last dot is followed by "gif", so the result is true. Case
				// is ignored, so ".GIF" also matches.
				val indexOfExt = url.lastIndexOf(".") + 1
				if (indexOfExt > 0) {
					val ext = url.substring(indexOfExt, indexOfExt + 3)
					if (ext.equals("gif", ignoreCase = true)) {
						return true
					}
				}
			}
		} catch (ex: Exception) {
		}

		return false
	}

	/**
	 * Returns true whenever the system reports an active network. It does not check whether that
	 * network can reach any server.
	 */
	fun isNetworkAvailable(context: Context): Boolean {
		val connectivityManager = context
				.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val activeNetworkInfo = connectivityManager.activeNetworkInfo
		return activeNetworkInfo != null
	}

	/**
	 * The time is formatted in UTC, not in the device zone. Any failure gives an empty string
	 * instead of an exception.
	 */
	fun getUtcTimestamp(): String {
		try {
			val date = Date()
			val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault())
			dateFormat.timeZone = TimeZone.getTimeZone("UTC")

			return dateFormat.format(date)
		} catch (ex: Exception) {
		}

		return ""
	}

	/**
	 * If either of the two packages is installed, it opens a web link with ACTION_VIEW. If that
	 * fails, it falls back to the feedback email, and then to a second web page. If neither
	 * package is installed, it starts the email chooser and returns true whatever
	 * sendFeedbackEmail reports.
	 */
	fun openMessenger(context: Context): Boolean {
		if (AppHelper.isPackageInstalled("com.facebook.orca") || AppHelper.isPackageInstalled("com.facebook.mlite")) {
			val intent = Intent()
			intent.action = Intent.ACTION_VIEW
			try {
				intent.data = Uri.parse("http://m.me/examplepage")
				context.startActivity(intent)
				return true
			} catch (ex: Exception) {
				try {
					return AppHelper.sendFeedbackEmail(context)
				} catch (ex1: Exception) {
					try {
						intent.data = Uri.parse("https://www.facebook.com/examplepage/")
						context.startActivity(intent)
						return true
					} catch (ex2: Exception) {
						return false
					}
				}

			}

		} else {
			AppHelper.sendFeedbackEmail(context)
			return true
		}
	}

	/**
	 * Only warms Glide's cache. No view is given, so nothing is displayed, and a null or empty
	 * path does nothing.
	 */
	fun loadImage(imagePath: String?) {
		if (imagePath == null || imagePath.isEmpty()) {
			return
		}
		var thePath = imagePath
		App.passThrough(thePath)

		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {

				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		Glide.with(App.requireInstance()).load(thePath).preload()
	}

	/**
	 * The same as loadImage, but the listener is attached before preload so that it learns whether
	 * the preload succeeded.
	 */
	fun loadImageWithListener(imagePath: String?,
							  listener: RequestListener<Drawable>?) {
		if (imagePath == null || imagePath.isEmpty()) {
			return
		}
		var thePath = imagePath
		App.passThrough(thePath)

		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		val load = Glide.with(App.requireInstance()).load(thePath)
		load.listener(listener)
		load.preload()
	}

	/**
	 * Scale is set with ROUND_CEILING, which rounds toward positive infinity. For example, 1.231
	 * with 2 places gives 1.24, and -1.239 gives -1.23. Going through value.toString() keeps the
	 * float's printed digits rather than its binary expansion.
	 */
	fun roundFloat(value: Float, places: Int): Float {
		var value = value

		var bd = BigDecimal(value.toString())
		bd = bd.setScale(places, BigDecimal.ROUND_CEILING)
		value = bd.toFloat()
		return value
	}

	/**
	 * Null or blank messages are dropped. The toast is posted to the main dispatcher, so callers
	 * may be on any thread.
	 */
	fun showToastWithDuration(context: Context, message: String?, duration: Int) {
		if (message == null) {
			return
		}

		if (message.isBlank()) {
			return
		}
		GlobalScope.launch(Dispatchers.Main) {
			Toast.makeText(context, "$message", duration).show()
		}
	}

	/**
	 * Opens a chooser for plain text. A null context or a failed start is silently ignored.
	 */
	fun shareText(context: Context?, text: String) {
		if (context == null) {
			return
		}
		val sendIntent = Intent()
		sendIntent.action = Intent.ACTION_SEND
		sendIntent.type = "text/plain"
		sendIntent.putExtra(Intent.EXTRA_TEXT, text)
		try {
			context.startActivity(Intent.createChooser(sendIntent,
					context.getString(R.string.share_link)))
		} catch (ex: Exception) {
		}

	}

	/**
	 * Uses SHOW_FORCED, so each call flips the keyboard between shown and hidden rather than only
	 * showing it. Exceptions are swallowed.
	 */
	fun toggleKeyboard(context: Context) {

		try {

			val imm = context.getSystemService(
					Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

		} catch (ex: Exception) {

		}

	}

	/**
	 * Formats the date as a day in the device zone and parses it back, which gives local midnight
	 * of the same day. formatRelativeDate relies on this to compare whole days.
	 */
	fun stripTime(date: Date): Date {
		try {

			val dateFormat = SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault())
			val format = dateFormat.format(date)
			return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.parse(format)
		} catch (ex: Exception) {
			throw Exception(ex)
		}

	}

	/**
	 * API 29 and above use BlendModeColorFilter, and older levels use the PorterDuff overload with
	 * the same SRC_ATOP mode. A null icon is ignored.
	 */
	fun setTintColor(icon: Drawable?, color: Int) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			icon?.colorFilter = BlendModeColorFilter(color,
					BlendMode.SRC_ATOP)

		} else {
			icon?.setColorFilter(color,
					PorterDuff.Mode.SRC_ATOP)

		}

	}

	/**
	 * An empty or null path shows the bundled group icon on a circular background instead of
	 * loading anything. Otherwise it loads a circle-cropped image bound to the view's context.
	 */
	fun loadGroupIcon(imageView: ImageView, imagePath: String?,
					  listener: RequestListener<Drawable>?) {
		if (imagePath == null || imagePath.isEmpty()) {
			imageView.setImageResource(R.drawable.ic_group_icon)
			imageView.setBackgroundResource(R.drawable.circle_group)
			return
		}
		var thePath = imagePath

		App.passThrough(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		val load = Glide.with(imageView.context).load(thePath)
				.apply(RequestOptions.circleCropTransform())
		load.listener(listener)
		load.into(imageView)
	}

	fun prepareTextView(view: TextView) {
	}

	/**
	 * Turns Java escape sequences into the characters they stand for. For example, backslash-n
	 * becomes a newline. On any failure the input comes back unchanged.
	 */
	fun unescapeJavaString(value: String?): String? {
		try {
			return StringEscapeUtils.unescapeJava(value)
		} catch (ex: Exception) {
			return value
		}

	}

	/**
	 * A missing path clears the image, so a recycled view does not keep an old picture. The load
	 * is bound to the application, not to the view's activity.
	 */
	fun loadImageIntoView(imageView: ImageView?, imagePath: String?,
						  listener: RequestListener<Drawable>?) {
		if (imagePath.isNullOrEmpty() || imageView == null) {
			imageView?.setImageBitmap(null)
			return
		}

		var thePath = imagePath


		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		App.passThrough(thePath)
		val load = Glide.with(App.requireInstance()).load(thePath)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * An empty path loads the circle-cropped placeholder drawable, and the listener is notified of
	 * that load too. A real path is loaded against the view's own context.
	 */
	fun loadImageOrPlaceholder(imageView: ImageView?, imagePath: String?,
							   listener: RequestListener<Drawable>?) {

		if (imageView == null) {
			return
		}

		if (imagePath == null || imagePath.isEmpty()) {

			val myOptions = RequestOptions.circleCropTransform()


			val load = Glide.with(App.requireInstance())
					.load(R.drawable.comment_placeholder)
					.apply(myOptions)

			load.listener(listener)

			load.into(imageView)
			return
		}
		var thePath = imagePath

		App.normalizeImagePath(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		val myOptions = RequestOptions.circleCropTransform()

		val load = Glide.with(imageView.context).load(thePath)
				.apply(myOptions)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * Like loadImageOrPlaceholder, except the real image is bound to the application context
	 * rather than the view's context.
	 */
	fun loadImageWithPlaceholder(imageView: ImageView?, imagePath: String?,
								 listener: RequestListener<Drawable>?) {

		if (imageView == null) {
			return
		}

		if (imagePath == null || imagePath.isEmpty()) {

			val myOptions = RequestOptions.circleCropTransform()


			val load = Glide.with(App.requireInstance())
					.load(R.drawable.comment_placeholder)
					.apply(myOptions)

			load.listener(listener)

			load.into(imageView)
			return
		}
		var thePath = imagePath

		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		App.passThrough(thePath)
		val myOptions = RequestOptions.circleCropTransform()

		val load = Glide.with(App.requireInstance()).load(thePath)
				.apply(myOptions)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * Returns at once while the activity is finishing, so that no Glide request is started for it.
	 * An empty path loads a bundled drawable with the same corner radius.
	 */
	fun loadRoundedImage(imageView: ImageView,
						 imagePath: String?,
						 listener: RequestListener<Drawable>?,
						 context: Activity, radius: Int) {
		if (context.isFinishing) {
			return
		}

		if (imagePath == null || imagePath.isEmpty()) {
			val myOptions = RequestOptions.bitmapTransform(RoundedCorners(radius))


			val load = Glide.with(context).load(
					R.drawable.pls).apply(
					myOptions)

			load.listener(listener)
			load.into(imageView)
			return
		}
		var thePath = imagePath

		App.normalizeImagePath(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		val myOptions = RequestOptions.bitmapTransform(RoundedCorners(radius))


		val load = Glide.with(context).load(thePath)
				.apply(myOptions)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * The same as loadRoundedImage, except that the empty-path fallback is the comment
	 * placeholder.
	 */
	fun loadRoundedImageForActivity(imageView: ImageView,
									imagePath: String?,
									listener: RequestListener<Drawable>?,
									context: Activity, radius: Int) {
		if (context.isFinishing) {
			return
		}

		if (imagePath == null || imagePath.isEmpty()) {
			val myOptions = RequestOptions.bitmapTransform(RoundedCorners(radius))


			val load = Glide.with(context).load(R.drawable.comment_placeholder).apply(
					myOptions)

			load.listener(listener)
			load.into(imageView)
			return
		}
		var thePath = imagePath


		App.passThrough(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}
		val myOptions = RequestOptions.bitmapTransform(RoundedCorners(radius))


		val load = Glide.with(context).load(thePath)
				.apply(myOptions)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * The circle-cropped counterpart of loadRoundedImageForActivity. It has the same finishing
	 * check and placeholder.
	 */
	fun loadImageForActivity(imageView: ImageView,
							 imagePath: String?,
							 listener: RequestListener<Drawable>?,
							 context: Activity) {
		if (context.isFinishing) {
			return
		}

		if (imagePath == null || imagePath.isEmpty()) {
			val myOptions = RequestOptions.circleCropTransform()

			val load = Glide.with(context).load(
					R.drawable.comment_placeholder).apply(
					myOptions)

			load.listener(listener)
			load.into(imageView)
			return
		}
		var thePath = imagePath

		App.passThrough(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}

		val myOptions = RequestOptions.circleCropTransform()

		val load = Glide.with(context).load(thePath)
				.apply(myOptions)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * Compares the level, as a string, with three stored values in order. The first match picks
	 * its badge, and no match makes the background transparent. A null badge is ignored.
	 */
	fun setBadgeBackground(badge: View?, level: Int) {
		val badgeNum = level.toString()

		if ((App.requireInstance().helper.getFirst() == badgeNum)) {
			badge?.setBackgroundResource(
					R.drawable.badge_first)

		} else if ((App.requireInstance().helper.getSecond() == badgeNum)) {
			badge?.setBackgroundResource(
					R.drawable.badge_second)

		} else if ((App.requireInstance().helper.getThird() == badgeNum)) {
			badge?.setBackgroundResource(
					R.drawable.badge_third)

		} else {
			badge?.setBackgroundResource(
					android.R.color.transparent)
		}

	}

	/**
	 * Does nothing when the path or the view is missing, leaving any previous image in place.
	 */
	fun loadImageWithHttpFallback(imageView: ImageView?, imagePath: String?,
								  listener: RequestListener<Drawable>?) {
		if (imagePath == null || imagePath.isEmpty() || imageView == null) {
			return
		}
		var thePath = imagePath

		App.normalizeImagePath(thePath)
		if (Build.VERSION.SDK_INT < 19) {

			if (thePath.startsWith("https")) {
				thePath = "http" + thePath.substring(5, thePath.length)
			}

		}

		val load = Glide.with(imageView.context).load(thePath)

		load.listener(listener)

		load.into(imageView)
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline. For example, 5.6 dp at 480 dpi is 5.6 × 3 =
	 * 16.8 px.
	 */
	fun dpToPx(dp: Float, context: Context): Float {
		return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)

	}

	/**
	 * The keyboard is requested only if the view actually takes focus. SHOW_IMPLICIT lets the
	 * system decline.
	 */
	fun showSoftKeyboard(view: View?) {
		if (view == null) {
			return
		}
		if (view.requestFocus()) {
			val imm = App.requireInstance().getSystemService(
					Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
		}
	}

	/**
	 * Cancels only this app's notification with that id. An unknown id has no effect.
	 */
	fun cancelNotification(ctx: Context, notifyId: Int) {
		val nMgr = ctx
				.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		nMgr.cancel(notifyId)
	}

	/**
	 * Like showToastWithDuration, but with the short duration and the application context, so no
	 * caller context is needed.
	 */
	fun showShortToast(message: String?) {
		if (message == null) {
			return
		}
		if (message.isBlank()) {
			return
		}

		GlobalScope.launch(Dispatchers.Main) {
			Toast.makeText(App.requireInstance().applicationContext, "$message",
					Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * Unescapes the model's share link before copying it, so escape sequences in stored text
	 * become real characters.
	 */
	fun copyGroupShareLink(context: Context, model: GroupListModel) {
		copyTextAndToast(context, AppHelper.unescapeJavaString(model.getShareLink()))
	}

	/**
	 * The clip is stored with the label "text". The confirmation toast is shown after the
	 * clipboard is set.
	 */
	fun copyTextAndToast(context: Context, text: String?) {
		val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
		AppHelper.showShortToast("Text copied to clipboard.")
	}

	/**
	 * Each call starts a new thread, which keeps the database read and write off the caller's
	 * thread.
	 */
	fun updateAppVersion() {
		AppVersionUpdateThread().start()
	}

	/**
	 * A null input is treated as empty and gives an empty array. Matches appear in the order they
	 * occur in the text.
	 */
	fun extractUrls(input: String?): Array<String> {
		var matches = ArrayList<String>()
		val m = Patterns.WEB_URL.matcher(input ?: "")
		while (m.find()) {
			matches.add(m.group())
		}
		return matches.toTypedArray()
	}

	/**
	 * A timestamp later than now is replaced by the current time, and earlier values pass through
	 * unchanged.
	 */
	fun clampToCurrentTime(createdAt: Long): Long {
		var result = createdAt
		val diff = System.currentTimeMillis() - result
		if (diff < 0) {
			result = System.currentTimeMillis()
		}
		return result
	}

	/**
	 * An empty or null description becomes "Join group", and a null image path becomes an empty
	 * string. The content identifier is "content/" plus the id, and the id is also put as the
	 * "group_id" extra. Both objects and the callback then go to generateLink.
	 */
	fun shareGroupInvite(context: Context, id: Int,
						 title: String, description: String?,
						 imagePath: String?, callback: BranchConfig.Callback) {
		val groupDesc = if (description.isNullOrEmpty())
			"Join group"
		else description
		App.passThrough(imagePath)
		val buo = ShareContent()
		buo.setIdentifier("content/$id")
		buo.setTitle(title)
		buo.setDescription(groupDesc)
		buo.setImageUrl(imagePath ?: "")
		buo.setIndexMode(ShareContent.IndexMode.PUBLIC)

		val lp = ShareData()
		lp.setSubject("facebook")
		lp.setTitle("sharing")
		lp.setLink("content 123 launch")
		lp.putExtra("group_id", id.toString())



		buo.generateLink(context, lp, callback)


	}

	/**
	 * Opens an email chooser with a fixed recipient, subject and body. It returns false only when
	 * building or starting the intent throws.
	 */
	fun sendFeedbackEmail(context: Context): Boolean {
		try {
			val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "feedback@mail.example", null))
			intent.putExtra(Intent.EXTRA_SUBJECT, "Example Social App Feedback v66")
			intent.putExtra(Intent.EXTRA_TEXT, "Your feedback here!")
			context.startActivity(Intent.createChooser(intent, "Send email..."))
			return true
		} catch (ex: Exception) {
			return false
		}

	}

	@Keep
	class ImageSize {
		var width: Float = 0.toFloat()
		var height: Float = 0.toFloat()
		var isGreater: Boolean = false
	}

	/**
	 * Sets the view GONE when hideView's fade ends.
	 */
	class HideViewListener
	/**
	 * Instantiates a new hide view listener.
	 *
	 * @param view
	 * the view
	 */
	(
			/** The view.  */
			private val view: View) : AnimatorListenerAdapter() {

		override fun onAnimationEnd(animation: Animator) {
			view.visibility = View.GONE
		}
	}

	/**
	 * Makes sure the view ends VISIBLE once showView's fade completes.
	 */
	class ShowViewListener
	/**
	 * Instantiates a new show view listener.
	 *
	 * @param view
	 * the view
	 */
	(
			/** The view.  */
			private val view: View) : AnimatorListenerAdapter() {

		override fun onAnimationEnd(animation: Animator) {
			view.visibility = View.VISIBLE
		}
	}

	/**
	 * Reads the stored detail row, or creates one if there is none, then writes the constant
	 * passed to setAppVersion and inserts the row. It must run off the main thread because it
	 * accesses the database directly.
	 */
	class AppVersionUpdateThread : Thread() {
		override fun run() {
			var model: AppDetailModel? = App.getAppDatabase().appDetailDao.detail
			if (model == null) {
				model = AppDetailModel()
			}
			model.setAppVersion(66)
			App.getAppDatabase().appDetailDao.insertDetail(model)
		}
	}

	/**
	 * Both branches reduce to width = maxWidth and height = height × maxWidth / width, clamped to
	 * 10–90% of the screen height. For example, on a 1080 × 1920 screen at 480 dpi, maxWidth is
	 * 540 − 16.8 = 523.2. A 400 × 300 image then gives 523.2 × 392.4, with isGreater true because
	 * the image was enlarged. The width must be nonzero, or the ratio is infinite.
	 */
	fun computeCardImageSize(context: Context, width: Int,
						 height: Int): ImageSize {
		val maxHeight = context.resources.displayMetrics.heightPixels * 90 / 100f
		val minHeight = context.resources.displayMetrics.heightPixels * 10 / 100f
		val maxWidth: Float
		val metrics = context.resources.displayMetrics
		val screenWidth = metrics.widthPixels
		// screenWidth / 2 is integer division, so an odd pixel width loses half a pixel before the
		// margin is subtracted.
		maxWidth = screenWidth / 2 - AppHelper.dpToPx(5.6f, context)

		var isGreater: Boolean = false
		var theWidth: Float = 0f
		var theHeight: Float = 0f
		var calWidth: Float
		var calHeight: Float = height.toFloat()
		if (maxWidth > width) {

			isGreater = true
			calWidth = maxWidth - width
			theWidth = calWidth + width
			calHeight = calWidth / width * 100 * height / 100 + height
			if (calHeight > maxHeight) {
				theHeight = maxHeight
			} else if (calHeight < minHeight) {

				theHeight = minHeight
			} else {
				theHeight = calHeight
			}

		} else if (maxWidth <= width) {
			isGreater = false
			calWidth = width - maxWidth

			theWidth = width - calWidth
			calHeight = height - calWidth / width * 100 * height / 100

			if (calHeight > maxHeight) {
				theHeight = maxHeight
			} else if (calHeight < minHeight) {

				theHeight = minHeight
			} else {
				theHeight = calHeight
			}
		}


		val size = ImageSize()
		size.isGreater = isGreater
		size.width = theWidth
		size.height = theHeight
		return size
	}

	/**
	 * The width target is 68% of the screen width, and the height is scaled by the same factor. If
	 * the height exceeds 70% of the screen height, it is capped there and the width shrinks in
	 * proportion. That shrunken width is itself capped at 50% of the screen height. isGreater
	 * marks either cap or the 10% minimum height being applied.
	 */
	fun computePortraitImageSize(context: Context, width: Int,
														  height: Int): ImageSize {
		val maxHeight = context.resources.displayMetrics.heightPixels * 70 / 100f
		val minHeight = context.resources.displayMetrics.heightPixels * 10 / 100f
		// Upper bound for the width once it has been reduced to fit the maximum height
		val maxReducedWidth = context.resources.displayMetrics.heightPixels * 50 / 100f
		val maxWidth = context.resources.displayMetrics.widthPixels * 68 / 100f

		var isGreater: Boolean = false
		var theWidth: Float = 0f
		var theHeight: Float = 0f
		var calWidth: Float
		var calHeight: Float
		if (maxWidth > width) {

			calWidth = maxWidth - width
			theWidth = calWidth + width
			calHeight = calWidth / width * 100 * height / 100 + height
			if (calHeight > maxHeight) {
				// This equals theWidth × maxHeight / calHeight. For example, on a 1080 × 1920
				// screen a 400 × 1000 image scales to 734.4 × 1836. It is then reduced to 537.6 ×
				// 1344, which is under the 960 cap, so isGreater stays false.
				val reducedWidth = theWidth - (calHeight - maxHeight) / calHeight * 100 * theWidth / 100
				if (maxReducedWidth > reducedWidth) {
					theWidth = reducedWidth
				} else {
					theWidth = maxReducedWidth
					isGreater = true
				}
				theHeight = maxHeight
			} else {
				theHeight = calHeight
			}
			if (theHeight < minHeight) {
				isGreater = true
				theHeight = minHeight
			}

		} else if (maxWidth <= width) {
			isGreater = false
			calWidth = width - maxWidth

			theWidth = width - calWidth
			calHeight = height - calWidth / width * 100 * height / 100

			if (calHeight > maxHeight) {
				val reducedWidth = theWidth - (calHeight - maxHeight) / calHeight * 100 * theWidth / 100
				if (maxReducedWidth > reducedWidth) {
					theWidth = reducedWidth
				} else {
					theWidth = maxReducedWidth
					isGreater = true
				}
				theHeight = maxHeight
			} else {
				theHeight = calHeight
			}
			if (theHeight < minHeight) {
				isGreater = true
				theHeight = minHeight
			}
		}


		val size = ImageSize()
		size.isGreater = isGreater
		size.width = theWidth
		size.height = theHeight
		return size
	}

	/**
	 * Scales the width to the full screen width and the height by the same factor, with no
	 * clamping. For example, 540 × 300 on a 1080-pixel-wide screen becomes 1080 × 600 with
	 * isGreater true.
	 */
	fun computeSizeForWidth(context: Context, width: Float, height: Float): ImageSize {
		val metrics = context.resources.displayMetrics
		val screenWidth = metrics.widthPixels

		var isGreater: Boolean = false
		var theWidth: Float = 0f
		var theHeight: Float = 0f
		var calWidth: Float
		var calHeight: Float
		if (screenWidth > width) {

			isGreater = true
			calWidth = screenWidth - width
			theWidth = calWidth + width
			calHeight = calWidth / width * 100 * height / 100 + height
			theHeight = calHeight

		} else if (screenWidth <= width) {
			isGreater = false
			calWidth = width - screenWidth

			theWidth = width - calWidth
			calHeight = height - calWidth / width * 100 * height / 100
			theHeight = calHeight
		}

		val size = ImageSize()
		size.isGreater = isGreater
		size.width = theWidth
		size.height = theHeight


		return size
	}

	/**
	 * A query string must hold exactly two parameters, and they are read by position: the first
	 * value is the width and the second is the height, whatever the keys are. For example,
	 * "?w=640&h=480" gives 640 and 480. A non-numeric value makes parseInt throw. A path without a
	 * query is measured by decoding only the header of an existing local file.
	 */
	fun parseImageSize(imagePath: String?): ImageSizeC {
		var width = 0
		var height = 0
		if (imagePath == null || imagePath.isBlank()) {
			return ImageSizeC(height, width)
		}
		if (imagePath.indexOf("?") >= 0) {
			val toCompare = imagePath.substring(imagePath.indexOf("?"))
			if (toCompare.isNotEmpty()) {
				val parameters = toCompare.split("&".toRegex())
						.dropLastWhile { it.isEmpty() }
						.toTypedArray()
				if (parameters.size == 2) {
					val w = parameters[0].split("=".toRegex())
							.dropLastWhile { it.isEmpty() }.toTypedArray()
					if (w.size == 2) {
						width = Integer.parseInt(w[1])
					}
					val h = parameters[1].split("=".toRegex())
							.dropLastWhile { it.isEmpty() }.toTypedArray()
					if (h.size == 2) {
						height = Integer.parseInt(h[1])
					}

				}

			}
		} else if (!imagePath.isBlank() && File(imagePath).exists()) {

			// Decode image size
			val bitmapOptions = BitmapFactory.Options()
			// bitmapOptions.inJustDecodeBounds is used to let decoder to read
			// the bitmap meta-data(header) without buffering
			// the whole image content
			bitmapOptions.inJustDecodeBounds = true
			// After decoding, the width and the height are stored in
			// bitOp.outWidth and bitOp.outHeight
			BitmapFactory.decodeFile(imagePath, bitmapOptions)
			width = bitmapOptions.outWidth
			height = bitmapOptions.outHeight
		}
		return ImageSizeC(height, width)
	}

	/**
	 * Each non-empty path is read first as a URI and, if that throws, as a plain file path.
	 * Missing files are skipped. A file with no media type is skipped, and a toast is shown. The
	 * map key embeds a quoted filename clause. For example, key "photo" with "a.jpg" becomes
	 * photo"; filename="a.jpg, so the part header carries the file name.
	 */
	fun buildFileRequestBodies(filePaths: Map<String, String?>,
							   context: Context): Map<String, RequestBody> {
		val map: MutableMap<String, RequestBody> = HashMap()
		for (key in filePaths.keys) {
			val filePath = filePaths[key]
			if (filePath.isNullOrEmpty()) {
				continue
			}
			var photo: File? = null
			try {
				photo = File(URI(filePath))
			} catch (ex: Exception) {
				try {
					photo = File(filePath)
				} catch (ex1: Exception) {
				}

			}

			// The !! relies on the fallback File(filePath) having succeeded whenever the URI form
			// failed.
			Log.e(context.javaClass.getSimpleName(), "getFilesRequestBody: " + photo!!)
			if (!photo.exists()) {
				continue
			}
			val mediatype = getMediaType(photo)
			if (mediatype != null) {
				val requestFile = RequestBody.create(mediatype, photo)
				map[key + "" + "\"; filename=\"" + photo.name] = requestFile
			} else {
				showShortToast(context.getString(R.string.unknown_format))
			}
		}
		return map
	}

	fun getMediaType(file: File): MediaType? {
		var type: String?
		try {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					MimeTypeMap.getFileExtensionFromUrl(file.toURI()
							.toString()))
			if (type == null) {
				val fullPath = file.toURI().toString()
				var mimeType: String? = null
				val dot = fullPath.lastIndexOf(".")
				if (dot != -1) {
					mimeType = fullPath.substring(dot + 1)
				}
				type = mimeType

			}

			if (type == null) {
				type = "image/*"
			}
			return type.toMediaTypeOrNull()
		} catch (ex: Exception) {
			return null
		}

	}

	/**
	 * The same lookup as getMediaType, but it returns the string itself, which may be a bare
	 * extension. It gives an empty string on failure.
	 */
	fun getMimeTypeString(file: File): String {
		var type: String?
		try {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					MimeTypeMap.getFileExtensionFromUrl(file.toURI()
							.toString()))
			if (type == null) {
				val fullPath = file.toURI().toString()
				var mimeType: String? = null
				val dot = fullPath.lastIndexOf(".")
				if (dot != -1) {
					mimeType = fullPath.substring(dot + 1)
				}
				type = mimeType

			}

			if (type == null) {
				type = "image/*"
			}
			return type
		} catch (ex: Exception) {
			return ""
		}

	}

	/**
	 * Returns the shared array itself, so a change made through it is seen by every caller.
	 */
	fun getMonthNames(): Array<String> {
		return MONTH_NAMES
	}

	/**
	 * Parses the day at UTC midnight, formats that instant as a day in the device zone, and parses
	 * it there. In a zone five hours behind UTC, UTC midnight is 19:00 of the previous local day,
	 * so the result is local midnight of the previous day. Any failure is rethrown wrapped in
	 * Exception.
	 */
	fun parseDate(ourDate: String): Date {
		try {
			val format = SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getTimeZone("UTC")
			}
			val parsed = format.parse(ourDate)
			val format1 = SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getDefault()
			}
			val returnString = format1.format(parsed)
			val date = SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).parse(returnString)
			return date
		} catch (ex: Exception) {
			throw Exception(ex)
		}

	}

	/**
	 * The string is read as UTC wall time. The format and re-parse in the device zone keep the
	 * same instant, down to the second. A null or malformed input throws a wrapped Exception.
	 */
	fun parseDateTime(sourceString: String?): Date {
		try {
			val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getTimeZone("UTC")
			}
			val parsed = format.parse(sourceString)
			val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getDefault()
			}
			val returnString = format1.format(parsed)
			val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).parse(returnString)
			return date
		} catch (ex: Exception) {
			throw Exception(ex)
		}

	}

	/**
	 * Reads an ISO instant with milliseconds and a literal Z as UTC. The intermediate pattern has
	 * no milliseconds, so a fraction such as .250 is dropped from the result.
	 */
	fun parseIsoDateTime(ourDate: String): Date {
		try {
			val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getTimeZone("UTC")
			}
			val parsed = format.parse(ourDate)
			val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getDefault()
			}
			val returnString = format1.format(parsed)
			val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).parse(returnString)
			return date
		} catch (ex: Exception) {
			throw Exception(ex)
		}

	}



	/**
	 * The local date-time text is parsed with a date-only pattern. SimpleDateFormat.parse ignores
	 * the trailing time, so the result is local midnight of the local day on which the UTC
	 * timestamp falls.
	 */
	fun parseDateOnly(value: String?): Date {
		try {

			val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getTimeZone("UTC")
			}
			val parsed = format.parse(value)
			val format1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).apply {
				timeZone = TimeZone.getDefault()
			}
			val returnString = format1.format(parsed)
			val date = SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).parse(returnString)
			return date
		} catch (ex: Exception) {
			throw Exception(ex)
		}

	}

	/**
	 * Compares local midnight today with the local day of the input, and TimeUnit truncates toward
	 * zero. 0 days gives "today", 1 gives "yesterday", and anything else gives day and month name,
	 * such as "05 MARCH" in an English locale. A null or empty input uses now, whose difference is
	 * under a day, so it reads as today. Failures return an empty string.
	 */
	fun formatRelativeDate(context: Context, dateValue: String?): String {
		try {
			var parsed: Date
			parsed = if (dateValue.isNullOrEmpty())
				Date()
			else
				parseDateOnly(dateValue)
			val diff = stripTime(Date()).time - parsed.getTime()
			val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)

			if (days == 0L)
				return context.getString(R.string.today)
			else if (days == 1L)
				return context.getString(R.string.yesterday)

			val format = SimpleDateFormat("MMMM", Locale.getDefault())
			val format1 = SimpleDateFormat("dd", Locale.getDefault())
			val month = format.format(parsed)
			val date = format1.format(parsed)
			return "$date ${month.uppercase(Locale.getDefault())}"
		} catch (ex: Exception) {
			ex.printStackTrace()
			return ""
		}

	}

	/**
	 * Links are made clickable only if some installed activity handles ACTION_VIEW for the URL. If
	 * Uri.parse fails, the intent has no data. The auto-link mask is set before setText because it
	 * applies only to text set afterwards.
	 */
	fun setLinkText(textView: EmojiTextView?, url: String?,
					showAsText: Boolean = true) {
		val ctx = textView?.context
		val packageManager = ctx?.packageManager
		val intent = Intent(Intent.ACTION_VIEW)
		try {
			intent.data = Uri.parse(url)

		} catch (ex: Exception) {

		}

		var list: List<ResolveInfo>? = null
		if (packageManager != null) {
			list = packageManager.queryIntentActivities(intent, 0)
		}
		if (list == null || list.isEmpty()) {
			textView?.setLinksClickable(false)
		} else {
			textView?.setLinksClickable(true)
			textView?.setAutoLinkMask(Linkify.WEB_URLS)
		}
		if (showAsText)
			textView?.setText(url)
	}

	fun logMessage(message: String?) {
	}

	/**
	 * Hide keyboard.
	 *
	 * @param view
	 * the view
	 */
	fun hideKeyboard(view: View?) {
		if (view == null) {
			return
		}
		val imm = App.requireInstance().getSystemService(
				Context.INPUT_METHOD_SERVICE) as InputMethodManager
		// Only the view's window token is used, so any attached view in the same window works.
		imm.hideSoftInputFromWindow(view.windowToken, 0)
	}

	/**
	 * The font asset must exist, or createFromAsset throws. A new Typeface is created on each
	 * call.
	 */
	fun applyCustomFont(view: EmojiTextView) {
		view.typeface = Typeface.createFromAsset(
				App.requireInstance().assets, "helvetica.ttf")
	}

	@Keep
	data class Dimension(var width: Int, var height: Int)


}
