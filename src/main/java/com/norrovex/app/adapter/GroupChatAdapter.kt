/*
 * Feeds a group chat screen's RecyclerView from one in-memory list of GroupChatModel rows, which
 * the owning screen edits through the append, insert, prepend, replace, update and remove methods,
 * each of which sends its own RecyclerView notification. getItemViewType maps each row's chatType
 * and delete state to a layout resource id, onCreateViewHolder inflates that id, and
 * onBindViewHolder dispatches the holder by the same id to one bind method of MessageViewHolder.
 * The bind methods read the row and its neighbours to choose bubble shapes, avatar visibility and
 * timestamp text. They report long presses, swipes, retries and binds of row 0 through a single
 * OnMessageActionListener. The current user from App decides which rows are drawn as the user's
 * own.
 */
package com.norrovex.app.adapter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.FullScreenImageActivity
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.ProfileActivity
import unnamed.LayoutAttachmentItemBinding
import unnamed.ListItemMessageBinding
import unnamed.ListItemRecipientBinding
import unnamed.ListItemSenderBinding
import unnamed.ListItemTimerBinding
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ru.rambler.libs.swipe_layout.SwipeLayout
import unnamed.ImageSizeParser
import com.norrovex.app.model.ImageSizeC
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * context is used as a plain Context and is also cast to Activity for image loading in
 * bindAttachment, so the adapter has to be built with an Activity; groupModel supplies
 * groupAdminId, which selects the highlighted avatar border and name colour.
 */
class GroupChatAdapter(private val context: Context, private val groupModel: GroupListModel) : RecyclerView.Adapter<GroupChatAdapter.MessageViewHolder>() {
    /**
     * Holds every row; positions passed to the notify calls and to the bind methods index into
     * this list. replaceMessages assigns a new list object instead of mutating this one.
     */
    private var messages: MutableList<GroupChatModel> = ArrayList()

    private var listLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Optional; every call site checks it for null, so rows bind and the list methods work without
     * a listener.
     */
    private var itemClickListener: OnMessageActionListener? = null

    /**
     * Exposes the live list object, not a copy, so it reflects later adds and removes until
     * replaceMessages assigns a new list, after which a reference taken earlier no longer follows
     * the adapter.
     */
    val messageList: List<GroupChatModel>
        get() = this.messages

    /**
     * Converts dp to px with densityDpi / 160, the platform's baseline density; at 480 dpi the
     * factor is 3, so 22 dp becomes 66 px.
     */
    private fun scaleDpToPixels(dp: Float, context: Context): Float {
        val resources = context.resources
        return dp * (resources.displayMetrics.densityDpi.toFloat() / 160)
    }

    /**
     * Picks one of four bubble shapes for the own or the other side by comparing senderId with the
     * rows at index - 1 and index + 1. A row with no neighbour from its own sender gets
     * single_message, a match with only the next row gives bottom, a match with only the previous
     * row gives top, and a match with both gives middle. For rows A, A, B, index 1 has previous A
     * and next B, so it gets top. Out-of-range neighbours come back null from getMessageAt and
     * fall into the edge branches. Every branch sets a background, so the layout always ends with
     * one of the shape drawables.
     */
    private fun updateBubbleBackground(layout: RelativeLayout, model: GroupChatModel, index: Int) {
        val nextPos = index + 1
        val nextModel = getMessageAt(nextPos)
        val prevModel = getMessageAt(index - 1)
        // currentUser is dereferenced with !! in each branch; getItemViewType sends rows to the
        // text layouts only when a user was present while it read the type.
        val currentUser = App.requireInstance().helper.user
        if (prevModel != null && nextModel != null) {
            if (nextModel.senderId != model.senderId && prevModel.senderId != model.senderId) {
                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_single_message)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_single_message)
            } else if (nextModel.senderId == model.senderId && prevModel.senderId != model.senderId) {
                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_bottom)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_bottom)
            } else if (nextModel.senderId != model.senderId && prevModel.senderId == model.senderId) {
                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_top)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_top)
            } else if (nextModel.senderId == model.senderId && prevModel.senderId == model.senderId) {
                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_middle)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_middle)
            }
        } else if (prevModel == null && nextModel != null) {
            if (nextModel.senderId != model.senderId) {
                if (itemClickListener != null && nextPos < messages.size)
                    itemClickListener!!.onReachedPosition(nextPos)

                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_single_message)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_single_message)

            } else if (nextModel.senderId == model.senderId) {
                if (itemClickListener != null && nextPos < messages.size)
                    itemClickListener!!.onReachedPosition(nextPos)

                if (model.senderId == currentUser!!.userId)
                    layout.setBackgroundResource(R.drawable.sender_shape_bottom)
                else
                    layout.setBackgroundResource(R.drawable.recipient_shape_bottom)
            }
        } else if (prevModel != null && nextModel == null) {
            if (model.senderId == currentUser!!.userId)
                layout.setBackgroundResource(R.drawable.sender_shape_top)
            else
                layout.setBackgroundResource(R.drawable.recipient_shape_top)
        } else {
            if (model.senderId == currentUser!!.userId)
                layout.setBackgroundResource(R.drawable.sender_shape_single_message)
            else
                layout.setBackgroundResource(R.drawable.recipient_shape_single_message)
        }
    }

    // Returns false when the avatar is hidden because the previous message came from the same sender
    private fun updateAvatarVisibility(view: View, layout: RelativeLayout?, model: GroupChatModel, index: Int): Boolean {
        val nextPos = index + 1
        val nextModel = getMessageAt(nextPos)
        val currentUser = App.requireInstance().helper.user
        var showAvatar = true
        // The last row, which has no next row, changes neither view and returns true.
        if (nextModel != null) {
            // The avatar layout is examined only for other people's rows and only when the caller
            // passes one; bindSenderMessage passes null, so for own rows only view is updated.
            if (layout != null && currentUser!!.userId != model.senderId) {
                val prev = getMessageAt(index - 1)
                if (prev != null) {
                    // The avatar becomes INVISIBLE, keeping its space, when the previous row has
                    // the same sender and a chatType of 1 or 3, the types getItemViewType sends to
                    // the text and attachment layouts.
                    if (prev.senderId == model.senderId && (prev.chatType == 1 || prev.chatType == 3)) {
                        layout.visibility = View.INVISIBLE
                        showAvatar = false
                    } else
                        layout.visibility = View.VISIBLE
                } else {
                    if (itemClickListener != null && nextPos < this.messages.size)
                        itemClickListener!!.onReachedPosition(nextPos)
                    layout.visibility = View.VISIBLE
                }
            }

            // view is GONE when the next row comes from the same sender and VISIBLE otherwise, for
            // own rows and other people's rows alike.
            if (model.senderId == nextModel.senderId) {
                view.visibility = View.GONE
            } else
                view.visibility = View.VISIBLE
        }

        return showAvatar
    }


    /**
     * Draws the selection shape over the row. On API 23 and later it goes into the foreground,
     * which leaves the bubble background alone. Below that level the background is replaced, and
     * deselecting sets it to null.
     */
    private fun updateSelectionOverlay(layout: RelativeLayout, model: GroupChatModel) {
        if (model.isSelected)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                layout.foreground = context.getDrawable(R.drawable.selected_message_shape)
            else
                layout.background = context.resources.getDrawable(R.drawable.selected_message_shape)
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            layout.foreground = null
        else
            layout.background = null
    }

    /**
     * Adds rows at the end one at a time, notifying each insert separately. After the first add,
     * the listener gets onReachedPosition(size - 2), the position just before the first new row:
     * with 5 rows already present it receives 4, and with an empty list it receives -1. A null
     * list does nothing.
     */
    fun appendMessages(chatModelList: List<GroupChatModel>?) {
        var isScrolled = false

        if (chatModelList != null)
            for (i in chatModelList.indices) {
                this.messages.add(chatModelList[i])
                try {
                    // notifyItemInserted can throw while RecyclerView is computing a layout or
                    // scrolling; here the exception is only logged and the row stays in the list.
                    this.notifyItemInserted(this.messages.size - 1)
                } catch (e: Exception) {
                    Log.d(LOG_TAG, "add: " + e.message)
                }

                if (!isScrolled && itemClickListener != null) {
                    itemClickListener!!.onReachedPosition(this.messages.size - 2)
                    isScrolled = true
                }
            }
    }

    /**
     * Inserts a non-null row at position, which must lie in 0..size; an index outside that range
     * throws from add before any notification is sent. A null row is ignored.
     */
    fun insertMessage(chatModel: GroupChatModel?, position: Int) {

        if (chatModel != null) {
            messages.add(position, chatModel)
            try {
                notifyItemInserted(position)
            } catch (e: Exception) {
                Log.d(LOG_TAG, "add: " + e.message)
            }

        }

    }

    /**
     * notifyDataSetChanged reports no positions, so RecyclerView rebinds every visible row without
     * item animations.
     */
    fun clearMessages() {
        this.messages.clear()
        this.notifyDataSetChanged()
    }

    /**
     * Clears only the first selected row it finds and then stops. selectMessage does not unselect
     * other rows, so when several are selected, each call clears one of them, starting from the
     * top.
     */
    fun clearSelection() {
        for (index in this.messages.indices) {
            if (this.messages[index].isSelected) {
                this.messages[index].isSelected = false
                this.notifyItemChanged(index)
                break
            }
        }
    }


    /**
     * Removes the first row whose localChatId is positive and equal to the given model's. Rows
     * with localChatId 0 or below never match, and a null model or no match leaves the list
     * unchanged.
     */
    fun removeMessage(chatModel: GroupChatModel?) {

        if (chatModel == null)
            return

        for (index in this.messages.indices) {
            if (this.messages[index].localChatId > 0 && this.messages[index].localChatId == chatModel.localChatId) {
                this.messages.removeAt(index)
                this.notifyItemRemoved(index)
                break
            }
        }

    }

    /**
     * Returns null instead of throwing for any index outside the list, including -1; the neighbour
     * lookups in updateBubbleBackground and updateAvatarVisibility depend on this to detect the
     * first and last rows.
     */
    fun getMessageAt(position: Int): GroupChatModel? {
        return try {
            this.messages[position]
        } catch (e: Exception) {
            null
        }

    }

    /**
     * Inserts the rows at the top in their given order and reports them as one range. Each
     * existing row's position grows by groupChatModels.size, so the old row 0 becomes row 3 after
     * three rows are prepended.
     */
    fun prependMessages(groupChatModels: List<GroupChatModel>) {
        messages.addAll(0, groupChatModels)
        notifyItemRangeInserted(0, groupChatModels.size)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // Switches on the layout the holder was inflated with, so each cast matches it, also for a
        // message swapped in after its row's type was read. The loading row and unknown layouts
        // bind nothing.
        when (holder.itemViewType) {
            R.layout.list_item_sender -> holder.bindSenderMessage(holder.binding as ListItemSenderBinding, position)
            R.layout.list_item_recipient -> holder.bindRecipientMessage(holder.binding as ListItemRecipientBinding, position)
            R.layout.layout_attachment_item -> holder.bindAttachment(holder.binding as LayoutAttachmentItemBinding, position)
            R.layout.list_item_message -> holder.bindMessage(holder.binding as ListItemMessageBinding, position)
            R.layout.list_item_timer -> holder.bindTimer(holder.binding as ListItemTimerBinding, position)
        }
    }

    // The view type is the layout resource to inflate; type 0 gets an unbound timer row
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(if (viewType == 0) R.layout.list_item_timer else viewType, parent, false)
        return MessageViewHolder(view)
    }

    /**
     * Callbacks to the owner. onReachedPosition comes from appendMessages and from binding row 0,
     * onItemSwipe from a clamped swipe on text rows, onRetry from the retry controls of unsent
     * rows, and onItemLongClick from long presses.
     */
    interface OnMessageActionListener {
        fun onReachedPosition(position: Int)

        fun onItemSwipe(model: GroupChatModel, position: Int)

        fun onRetry(model: GroupChatModel, position: Int)

        fun onItemLongClick(model: GroupChatModel, position: Int)
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Bound once per inflated view; onBindViewHolder casts it to the binding class that
         * matches the holder's layout.
         */
        val binding: ViewDataBinding?

        init {
            this.binding = DataBindingUtil.bind(itemView)
        }

        /**
         * Measures with the default paint of a new TextView, not the bubble's own paint, then
         * divides the pixel width by scaledDensity. The results are only compared with one
         * another, plus a margin of 5, in the reply width checks. Null or empty text measures 0.0.
         */
        private fun measureTextWidth(text: String?): Double {
            if (!TextUtils.isEmpty(text)) {
                val bounds = Rect()
                val textPaint = TextView(context).paint
                textPaint.getTextBounds(text, 0, text!!.length, bounds)
                val width = bounds.width().toFloat()
                val scaledDensity = context.resources.displayMetrics.scaledDensity
                return (width / scaledDensity).toDouble()
            }
            return 0.0
        }

        /**
         * Binds an image row. tempImagePath is used first and filePath is the fallback; that path
         * drives the size lookup and the image load, while the full screen viewer gets only
         * filePath.
         */
        fun bindAttachment(binding: LayoutAttachmentItemBinding, position: Int) {
            val model = messages[position]
            // A row with isgiphy other than 1 has the badge image cleared as well as hidden, so a
            // recycled holder shows no leftover badge.
            if (model.isgiphy == 1) {
                binding.giphyLogo.setImageResource(R.drawable.giphy_logo)
                binding.giphyLogo.visibility = View.VISIBLE
            } else {
                binding.giphyLogo.setImageResource(0)
                binding.giphyLogo.visibility = View.GONE
            }
            var message = model.tempImagePath

            if (message == null || message.isBlank()) {
                message = model.filePath
            }

            val currentUser = App.requireInstance().helper.user

            // The spinner is shown and retry hidden on every bind; the status branch below and the
            // Glide listener then change them.
            binding.progressBar.visibility = View.VISIBLE
            binding.retry.visibility = View.GONE

            // The viewer receives a list holding only filePath, or an empty list when filePath is
            // null, even while the row is showing tempImagePath.
            binding.image.setOnClickListener {
                val imagePaths = arrayListOf<String>()
                if (model.filePath != null) {
                    imagePaths.add(model.filePath!!)
                }
                context.startActivity(FullScreenImageActivity.createIntent(context, imagePaths, 0, model.isgiphy == 1, true))
            }

            // The long press reports adapterPosition as read at press time, which follows inserts
            // and removals made after this bind.
            binding.parentLayout.setOnLongClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemLongClick(model, adapterPosition)
                }
                true
            }

            updateSelectionOverlay(binding.parentLayout, model)

            // Own rows align to the parent's right and drop RIGHT_OF; other rows drop
            // ALIGN_PARENT_RIGHT and sit RIGHT_OF the avatar frame. Both rules are touched because
            // a recycled holder may still carry the other side's rule, and removeRule exists only
            // from API 17.
            val paramsPosition = binding.layoutPosition.layoutParams as RelativeLayout.LayoutParams
            if (model.senderId == currentUser!!.userId) {
                binding.layoutPosition.setBackgroundResource(R.drawable.attachment_shape_sender)
                binding.text.setTextColor(ContextCompat.getColor(context, R.color.white))
                binding.frame.visibility = View.GONE
                paramsPosition.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)

                if (Build.VERSION.SDK_INT >= 17) {
                    paramsPosition.removeRule(RelativeLayout.RIGHT_OF)
                }
            } else {
                binding.text.setTextColor(context.resources.getColor(R.color.inbox_name_color))
                binding.frame.visibility = View.VISIBLE
                binding.layoutPosition.setBackgroundResource(R.drawable.attachment_shape_receiver)
                if (Build.VERSION.SDK_INT >= 17) {
                    paramsPosition.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                paramsPosition.addRule(RelativeLayout.RIGHT_OF, R.id.frame)
            }

            // The status prefix decides the timestamp. "Uploading" shows the raw timestamp text,
            // and STATUS_RESEND shows it in colorGoogle with the retry button. Any other status
            // shows the parsed time formatted as hh:mm a.
            val status = model.messageStatus
            if (status != null && status.startsWith("Uploading")) {
                binding.imageTimestamp.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                binding.imageTimestamp.text = model.timestamp
                binding.imageTimestamp.setBackgroundResource(0)
                binding.imageTimestamp.visibility = View.VISIBLE
            } else if (status != null && status.startsWith(STATUS_RESEND)) {
                binding.progressBar.visibility = View.GONE
                binding.retry.visibility = View.VISIBLE
                binding.imageTimestamp.setTextColor(ContextCompat.getColor(context, R.color.colorGoogle))
                binding.imageTimestamp.text = model.timestamp
                binding.imageTimestamp.visibility = View.VISIBLE
                // Retry is wired only when a listener exists. A tap without network shows a toast
                // and keeps the retry button; otherwise the spinner comes back before onRetry is
                // called with the current adapterPosition.
                if (itemClickListener != null)
                    binding.retry.setOnClickListener(View.OnClickListener {
                        if (!AppHelper.isNetworkAvailable(context)) {
                            AppHelper.showShortToast("Connect to internet and retry")
                            return@OnClickListener
                        }
                        binding.progressBar.visibility = View.VISIBLE
                        binding.retry.visibility = View.GONE
                        itemClickListener!!.onRetry(model, adapterPosition)
                    })
            } else {
                // A timestamp that fails to parse leaves the view's previous text and colour in
                // place.
                try {
                    val date = AppHelper.parseDateTime(model.timestamp)
                    val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
                    binding.imageTimestamp.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    binding.imageTimestamp.text = sdf.format(date)
                    binding.imageTimestamp.setBackgroundResource(0)
                } catch (ignored: Exception) {
                }

            }

            binding.layoutPosition.layoutParams = paramsPosition

            // The size is worked out once and cached on the model, so later binds reuse it. An
            // existing local file is measured with inJustDecodeBounds, which reads only the image
            // header and allocates no bitmap; otherwise AppHelper.parseImageSize derives the size
            // from the path string.
            if (model.imageSize == null) {
                if (File(message!!).exists()) {
                    val opts = BitmapFactory.Options()
                    opts.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(message, opts)

                    val imageSize = ImageSizeC(opts.outHeight, opts.outWidth)

                    model.imageSize = imageSize
                } else {
                    model.imageSize = AppHelper.parseImageSize(if (TextUtils.isEmpty(message)) "" else message)
                }
            }

            var isImageLoaded = false

            // A known size with a non-zero height gets explicit pixel dimensions from
            // AppHelper.computePortraitImageSize, rounded to whole pixels, and a missing width or
            // height counts as 0. Any other case falls through to the block below, which lets the
            // image wrap its content up to 400 px tall.
            if (model.imageSize != null && model.imageSize!!.height != 0) {

                val width: Int = model.imageSize!!.width ?: 0
                val height: Int = model.imageSize!!.height ?: 0
                val newImageDimen = AppHelper.computePortraitImageSize(context, width, height)

                isImageLoaded = true
                val newHeight = newImageDimen.height.roundToInt()
                val newWidth = newImageDimen.width.roundToInt()

                val imageParams = binding.image.layoutParams as RelativeLayout.LayoutParams
                imageParams.addRule(RelativeLayout.BELOW, R.id.question)
                imageParams.height = newHeight
                imageParams.width = newWidth

                binding.image.layoutParams = imageParams
                if (AppHelper.isGifFile(message))
                    binding.image.scaleType = ImageView.ScaleType.CENTER_CROP
                else
                    binding.image.scaleType = ImageView.ScaleType.MATRIX

            }

            if (!isImageLoaded) {
                binding.image.requestLayout()
                binding.image.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                binding.image.adjustViewBounds = true
                binding.image.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.image.maxHeight = 400
            }

            // The time overlay is pulled up into the image by a negative top margin, -90 with a
            // caption and -60 without one. These margins are raw pixels and are not scaled by
            // density.
            val paramsTime = binding.timeLayout.layoutParams as RelativeLayout.LayoutParams

            if (!TextUtils.isEmpty(model.message)) {
                binding.text.text = AppHelper.unescapeJavaString(model.message)
                paramsTime.topMargin = -90
                binding.text.visibility = View.VISIBLE
            } else {
                paramsTime.topMargin = -60
                binding.text.visibility = View.GONE
            }

            binding.timeLayout.layoutParams = paramsTime

            // An empty path clears the image. Otherwise AppHelper.loadRoundedImage loads it with
            // the listener below, and that call needs context to be an Activity.
            if (TextUtils.isEmpty(message))
                binding.image.setImageBitmap(null)
            else {
                val listener = object : RequestListener<Drawable> {
                    // Both callbacks return false, which leaves Glide to set the result or error
                    // drawable on the target itself.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                              isFirstResource: Boolean): Boolean {
                        binding.progressBar.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        // The spinner is hidden only if the holder is still bound and the row at
                        // its current position has a filePath, so a row showing only tempImagePath
                        // keeps the spinner until an update supplies filePath and the row is
                        // rebound.
                        if (adapterPosition != RecyclerView.NO_POSITION &&
                            !TextUtils.isEmpty(messages[adapterPosition].filePath)) {
                            binding.progressBar.visibility = View.GONE
                        }
                        return false
                    }

                }
                AppHelper.loadRoundedImage(binding.image, message, listener, context as Activity, 10)
            }

            // When the avatar is shown, a tap opens the recipient's profile, and the recipient
            // name is shown unless the recipient is the current user. When it is hidden, INVISIBLE
            // keeps the frame's space, so the image placed RIGHT_OF it keeps the same offset.
            if (updateAvatarVisibility(binding.view, binding.frame, model, position)) {
                binding.frame.setOnClickListener {
                    context.startActivity(ProfileActivity.createIntent(context,
                        model.recipientId,
                        model.recipientName,
                        model.recipientImage,
                        model.recipientCoverImage,
                        model.recipientUserType, model.recipientStatus, model.recipientTimeStamp))
                }

                ImageLoader.loadImageKeepingAnimation(binding.frame, model.recipientImage, false)
                if (model.recipientId != currentUser.userId) {
                    binding.userName.visibility = View.VISIBLE
                    binding.userName.text = AppHelper.unescapeJavaString(model.recipientName)
                } else {
                    binding.userName.visibility = View.GONE
                }
            } else {
                binding.userName.visibility = View.GONE
                binding.frame.visibility = View.INVISIBLE
            }


            // The border drawable is reset on each bind and then tinted. A row whose recipientId
            // is the group admin gets an orange border and name; any other row gets a fixed tint,
            // with name and time colours chosen by the theme flag.
            binding.frame.setBackgroundResource(R.drawable.circle_border_shape_unread)

            if (groupModel.groupAdminId == model.recipientId) {
                binding.frame.background.setColorFilter(ContextCompat.getColor(context, R.color.md_deep_orange_500), PorterDuff.Mode.SRC_ATOP)
                binding.userName.setTextColor(ContextCompat.getColor(context, R.color.md_deep_orange_500))
            } else {
                if (App.requireInstance().helper.isTheme) {
                    binding.userName.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.imageTimestamp.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    binding.userName.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                }
                if (binding.frame.background != null)
                    binding.frame.background.setColorFilter(-0x777778, PorterDuff.Mode.SRC_ATOP)
            }
        }

        /**
         * Renders system rows. Their layout is chosen only when messageLabels has a key for the
         * chatType, so the `!!` label lookups cannot miss here.
         */
        fun bindMessage(binding: ListItemMessageBinding, position: Int) {
            val model = messages[position]
            // Colours are reset first because chatType 12 changes them and the holder can be
            // recycled from such a row.
            binding.message.setBackgroundColor(ContextCompat.getColor(context, R.color.colorChatMessage))
            binding.message.setTextColor(ContextCompat.getColor(context, R.color.colorText))
            // The chatType 21 label begins with a space and is appended to "You" or to the
            // unescaped recipient name.
            if (model.chatType == 21) {
                if (model.recipientId == App.requireInstance().helper.user!!.userId)
                    binding.message.text = "You" + messageLabels[model.chatType]!!
                else
                    binding.message.text = AppHelper.unescapeJavaString(model.recipientName)!! + messageLabels[model.chatType]!!
            } else if (model.chatType == 20) {
                if (model.recipientId == App.requireInstance().helper.user!!.userId) {
                    binding.message.text = messageLabels[model.chatType]
                    binding.message.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                } else
                    binding.message.text = AppHelper.unescapeJavaString(model.recipientName)!! + " joined group"
            } else if (model.chatType == 14 || model.chatType == 15) {
                if (model.recipientId == App.requireInstance().helper.user!!.userId) {
                    binding.message.text = messageLabels[model.chatType]
                    binding.message.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                } else if (model.chatType == 14) {
                    binding.message.text = AppHelper.unescapeJavaString(model.recipientName)!! + " added"
                } else if (model.chatType == 15) {
                    binding.message.text = AppHelper.unescapeJavaString(model.recipientName)!! + " removed"
                }
            } else if (model.chatType == 12) {
                binding.message.text = messageLabels[model.chatType]
                binding.message.setBackgroundColor(ContextCompat.getColor(context, R.color.colorThemeDarkRed))
                binding.message.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else {
                binding.message.text = messageLabels[model.chatType]
            }

            // A timestamp that fails to parse leaves the time empty.
            var timeStamp = ""
            try {
                val date = AppHelper.parseDateTime(model.timestamp)
                val newFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                timeStamp = newFormat.format(date)
            } catch (ignored: Exception) {
            }

            // The time starts hidden on every bind; a tap on the frame toggles it.
            binding.timestamp.visibility = View.GONE
            binding.timestamp.text = timeStamp

            if (App.requireInstance().helper.isTheme)
                binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            binding.frame.setOnClickListener {
                if (binding.timestamp.visibility == View.GONE) {
                    AppHelper.showView(binding.timestamp)
                } else {
                    AppHelper.hideView(binding.timestamp)
                }
            }
        }

        fun bindRecipientMessage(binding: ListItemRecipientBinding, position: Int) {

            val model = messages[position]

            // timeStamp stays null when model.timestamp is null or fails to parse, and in either
            // case the raw timestamp is shown below in colorfb.
            var timeStamp: String? = null
            if (model.timestamp != null) {
                try {
                    val date = AppHelper.parseDateTime(model.timestamp)
                    val newFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                    timeStamp = newFormat.format(date)
                } catch (ignored: Exception) {
                }

            } else
                binding.timestamp.visibility = View.VISIBLE


            binding.textViewRecipientMessage.setLinkTextColor(context.resources.getColor(R.color.colorOrange))
            updateSelectionOverlay(binding.parentLayout, model)

            if (TextUtils.isEmpty(timeStamp)) {
                binding.timestamp.setTextColor(context.resources.getColor(R.color.colorfb))
                binding.timestamp.text = model.timestamp
            } else {
                binding.timestamp.setTextColor(context.resources.getColor(R.color.colorText))
                binding.timestamp.text = timeStamp
            }

            // A swipe that reaches the clamp point snaps back and reports the row with the
            // position captured at bind time; the other swipe callbacks do nothing.
            binding.swipeLayout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
                override fun onSwipeClamp(swipeLayout: SwipeLayout, isSwipedRight: Boolean) {

                    swipeLayout.reset()
                    if (itemClickListener != null) {
                        itemClickListener!!.onItemSwipe(model, position)
                    }
                }

                override fun onBeginSwipe(swipeLayout: SwipeLayout, isSwipedRight: Boolean) {

                }

                override fun onLeftStickyEdge(swipeLayout: SwipeLayout, totalSwipe: Boolean) {

                }

                override fun onRightStickyEdge(swipeLayout: SwipeLayout, totalSwipe: Boolean) {

                }
            })

            binding.message.setOnLongClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemLongClick(model, adapterPosition)
                }
                true
            }
            // The shape is set before the emoji check, which may then replace it with the empty
            // drawable.
            updateBubbleBackground(binding.textViewParent, model, position)

            // Whitespace is stripped, and the rest must match emojiOnlyPattern as a whole. Such a
            // row with no reply is drawn with 40 dp emoji, no bubble, and no left, top or bottom
            // padding.
            if (!TextUtils.isEmpty(model.message) && model.replyModel == null && emojiOnlyPattern.matcher(
                    model.message!!.replace("\\s+".toRegex(), ""))
                    .matches()) {

                binding.textViewParent.setBackgroundResource(R.drawable.empty)
                binding.textViewRecipientMessage.setEmojiSize(
                    AppHelper.dpToPx(40f, context).roundToInt())

                binding.textViewRecipientMessage.gravity = Gravity.START or Gravity.BOTTOM
                binding.textViewRecipientMessage.setPadding(0, 0, binding.textViewRecipientMessage.paddingRight, 0)
            } else {

                // Ordinary text gets 19 dp emoji and 13 dp left, 9 dp top and 9 dp bottom padding,
                // keeping the existing right padding.
                binding.textViewRecipientMessage.setEmojiSize(Math.round(AppHelper.dpToPx(19f, context)))
                binding.textViewRecipientMessage.gravity = Gravity.START or Gravity.CENTER_VERTICAL


                val paddingL = Math.round(AppHelper.dpToPx(13f, context))
                val paddingT = Math.round(AppHelper.dpToPx(9f, context))

                binding.textViewRecipientMessage.setPadding(paddingL, paddingT, binding.textViewRecipientMessage.paddingRight, Math.round(AppHelper.dpToPx(9f, context)))
            }

            // setCompoundDrawables draws the icon with the bounds already set on it, so the icon
            // is given a fixed 60 by 60 pixel box.
            val imgBreak = context.resources.getDrawable(R.drawable.ic_action_break)
            imgBreak.setBounds(0, 0, 60, 60)
            // check whether the message was deleted?
            if (model.chatDeleteStatus == 1) {
                binding.replyView.visibility = View.GONE
                binding.swipeLayout.isSwipeEnabled = false
                binding.textViewRecipientMessage.setCompoundDrawables(imgBreak, null, null, null)
                binding.textViewRecipientMessage.setTextColor(context.resources.getColor(R.color.colorIcon))
                if (model.deleteBy == 2)
                    binding.textViewRecipientMessage.text = context.getString(R.string.was_deleted_by_admin)
                else
                    binding.textViewRecipientMessage.text = context.getString(R.string.this_message_was_deleted)
                binding.textViewRecipientMessage.setTypeface(binding.textViewRecipientMessage.typeface, Typeface.ITALIC)
            } else {
                // set swiped enabled to true
                binding.swipeLayout.isSwipeEnabled = true

                // Everything the deleted branch changed (swipe, icon, colour and italic style) is
                // reset here, because the holder may have shown a deleted row before.
                binding.textViewRecipientMessage.setTypeface(Typeface.create(binding.textViewRecipientMessage.typeface, Typeface.NORMAL))
                binding.textViewRecipientMessage.setCompoundDrawables(null, null, null, null)
                binding.textViewRecipientMessage.setTextColor(ContextCompat.getColor(context, R.color.inbox_name_color))

                AppHelper.setLinkText(binding.textViewRecipientMessage, model.message)
                binding.textViewRecipientMessage.setLinkTextColor(
                    context.resources.getColor(R.color.colorOrange))

                val replyModel = model.replyModel
                if (replyModel != null) {
                    binding.replyView.setBackgroundResource(R.drawable.reply_text_shape)
                    binding.replyView.visibility = View.VISIBLE
                    binding.replyText.text = replyModel.message

                    val currentUser = App.requireInstance().helper.user
                    var replyUserNameWidth = 0.0
                    if (currentUser!!.userId == replyModel.recipientId) {
                        binding.replyUserName.text = "You"
                        replyUserNameWidth = measureTextWidth("You")
                    } else {
                        binding.replyUserName.text = replyModel.recipientName
                        replyUserNameWidth = measureTextWidth(replyModel.recipientName)
                    }

                    // When the message is narrower than the reply text, or than the reply name
                    // plus 5, the reply box wraps its content and the placer is hidden. With
                    // widths of 120 for the message, 80 for the reply and 40 for the name, neither
                    // test holds, so the box matches its parent and the placer shows. A 60-wide
                    // message against an 80-wide reply wraps instead.
                    val messageContentWidth = measureTextWidth(model.message)
                    val replyContentWidth = measureTextWidth(replyModel.message)
                    if (messageContentWidth < replyContentWidth || messageContentWidth < replyUserNameWidth + 5) {
                        binding.placer.visibility = View.GONE
                        val params = binding.replyView.layoutParams as RelativeLayout.LayoutParams
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                    } else {
                        binding.placer.visibility = View.VISIBLE
                        val params = binding.replyView.layoutParams as RelativeLayout.LayoutParams
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                    }
                } else {
                    binding.replyView.visibility = View.GONE
                }
            }


            if (listLayoutParams != null)
                listLayoutParams = binding.frame.layoutParams

            // A shown avatar is pulled up by a 22 dp negative top margin; at 480 dpi,
            // scaleDpToPixels gives 66, so topMargin becomes -66 px.
            if (updateAvatarVisibility(binding.view, binding.frame, model, position)) {
                binding.frame.visibility = View.VISIBLE
                binding.frame.setBackgroundResource(R.drawable.circle_border_shape_unread)
                val frameParams = binding.frame.layoutParams as ViewGroup.MarginLayoutParams
                frameParams.topMargin = -Math.round(scaleDpToPixels(22f, context))
                ImageLoader.loadImageKeepingAnimation(binding.frame, model.recipientImage, false)
                binding.userName.visibility = View.VISIBLE
                binding.userName.text = AppHelper.unescapeJavaString(model.recipientName)
                if (App.requireInstance().helper.isTheme) {
                    binding.userName.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                }

                binding.frame.setOnClickListener {
                    context.startActivity(ProfileActivity.createIntent(context,
                        model.recipientId,
                        model.recipientName,
                        model.recipientImage,
                        model.recipientCoverImage,
                        model.recipientUserType,
                        model.recipientStatus, model.recipientTimeStamp))
                }
            } else {
                // Here a hidden avatar is GONE and releases its space, unlike on attachment rows,
                // where it becomes INVISIBLE.
                binding.userName.visibility = View.GONE
                binding.frame.visibility = View.GONE
            }



            // The time is hidden on every bind, including when model.timestamp is null; tapping
            // the message toggles it.
            binding.timestamp.visibility = View.GONE
            binding.message.setOnClickListener {
                if (binding.timestamp.visibility == View.GONE) {
                    AppHelper.showView(binding.timestamp)
                } else {
                    AppHelper.hideView(binding.timestamp)
                }
            }
            // The tint is applied only when the frame has a background drawable, while the name
            // colour is set in every case.
            if (groupModel.groupAdminId == model.recipientId) {
                if (binding.frame.background != null)
                    binding.frame.background.setColorFilter(ContextCompat.getColor(context, R.color.md_deep_orange_500), PorterDuff.Mode.SRC_ATOP)
                binding.userName.setTextColor(ContextCompat.getColor(context, R.color.md_deep_orange_500))

            } else {
                if (App.requireInstance().helper.isTheme) {
                    binding.userName.setTextColor(ContextCompat.getColor(context, R.color.white))
                    binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    binding.userName.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                }
                if (binding.frame.background != null)
                    binding.frame.background.setColorFilter(-0x777778, PorterDuff.Mode.SRC_ATOP)
            }

            // A link preview is filled from metaData at wrap size; without metaData, a width and
            // height of 0 collapse the view while it stays in the layout.
            if (model.metaData != null) {
                var params = binding.richLinkView.layoutParams as RelativeLayout.LayoutParams
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                binding.richLinkView.layoutParams = params
                binding.richLinkView.setLinkFromMeta(model.metaData)
            } else {
                var params = binding.richLinkView.layoutParams as RelativeLayout.LayoutParams
                params.height = 0
                params.width = 0
                binding.richLinkView.layoutParams = params
            }

            // Posts an invalidate so the text is redrawn after the layout pass that follows this
            // bind.
            binding.textViewRecipientMessage.post { binding.textViewRecipientMessage.invalidate() }


        }

        fun bindSenderMessage(binding: ListItemSenderBinding, position: Int) {
            val model = messages[position]

            // The timestamp and frame listeners are cleared or replaced in every branch, because
            // the holder may have been bound to a row with a different status.
            val status = model.messageStatus
            binding.timestamp.setOnClickListener(null)
            binding.timestamp.isClickable = false
            // STATUS_SENDING shows the status text itself. STATUS_RESEND shows it on a boxed
            // background, and a tap on it calls onRetry when a listener exists. In both cases the
            // timestamp stays visible and the frame tap is removed.
            if (status != null && status.startsWith(STATUS_SENDING)) {
                binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.colorfb))
                binding.timestamp.text = status
                binding.timestamp.setBackgroundResource(0)
                binding.timestamp.visibility = View.VISIBLE
                binding.frame.setOnClickListener(null)
            } else if (status != null && status.startsWith(STATUS_RESEND)) {
                binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.colorGoogle))
                binding.timestamp.text = status
                binding.timestamp.visibility = View.VISIBLE
                binding.timestamp.setBackgroundResource(R.drawable.edit_text_back)
                if (itemClickListener != null)
                    binding.timestamp.setOnClickListener {
                        itemClickListener!!.onRetry(model, adapterPosition)
                    }
                binding.frame.setOnClickListener(null)
            } else {
                var time = ""
                try {
                    val date = AppHelper.parseDateTime(model.timestamp)
                    val newFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                    time = newFormat.format(date)
                    binding.timestamp.setTextColor(ContextCompat.getColor(context, R.color.colorText))
                    binding.timestamp.text = time
                    binding.timestamp.setBackgroundResource(0)
                } catch (ignored: Exception) {
                }

                binding.timestamp.visibility = View.GONE
                binding.frame.setOnClickListener {
                    if (binding.timestamp.visibility == View.GONE) {
                        AppHelper.showView(binding.timestamp)
                    } else {
                        AppHelper.hideView(binding.timestamp)
                    }
                }
            }

            binding.swipeLayout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
                override fun onSwipeClamp(swipeLayout: SwipeLayout, isSwipedRight: Boolean) {
                    swipeLayout.reset()
                    if (itemClickListener != null)
                        itemClickListener!!.onItemSwipe(model, position)

                }

                override fun onBeginSwipe(swipeLayout: SwipeLayout, isSwipedRight: Boolean) {

                }

                override fun onLeftStickyEdge(swipeLayout: SwipeLayout, totalSwipe: Boolean) {

                }

                override fun onRightStickyEdge(swipeLayout: SwipeLayout, totalSwipe: Boolean) {

                }
            })

            binding.frame.setOnLongClickListener {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemLongClick(model, adapterPosition)
                }
                true
            }

            updateSelectionOverlay(binding.parentLayout, model)
            // Passing null as the layout leaves the avatar alone and only toggles view, and the
            // return value is ignored.
            updateAvatarVisibility(binding.view, null, model, position)

            // On this side, updateBubbleBackground runs only for text that is not emoji-only, so
            // an emoji-only row keeps the empty drawable as its background.
            if (!TextUtils.isEmpty(model.message) && model.replyModel == null && emojiOnlyPattern.matcher(
                    model.message!!.replace("\\s+".toRegex(), ""))
                    .matches()) {
                binding.textViewParent.setBackgroundResource(R.drawable.empty)
                binding.textViewSenderMessage.setEmojiSize(
                    AppHelper.dpToPx(40f, context).roundToInt())
                binding.textViewSenderMessage.gravity = Gravity.END or Gravity.BOTTOM
                binding.textViewSenderMessage.setPadding(binding.textViewSenderMessage.paddingLeft, 0, 0, 0)
            } else {
                binding.textViewSenderMessage.setPadding(binding.textViewSenderMessage.paddingLeft, Math.round(AppHelper.dpToPx(9f, context)),
                    Math.round(AppHelper.dpToPx(13f, context)),
                    Math.round(AppHelper.dpToPx(9f, context)))
                binding.textViewSenderMessage.setEmojiSize(Math.round(AppHelper.dpToPx(19f, context)))
                binding.textViewSenderMessage.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                updateBubbleBackground(binding.textViewParent, model, position)
            }


            // check whether the message was deleted?
            if (model.chatDeleteStatus == 1) {

                // Deleted rows lose swiping and the reply preview and show the break icon;
                // deleteBy 2 selects the group admin wording.
                binding.replyView.visibility = View.GONE
                binding.swipeLayout.isSwipeEnabled = false

                val imgBreak = context.resources.getDrawable(R.drawable.ic_action_break)
                imgBreak.setBounds(0, 0, 60, 60)
                binding.textViewSenderMessage.setCompoundDrawables(imgBreak, null, null, null)
                binding.textViewSenderMessage.setTextColor(context.resources.getColor(R.color.colorDividerTr))

                if (model.deleteBy == 2)
                    binding.textViewSenderMessage.text = context.getString(R.string.deleted_by_group_admin)
                else
                    binding.textViewSenderMessage.text = context.getString(R.string.you_deleted_this_message)

            } else {

                // set swiped enabled to true
                binding.swipeLayout.isSwipeEnabled = true


                // Resets the typeface, icon and colour that the deleted branch sets, since the
                // holder may be recycled from a deleted row.
                binding.textViewSenderMessage.setTypeface(binding.textViewSenderMessage.typeface, Typeface.NORMAL)
                binding.textViewSenderMessage.setCompoundDrawables(null, null, null, null)
                binding.textViewSenderMessage.setTextColor(context.resources.getColor(R.color.white))

                val message = AppHelper.unescapeJavaString(model.message)
                AppHelper.setLinkText(binding.textViewSenderMessage, message)
                binding.textViewSenderMessage.setLinkTextColor(context.resources.getColor(R.color.colorOrange))

                val replyModel = model.replyModel
                if (replyModel != null) {
                    // Drawables loaded from the same resource share a ConstantState, so this
                    // comparison tells whether the bubble got the single or top shape. Those
                    // shapes get reply_text_shape, and the others get receipient_reply_text_shape.
                    // The background is never null here, because rows with a reply skip the emoji
                    // branch and updateBubbleBackground always sets one.
                    if (binding.textViewParent.background.constantState != context.resources.getDrawable(R.drawable.sender_shape_single_message).constantState && binding.textViewParent.background.constantState != context.resources.getDrawable(
                            R.drawable.sender_shape_top).constantState)
                        binding.replyView.setBackgroundResource(R.drawable.receipient_reply_text_shape)
                    else
                        binding.replyView.setBackgroundResource(R.drawable.reply_text_shape)

                    binding.replyView.visibility = View.VISIBLE
                    binding.replyText.text = replyModel.message
                    val currentUser = App.requireInstance().helper.user
                    var replyUserNameWidth = 0.0
                    if (currentUser!!.userId == replyModel.recipientId) {
                        // On this layout the reply author's name goes into userName, and its width
                        // feeds the same check as on the recipient side.
                        binding.userName.text = "You"
                        replyUserNameWidth = measureTextWidth("You")
                    } else {
                        binding.userName.text = replyModel.recipientName
                        replyUserNameWidth = measureTextWidth(replyModel.recipientName)
                    }

                    val messageContentWidth = measureTextWidth(model.message)
                    val replyContentWidth = measureTextWidth(replyModel.message)
                    if (messageContentWidth < replyContentWidth || messageContentWidth < replyUserNameWidth + 5) {
                        binding.placer.visibility = View.GONE
                        val params = binding.replyView.layoutParams as RelativeLayout.LayoutParams
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                    } else {
                        binding.placer.visibility = View.VISIBLE
                        val params = binding.replyView.layoutParams as RelativeLayout.LayoutParams
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                    }
                } else {
                    binding.replyView.visibility = View.GONE
                }

            }

            // A link preview is filled from metaData at wrap size; without metaData, a width and
            // height of 0 collapse the view.
            if (model.metaData != null) {
                var params = binding.richLinkView.layoutParams as RelativeLayout.LayoutParams
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                binding.richLinkView.layoutParams = params
                binding.richLinkView.setLinkFromMeta(model.metaData)
            } else {
                var params = binding.richLinkView.layoutParams as RelativeLayout.LayoutParams
                params.height = 0
                params.width = 0
                binding.richLinkView.layoutParams = params
            }

            binding.textViewSenderMessage.post { binding.textViewSenderMessage.invalidate() }

        }

        /**
         * Shows only headerText; timer rows have no listeners, colours or neighbour logic.
         */
        fun bindTimer(binding: ListItemTimerBinding, position: Int) {
            val model = messages[position]

            binding.timerText.text = model.headerText
        }
    }

    /**
     * Replaces the row at a valid position and rebinds it. An invalid position throws from the
     * list assignment, which is outside the try block.
     */
    fun updateMessageAt(messageRes: GroupChatModel, position: Int) {
        this.messages[position] = messageRes
        try {
            this.notifyItemChanged(position)
        } catch (e: Exception) {
        }

    }

    // Rebinds the row at position, so its bubble shape follows its new neighbour
    fun loadMore(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Out-of-range indexes are ignored, and rows selected earlier stay selected.
     */
    fun selectMessage(index: Int) {
        if (index in 0..(messages.size - 1)) {
            messages[index].isSelected = true
            notifyItemChanged(index)
        }
    }

    /**
     * -1 and indexes past the end leave the list unchanged; the notification call is made in every
     * case.
     */
    fun removeMessageAt(index: Int) {
        if (index != -1 && index < messages.size) {
            this.messages.removeAt(index)
        }
        try {
            this.notifyItemRemoved(index)
        } catch (e: Exception) {
        }

    }

    /**
     * Removes the models by equality in a single removeAll, so the Int in each pair is used only
     * for the notifications, which are sent in the order the pairs are given.
     */
    fun removeMessages(removals: List<Pair<Int, GroupChatModel>>) {
        val removalModels: ArrayList<GroupChatModel> = ArrayList(removals.size)
        for (i in removals) {
            removalModels.add(i.second)
        }
        messages.removeAll(removalModels)
        for (i in removals) {
            try {
                this.notifyItemRemoved(i.first)
            } catch (e: Exception) {
            }

        }
    }

    /**
     * After removeAt, size equals the removed index, so notifying size reports the old last slot:
     * with 10 rows, index 9 is removed, size becomes 9 and position 9 is notified. An empty list
     * is left alone.
     */
    fun removeLastMessage() {
        val index = messages.size - 1
        if (index != -1) {
            this.messages.removeAt(index)
            this.notifyItemRemoved(this.messages.size)
        }
    }

    /**
     * Copies the given rows into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter; null keeps the current rows.
     */
    fun replaceMessages(chatModels: List<GroupChatModel>?) {
        if (chatModels == null)
            return
        this.messages = ArrayList(chatModels)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.messages.size
    }

    fun setOnItemClickListener(onItemClick: OnMessageActionListener) {
        this.itemClickListener = onItemClick
    }

    /**
     * Reads the last row, so the list must not be empty. A STATUS_LOADING row is added only when
     * the last row is not one already, so repeated calls leave a single loading row at the end.
     */
    fun addLoadingItem() {
        if (messages[this.messages.size - 1].chatType != STATUS_LOADING) {
            val chatModel = GroupChatModel()
            chatModel.chatType = STATUS_LOADING
            this.messages.add(chatModel)
            try {
                notifyItemInserted(this.messages.size - 1)
            } catch (ignored: Exception) {
            }

        }
    }

    /**
     * Returns a layout resource id rather than a small constant; onBindViewHolder switches on it
     * through the holder. Deleted messages (chatDeleteStatus 1) take the sender or recipient text
     * layout whatever their chatType, so a deleted attachment binds as a text bubble. A return of
     * 0 means no row type; that happens when there is no current user or the chatType is not
     * handled here.
     */
    override fun getItemViewType(position: Int): Int {
        val status = messages[position].chatType

        if (App.requireInstance().helper.user == null)
            return 0

        // A deleted row goes to a text layout whatever its chatType, and senderId alone decides
        // between the own and the other side.
        if (status == 1 || messages[position].chatDeleteStatus == 1) {
            if (messages[position].senderId == App.requireInstance().helper.user!!.userId) {
                return R.layout.list_item_sender
            } else {
                return R.layout.list_item_recipient
            }
        } else if (status == 3) {
            return R.layout.layout_attachment_item
        } else if (status == STATUS_LOADING) {
            return R.layout.layout_loading_item
        } else if (status == 2) {
            return R.layout.list_item_timer
        } else if (messageLabels.containsKey(status)) {
            return R.layout.list_item_message
        }

        return 0
    }

    /**
     * Replaces the first row whose chatId is non-null, positive and equal to the given model's,
     * then rebinds it. Rows without a positive chatId never match, and no match changes nothing.
     */
    fun updateMessageByChatId(chatModel: GroupChatModel) {
        for (i in messages.indices) {
            if (messages[i].chatId != null && messages[i].chatId!! > 0 && messages[i].chatId == chatModel.chatId) {
                messages[i] = chatModel
                notifyItemChanged(i)
                break
            }
        }
    }

    companion object {
        /**
         * The log tag borrows GroupChatActivity's simple name.
         */
        private val LOG_TAG = GroupChatActivity::class.java.simpleName
        /**
         * Statuses are matched with startsWith, so a status with extra text after these words
         * still selects its branch.
         */
        private val STATUS_SENDING = "Sending..."

        private val STATUS_RESEND = "Resend"
        /**
         * A chatType for the loading row. It is not a messageLabels key and has no bind case.
         */
        private val STATUS_LOADING = 99

        /**
         * Anchored with ^ and used with matches(), so the whole whitespace-free message must
         * consist of UTF-16 surrogate code units, the form Java strings use for characters above
         * U+FFFF, which covers most emoji. Any character in the Basic Multilingual Plane,
         * including some emoji and joiners, makes the match fail.
         */
        private val emojiOnlyPattern = Pattern.compile("(^[\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+)")
    }


    /**
     * Maps chatType to the fixed text of system rows; its keys also decide which chatTypes
     * getItemViewType sends to list_item_message.
     */
    val messageLabels: Map<Int, String>

    /**
     * Runs during construction, before any bind can read the map. ArrayMap is used from KitKat on
     * and HashMap below that; both give the same lookups.
     */
    init {
        var messageLabels: MutableMap<Int, String>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            messageLabels = ArrayMap()
        } else {
            messageLabels = HashMap()
        }

        messageLabels.put(0, "Update your app")
        messageLabels.put(10, "Group Created")
        messageLabels.put(11, "Group Updated")
        messageLabels.put(12, "Group Disabled")
        messageLabels.put(13, "Group Enabled")

        messageLabels.put(14, "You were added")
        messageLabels.put(15, "You were removed")

        messageLabels.put(20, "Group Joined")
        messageLabels.put(21, " left the group")

        this.messageLabels = messageLabels

    }
}
