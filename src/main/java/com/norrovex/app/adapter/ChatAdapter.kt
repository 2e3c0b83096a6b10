/*
 * Shows a chat conversation in a RecyclerView by turning each ChatModel in one mutable list into a
 * sent-text, received-text, header, attachment, voice or loading row. getItemViewType picks the
 * row kind from the model's viewType, chatType and delete status, and from whether the signed-in
 * user sent it. onCreateViewHolder inflates the matching holder and onBindViewHolder passes it to
 * a bind method. The bind methods read the neighbouring messages through getMessageAt to choose
 * bubble shapes and avatar and divider visibility. They report taps, long presses, swipes, retries
 * and prefetch points to an optional OnChatActionListener, and the static
 * ChatActivity.deletionInProgress flag switches taps from viewing to selecting. The public
 * mutators edit the list and then send the matching RecyclerView notification, so they belong on
 * the main thread like any adapter change.
 */
package com.norrovex.app.adapter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.FullScreenImageActivity
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichLinkView
import com.norrovex.app.model.ChatModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.vanniktech.emoji.EmojiTextView
import ru.rambler.libs.swipe_layout.SwipeLayout
import com.norrovex.app.model.ImageSizeC
import unnamed.LayoutVoiceItemBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Binds every row from the messages list. context must be an Activity for attachment and received
 * rows, because it is cast when images are loaded, and it must be a ChatActivity whenever a reply
 * quotes someone other than the signed-in user.
 */
class ChatAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row, and every position argument indexes into it. Public methods
     * mutate it in place, except setMessages, which swaps in a new ArrayList.
     */
    private var messages: MutableList<ChatModel> =
        ArrayList()
    /**
     * Optional. Every callback site null-checks it, so rows bound without a listener skip the
     * callback. Retry click handlers are attached only when a listener is set at bind time.
     */
    private var listener: OnChatActionListener? = null
    /**
     * Rewritten as a side effect of each getItemViewType call, so it holds the result for the last
     * position whose type was requested.
     */
    private var isDeletable = false
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter. It is used to move row removal out of a bind call.
     */
    private val handler = Handler()
    /**
     * Used with matches(), so a message qualifies only when, after whitespace is stripped, every
     * char falls inside this character class. At least one char is required.
     */
    private val emojiOnlyPattern: Pattern = Pattern.compile("(^[" +
            "\\uD83C-\\uDBFF\\uDC00-\\uDFFF" +
            "\u270C" +
            "]+)")
    /**
     * Only releaseMediaPlayer touches this field here. It stops, releases and clears the player,
     * so calling it again with no player does nothing.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * The adapter calls onPrefetch when binding or adding reaches certain positions and
     * onMessageSwiped when a text row's swipe clamps. It calls onMessageRetry from a failed send's
     * retry control. It calls onMessageSelected on a long press, or on a tap while
     * ChatActivity.deletionInProgress is set.
     */
    interface OnChatActionListener {
        fun onPrefetch(position: Int)
        fun onMessageSwiped(chatModel: ChatModel, position: Int)
        fun onMessageRetry(chatModel: ChatModel, position: Int)
        fun onMessageRemoved(position: Int)
        fun onMessageSelected(chatModel: ChatModel, position: Int)
    }

    /**
     * Returns the width of the text's tight glyph bounds in pixels divided by scaledDensity; for
     * example, 90 px at scaledDensity 3.0 gives 30.0. A fresh EmojiTextView is created on each
     * call only to borrow its default paint, so the bound view's real text size does not affect
     * the figure. Null or empty text returns 0.0. The bind methods compare these numbers to size
     * reply boxes.
     */
    private fun measureTextWidth(text: String?): Double {
        var textWidth = 0.0
        if (!text.isNullOrEmpty()) {
            val roundWrapper = Rect()
            val textWrapper =
                EmojiTextView(context)
            val textPaint: TextPaint = textWrapper.getPaint()
            textPaint.getTextBounds(text, 0, text.length, roundWrapper)
            textWidth = (roundWrapper.width() / context.getResources().getDisplayMetrics().scaledDensity).toDouble()
        }
        return textWidth
    }

    /**
     * Binds an image attachment row. The message is passed in rather than read by position, and it
     * is changed here: its imageSize is worked out and cached on the first bind.
     */
    private fun bindAttachmentViewHolder(
        viewHolder: AttachmentViewHolder,
        message: ChatModel,
        position: Int
    ) {
        // A local temp path wins over filePath, so a picture that is still uploading shows from
        // disk. When both are absent the row cannot be shown and is removed.
        val imageSource =
            if (!TextUtils.isEmpty(message.tempImagePath)) message.tempImagePath else message.filePath
        if (imageSource == null) {
            // Removal is posted rather than done inline because RecyclerView rejects structural
            // notifications while it is binding. By the time the post runs the index may have
            // shifted, so the message is found again with indexOf and skipped if it is already
            // gone.
            handler.post {
                val index = messages.indexOf(message)
                if (index != -1) {
                    messages.removeAt(index)
                    notifyItemRemoved(index)
                }
            }
            return
        }

        // The signed-in user's id decides which side the attachment is drawn on.
        val user = App.instance.helper.user

        // Reset on every bind because holders are recycled. The spinner shows until Glide reports
        // the load, and the retry button comes back only in the Resend branch.
        viewHolder.progressBar.visibility = View.VISIBLE
        viewHolder.retryButton.visibility = View.GONE

        // Outside deletion mode, a tap opens the full-screen viewer on filePath alone, or on an
        // empty string when filePath is null, starting at index 0. In deletion mode the same tap
        // selects the row through the listener.
        viewHolder.imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ChatActivity.deletionInProgress) {
                    val urls = ArrayList<String>()
                    urls.add(message.filePath ?: "")
                    val intent =
                        FullScreenImageActivity
                            .createIntent(
                                context,
                                urls,
                                0,
                                message.isgiphy == 1,
                                true
                            )
                    context.startActivity(intent)
                    return
                }
                // Uses adapterPosition read at tap time, not the bind-time position, so the index
                // still matches after rows are inserted above.
                this@ChatAdapter.listener?.onMessageSelected(message, viewHolder.adapterPosition)
            }
        })

        viewHolder.imageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                this@ChatAdapter.listener?.onMessageSelected(message, viewHolder.adapterPosition)
                return true
            }
        })

        // A long press on either the image or the surrounding row selects it, whatever the
        // deletion mode.
        viewHolder.parentLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                this@ChatAdapter.listener?.onMessageSelected(message, viewHolder.adapterPosition)
                return true
            }
        })

        // Plain taps on the row background do nothing unless deletion mode is active.
        viewHolder.parentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ChatActivity.deletionInProgress) {
                    this@ChatAdapter.listener?.onMessageSelected(
                        message,
                        viewHolder.adapterPosition
                    )
                }
            }
        })

        // setImageResource(0) clears the logo, so a recycled holder that last showed a giphy item
        // does not keep it.
        if (message.isgiphy == 1) {
            viewHolder.giphyLogo.setImageResource(R.drawable.giphy_logo)
            viewHolder.giphyLogo.setVisibility(View.VISIBLE)
        } else {
            viewHolder.giphyLogo.setImageResource(0)
            viewHolder.giphyLogo.setVisibility(View.GONE)
        }


        // Applies or clears the selection overlay. The layout params fetched next are edited in
        // place and written back after the timestamp block.
        highlightSelection(viewHolder.parentLayout, message)
        val layoutParams = viewHolder.attachmentLayout.getLayoutParams() as RelativeLayout.LayoutParams
        // Own attachments hug the right edge with no avatar frame, and received ones sit to the
        // right of the frame. Each branch removes the other branch's rule, because a recycled
        // holder would otherwise carry both. removeRule exists only from API 17, hence the version
        // check.
        if (message.senderId == user.userId) {
            viewHolder.captionText.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.norrovex.app.R.color.white
                )
            )
            viewHolder.attachmentLayout.setBackgroundResource(R.drawable.attachment_shape_sender)
            viewHolder.frame.setVisibility(View.GONE)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.RIGHT_OF)
            }
        } else {
            viewHolder.captionText.setTextColor(
                ContextCompat.getColor(
                    context,
                    com.norrovex.app.R.color.inbox_name_color
                )
            )
            viewHolder.frame.setVisibility(View.VISIBLE)
            viewHolder.attachmentLayout.setBackgroundResource(R.drawable.attachment_shape_receiver)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.frame)
        }

        // For attachments, the timestamp field doubles as a status. An "Uploading" prefix shows
        // that text as is. A failed send, whose messageStatus starts with "Resend", swaps the
        // spinner for the retry button. Anything else is parsed as a date.
        if (message.timestamp != null && message.timestamp?.startsWith("Uploading") == true) {

            viewHolder.imageTimestamp
                .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            viewHolder.imageTimestamp.text = message.timestamp
            viewHolder.imageTimestamp.setBackgroundResource(0)
            viewHolder.imageTimestamp.visibility = View.VISIBLE
        } else if (message.messageStatus?.startsWith("Resend") == true) {

            viewHolder.progressBar.visibility = View.GONE
            viewHolder.retryButton.visibility = View.VISIBLE

            viewHolder.imageTimestamp
                .setTextColor(ContextCompat.getColor(context, R.color.colorGoogle))
            viewHolder.imageTimestamp.text = message.messageStatus
            viewHolder.imageTimestamp.visibility = View.VISIBLE

            // The retry click is wired only when a listener exists at bind time. With no network
            // it shows a toast and leaves the retry button in place.
            if (this.listener != null) {
                viewHolder.retryButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!AppHelper.isNetworkAvailable(context)) {
                            AppHelper.showShortToast("Connect to internet and retry")
                            return
                        }
                        // Switches back to the spinner before calling onMessageRetry, so the row
                        // shows progress until a later rebind reports the outcome.
                        viewHolder.progressBar
                            .setVisibility(View.VISIBLE)
                        viewHolder.retryButton.setVisibility(View.GONE)
                        listener?.onMessageRetry(message, viewHolder.adapterPosition)
                    }
                })
            }
        } else {
            // A timestamp that fails to parse is swallowed, leaving whatever text and colour the
            // recycled view last had. A parsed time is formatted with hh:mm a, so 14:05 shows as
            // 02:05 PM in an English locale.
            try {
                val date = AppHelper
                    .parseDateTime(message.timestamp)
                val timestampFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

                viewHolder.imageTimestamp.setTextColor(context.getResources()
                    .getColor(R.color.colorWhite))
                viewHolder.imageTimestamp.text = timestampFormat.format(date)
                viewHolder.imageTimestamp.setBackgroundResource(0)
            } catch (ignored: Exception) {
            }
        }

        // Writes back the alignment rules set above; changing the params object alone does not
        // request a new layout.
        viewHolder.attachmentLayout.setLayoutParams(layoutParams)


        val attachmentPath = imageSource
        // The size is worked out once per message and cached in message.imageSize. A file that
        // exists locally is measured with inJustDecodeBounds, which fills outWidth and outHeight
        // without decoding pixels, and ImageSizeC receives outHeight first, then outWidth.
        // Otherwise the size is parsed from the path string itself.
        if (message.imageSize == null) {
            if (attachmentPath != null && File(attachmentPath).exists()) {
                // Read only the bounds of the local file
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(attachmentPath, options)
                val sizeInfo = ImageSizeC(options.outHeight, options.outWidth)
                message.imageSize = sizeInfo
            } else {
                val attachmentUrl =
                    if (attachmentPath.isNullOrEmpty()) "" else attachmentPath
                val imageSize =
                    AppHelper.parseImageSize(attachmentUrl)
                message.imageSize = imageSize
            }
        }
        // A known, non-zero height gives a fixed box from computePortraitImageSize, whose width
        // and height are rounded to whole pixels, so 240.6 becomes 241. A missing or zero-height
        // size falls back to wrap_content with adjustViewBounds and a 400 px maximum height, so
        // the row can still be laid out.
        if (message.imageSize != null && message.imageSize!!.height != 0) {
            val imageWidth: Int =
                message.imageSize?.width?: 0
            val imageHeight: Int =
                message.imageSize?.height?: 0
            val adaptedSize =
                AppHelper
                    .computePortraitImageSize(
                        context,
                        imageWidth,
                        imageHeight
                    )
            val convertedHeight = adaptedSize.height.roundToInt()
            val convertedWidth = adaptedSize.width.roundToInt()
            val params = viewHolder.imageView.getLayoutParams() as RelativeLayout.LayoutParams
            // Keeps the image below the view with id question in the row layout.
            params.addRule(RelativeLayout.BELOW, R.id.question)
            params.height = convertedHeight
            params.width = convertedWidth
            viewHolder.imageView.setLayoutParams(params)

            // GIFs are centre-cropped into the fixed box. Other images use MATRIX, which draws
            // them unscaled from the top-left with the view's image matrix.
            if (AppHelper.isGifFile(attachmentPath)) {
                viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            } else {
                viewHolder.imageView.setScaleType(ImageView.ScaleType.MATRIX)
            }
        } else {
            viewHolder.imageView.requestLayout()
            viewHolder.imageView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT
            viewHolder.imageView.setAdjustViewBounds(true)
            viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            viewHolder.imageView.setMaxHeight(400)
        }
        val p2 =
            viewHolder.timeLayout.getLayoutParams() as RelativeLayout.LayoutParams
        // The time overlay is pulled up by a negative top margin in pixels: 90 when a caption
        // shows and 60 without one. The check uses the trimmed text, so a whitespace-only caption
        // is hidden, but the displayed caption is the untrimmed, unescaped original.
        val currentMessage = message.message?.trim()
        if (!currentMessage.isNullOrEmpty()) {
            p2.topMargin = -90
            viewHolder.captionText.setText(AppHelper.unescapeJavaString(message.message))
            viewHolder.captionText.visibility = View.VISIBLE
        } else {
            p2.topMargin = -60
            viewHolder.captionText.visibility = View.GONE
        }
        viewHolder.timeLayout.setLayoutParams(p2)

        // Glide callbacks may arrive after the holder is rebound, so the success path reads the
        // current message by adapterPosition. The spinner hides only once that message has a
        // filePath, which keeps it spinning while a temp-path image is still uploading. Both
        // methods return false, so Glide still sets the drawable or error image itself.
        val requestListener = object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (viewHolder.adapterPosition != -1 &&
                    !TextUtils.isEmpty(messages[viewHolder.adapterPosition].filePath)
                ) {
                    viewHolder.progressBar.visibility = View.GONE
                }
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                viewHolder.progressBar.visibility = View.GONE
                return false
            }
        }

        // context is cast to Activity here, so binding an attachment with any other context type
        // throws ClassCastException.
        AppHelper.loadRoundedImage(
            viewHolder.imageView,
            imageSource,
            requestListener,
            context as Activity,
            10
        )

        // updateSenderLabelVisibility sets the divider and frame visibility from the neighbouring
        // messages. ChatActivity.userImage is loaded into the frame only when it reports that the
        // avatar should show.
        if (updateSenderLabelVisibility(
                viewHolder.divider,
                viewHolder.frame,
                message,
                position
            )
        ) {
            ImageLoader.loadImageKeepingAnimation(
                viewHolder.frame,
                ChatActivity.userImage,
                false
            )
        } else {
            viewHolder.frame.setVisibility(View.INVISIBLE)
        }
        // The sender-name label is always hidden on attachment rows.
        viewHolder.userName.setVisibility(View.GONE)
    }

    /**
     * Binds a received text row in this order: timestamp, swipe-to-reply, avatar grouping, emoji
     * sizing, deleted placeholders, the quoted reply box and the link preview.
     */
    private fun bindRecipientViewHolder(viewHolder: RecipientViewHolder, position: Int) {
        val message = messages[position]
        viewHolder.timestamp.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.colorText
            )
        )
        // A parse failure is ignored. The timestamp is hidden further down in any case and appears
        // only on tap.
        try {
            val date = AppHelper.parseDateTime(message.timestamp)
            val timestampFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())

            viewHolder.timestamp.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorText
                )
            )
            viewHolder.timestamp
                .setText(timestampFormat.format(date))
            viewHolder.timestamp.setBackgroundResource(0)
        } catch (ignored: Exception) {
        }


        viewHolder.timestamp.setVisibility(View.GONE)
        // Tapping the message area toggles the hidden time. The parentLayout handler set later
        // does the same outside deletion mode.
        viewHolder.mainLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (viewHolder.timestamp.getVisibility() == View.GONE) {
                    AppHelper.showView(viewHolder.timestamp)
                } else {
                    AppHelper.hideView(viewHolder.timestamp)
                }
            }
        })

        highlightSelection(viewHolder.parentLayout, message)
        // On clamp, the row snaps back with reset, and the listener receives the position captured
        // at bind time, not the current adapter position.
        viewHolder.swipeLayout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout, b: Boolean) {
            }

            override fun onSwipeClamp(swipeLayout: SwipeLayout, b: Boolean) {
                swipeLayout.reset()
                if (this@ChatAdapter.listener != null) {
                    this@ChatAdapter.listener!!.onMessageSwiped(message, position)
                }
            }

            override fun onLeftStickyEdge(swipeLayout: SwipeLayout, b: Boolean) {
            }

            override fun onRightStickyEdge(swipeLayout: SwipeLayout, b: Boolean) {
            }
        })

        if (updateSenderLabelVisibility(
                viewHolder.divider,
                viewHolder.frame,
                message,
                position
            )
        ) {
            // Loads the other user's picture from ChatActivity.userImage, which again needs
            // context to be an Activity.
            ImageLoader.loadImageInActivity(viewHolder.frame, ChatActivity.userImage, context as Activity)
        } else {
            viewHolder.frame.setVisibility(View.INVISIBLE)
        }


        val messageText = message.message
        // Messages made only of emoji are shown larger and without a bubble
        if (!messageText.isNullOrEmpty() && message.replyModel == null &&
            emojiOnlyPattern.matcher(messageText.replace("\\s+".toRegex(), ""))
                .matches()
        ) {
            // The empty drawable replaces the bubble, emoji grow to 34 dp, and left, top and
            // bottom padding drop to zero. The other branch restores 19 dp emoji, 13 and 9 dp
            // padding and the neighbour-based bubble, since recycled holders may carry either
            // look.
            viewHolder.textViewParent.setBackgroundResource(R.drawable.empty)
            viewHolder.messageText.setEmojiSize(
                AppHelper.dpToPx(34f, context).roundToInt()
            )
            viewHolder.messageText.setGravity(Gravity.START or Gravity.BOTTOM)
            viewHolder.messageText.setPadding(
                0, 0, viewHolder.messageText.getPaddingRight(), 0
            )
        } else {
            viewHolder.messageText.setEmojiSize(
                AppHelper.dpToPx(19f, context).roundToInt()
            )
            viewHolder.messageText.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            viewHolder.messageText.setPadding(
                AppHelper.dpToPx(13f, context).roundToInt(),
                AppHelper.dpToPx(9f, context).roundToInt(),
                viewHolder.messageText.getPaddingRight(),
                AppHelper.dpToPx(9f, context).roundToInt()
            )
            setBubbleBackground(viewHolder.textViewParent, message, position)
        }

        // The block icon gets explicit 60x60 px bounds because setCompoundDrawables draws a
        // drawable only at the bounds already set on it.
        val img = ContextCompat.getDrawable(context, R.drawable.ic_block_gray)
        img?.setBounds(0, 0, 60, 60)

        // chatDeleteStatus 1 and 2 both hide the reply box, turn swipe off and show an italic
        // placeholder; 1 says the message was deleted and 2 says you deleted it. Every other value
        // restores normal style and clears the icon, because a recycled holder may still be italic
        // with the icon.
        if (message.chatDeleteStatus == 1) {
            viewHolder.replyView.setVisibility(View.GONE)
            viewHolder.swipeLayout.setSwipeEnabled(false)
            viewHolder.messageText.setCompoundDrawables(img, null, null, null)
            viewHolder.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorIcon
                )
            )
            viewHolder.messageText.setText(context.getString(R.string.this_message_was_deleted))
            viewHolder.messageText.setTypeface(viewHolder.messageText.getTypeface(), Typeface.ITALIC)
        } else if (message.chatDeleteStatus == 2) {
            viewHolder.replyView.setVisibility(View.GONE)
            viewHolder.swipeLayout.setSwipeEnabled(false)
            viewHolder.messageText.setCompoundDrawables(
                img,
                null,
                null,
                null
            )
            viewHolder.messageText.setTextColor(context.getResources().getColor(R.color.colorIcon))
            viewHolder.messageText.setText(context.getString(R.string.you_deleted_this_message))
            viewHolder.messageText.setTypeface(viewHolder.messageText.getTypeface(), Typeface.ITALIC)
        } else {
            viewHolder.swipeLayout.setSwipeEnabled(true)
            viewHolder.messageText.setTypeface(
                viewHolder.messageText.getTypeface(),
                Typeface.NORMAL
            )
            AppHelper.applyCustomFont(viewHolder.messageText)
            viewHolder.messageText.setCompoundDrawables(null, null, null, null)
            viewHolder.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.inbox_name_color
                )
            )
            viewHolder.messageText.setText(AppHelper.unescapeJavaString(message.message))

            // The reply box shows the quoted text, or the deleted placeholder when the quoted
            // message has status 1 or 2. w1 is the width of this message, or of the placeholder
            // when the quote is deleted, and w2 is the width of the quoted author's label.
            if (message.replyModel != null) {
                viewHolder.replyView.setBackgroundResource(R.drawable.reply_text_shape)
                viewHolder.replyView.setVisibility(View.VISIBLE)
                val replyModel =
                    message.replyModel!!
                val w1: Double
                if (replyModel.chatDeleteStatus != 1 && replyModel.chatDeleteStatus != 2) {
                    viewHolder.replyText.setText(replyModel.message)
                    w1 = measureTextWidth(message.message)
                } else {
                    viewHolder.replyText.setText(context.getString(R.string.this_message_was_deleted))
                    w1 = measureTextWidth(context.getString(R.string.this_message_was_deleted))
                }
                val w2: Double
                // A quote written by the signed-in user is labelled You.
                if (App.instance.helper.user.userId == replyModel.senderId) {
                    viewHolder.replyUserName.setText("You")
                    w2 = measureTextWidth("You")
                } else {
                    // The other person's name is read from the hosting ChatActivity's userName.
                    // This requires the context to be a ChatActivity.
                    viewHolder.replyUserName.setText(
                        AppHelper.unescapeJavaString(
                            (context as ChatActivity)
                                .userName
                        )
                    )
                    w2 = measureTextWidth(
                        AppHelper.unescapeJavaString(
                            (context as ChatActivity).userName
                        )
                    )
                }
                // The reply box only stretches when the message is wider than the quoted text and name
                if (w1 < measureTextWidth(replyModel.message) || w1 < w2 + 5) {
                    // Worked case: with a message of width 120, quoted text of 80 and a name of
                    // 30, 120 is not below 80 or 35, so the box stretches to match_parent and the
                    // placer shows. A message of width 70 fails the first test, so the box wraps
                    // its content.
                    viewHolder.placer.setVisibility(View.GONE)
                    val replyLayoutParams =
                        viewHolder.replyView.getLayoutParams() as RelativeLayout.LayoutParams
                    replyLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                } else {
                    viewHolder.placer.setVisibility(View.VISIBLE)
                    val replyLayoutParams =
                        viewHolder.replyView.getLayoutParams() as RelativeLayout.LayoutParams
                    replyLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                }
            } else {
                viewHolder.replyView.setVisibility(View.GONE)
            }
        }

        viewHolder.messageText.setLinkTextColor(context.getResources().getColor(R.color.colorOrange))
        viewHolder.timestamp.setVisibility(View.GONE)
        // Outside deletion mode a tap toggles the time. In deletion mode it selects the row at its
        // current adapter position.
        viewHolder.parentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ChatActivity.deletionInProgress) {
                    if (viewHolder.timestamp.getVisibility() == View.GONE) {
                        AppHelper.showView(viewHolder.timestamp)
                    } else {
                        AppHelper.hideView(viewHolder.timestamp)
                    }
                } else {
                    listener?.onMessageSelected(message, viewHolder.getAdapterPosition())
                }
            }
        })

        viewHolder.parentLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                listener?.onMessageSelected(message, viewHolder.getAdapterPosition())
                return true
            }
        })

        // A link preview is shown at wrap_content size from metaData. Without metaData the view is
        // shrunk to 0x0 rather than hidden, so a recycled preview takes no space.
        if (message.metaData != null) {
            val params = viewHolder.richLinkView.layoutParams as RelativeLayout.LayoutParams
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            viewHolder.richLinkView.setLayoutParams(params)
            viewHolder.richLinkView.setLinkFromMeta(message.metaData)
        } else {
            val params1 =
                viewHolder.richLinkView.layoutParams as RelativeLayout.LayoutParams
            params1.height = 0
            params1.width = 0
            viewHolder.richLinkView.setLayoutParams(params1)
        }

        // invalidate is posted so the redraw runs after the current bind, once the text and emoji
        // size set above are in place.
        viewHolder.messageText.post(object : Runnable {
            override fun run() {
                viewHolder.messageText.invalidate()
            }
        })
    }

    /**
     * Binds the signed-in user's own text row. The messageStatus string decides whether the time
     * line shows a send state or a real time.
     */
    private fun bindSenderViewHolder(viewHolder: SenderViewHolder, position: Int) {
        val message = messages[position]
        val messageStatus = message.messageStatus
        // Cleared first because a recycled holder may still carry the retry click from an earlier
        // Resend bind.
        viewHolder.timestamp.setOnClickListener(null)

        // While sending, the status text stays visible and the row has no tap handler, so the text
        // cannot be toggled away.
        if (messageStatus != null && messageStatus.startsWith("Sending...")) {
            viewHolder.timestamp
                .setTextColor(ContextCompat.getColor(context, R.color.colorfb))
            viewHolder.timestamp.setText(messageStatus)
            viewHolder.timestamp.setBackgroundResource(0)
            viewHolder.timestamp.setVisibility(View.VISIBLE)
            viewHolder.parentLayout.setOnClickListener(null)
        } else if (messageStatus != null && messageStatus.startsWith("Resend")) {
            viewHolder.timestamp
                .setTextColor(ContextCompat.getColor(context, R.color.colorGoogle))
            viewHolder.timestamp.setText(messageStatus)
            viewHolder.timestamp.setVisibility(View.VISIBLE)
            viewHolder.timestamp.setBackgroundResource(R.drawable.edit_text_back)

            if (this.listener != null) {
                // In the Resend state, tapping the status text retries, using the row's current
                // position.
                viewHolder.timestamp.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onMessageRetry(message, viewHolder.adapterPosition)
                    }
                })
            }
            viewHolder.parentLayout.setOnClickListener(null)
        } else {
            // On success the time is formatted and then hidden, and tapping the row toggles it. A
            // parse error leaves the previous text in place.
            try {
                val date = AppHelper.parseDateTime(message.timestamp)
                val timestampFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
                viewHolder.timestamp.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorText
                    )
                )
                viewHolder.timestamp
                    .setText(timestampFormat.format(date))
                viewHolder.timestamp.setBackgroundResource(0)
            } catch (ignored: Exception) {
            }
            viewHolder.timestamp.setVisibility(View.GONE)
            viewHolder.parentLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (viewHolder.timestamp.getVisibility() == View.GONE) {
                        AppHelper.showView(viewHolder.timestamp)
                    } else {
                        AppHelper.hideView(viewHolder.timestamp)
                    }
                }
            })
        }

        // Same clamp behaviour as received rows: the row resets, then onMessageSwiped receives the
        // bind-time position.
        viewHolder.swipeLayout.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
            override fun onBeginSwipe(swipeLayout: SwipeLayout, b: Boolean) {
            }

            override fun onSwipeClamp(swipeLayout: SwipeLayout, b: Boolean) {
                swipeLayout.reset()
                listener?.onMessageSwiped(message, position)
            }

            override fun onLeftStickyEdge(swipeLayout: SwipeLayout, b: Boolean) {
            }

            override fun onRightStickyEdge(swipeLayout: SwipeLayout, b: Boolean) {
            }
        })
        highlightSelection(viewHolder.parentLayout, message)
        // Own rows pass no avatar container, so only the divider changes and the returned flag is
        // not used.
        updateSenderLabelVisibility(viewHolder.divider, null, message, position)
        val messageText = message.message
        // Messages made only of emoji are shown larger and without a bubble
        if (!messageText.isNullOrEmpty() && message.replyModel == null &&
            emojiOnlyPattern.matcher(messageText.replace("\\s+".toRegex(), ""))
                .matches()
        ) {
            // Own emoji-only rows align to the end and bottom and keep only their left padding.
            // The normal branch restores 9, 13 and 9 dp padding, 19 dp emoji and the
            // neighbour-based bubble.
            viewHolder.textViewParent.setBackgroundResource(R.drawable.empty)
            viewHolder.messageText.setEmojiSize(
                AppHelper.dpToPx(34f, context).roundToInt()
            )
            viewHolder.messageText.setGravity(Gravity.END or Gravity.BOTTOM)
            viewHolder.messageText.setPadding(
                viewHolder.messageText.getPaddingLeft(),
                0, 0, 0
            )
        } else {
            viewHolder.messageText
                .setPadding(
                    viewHolder.messageText.paddingLeft,
                    AppHelper.dpToPx(9f, context).roundToInt(),
                    AppHelper.dpToPx(13f, context).roundToInt(),
                    AppHelper.dpToPx(9f, context).roundToInt()
                )
            viewHolder.messageText.setEmojiSize(
                AppHelper.dpToPx(19f, context).roundToInt()
            )
            viewHolder.messageText.setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            setBubbleBackground(viewHolder.textViewParent, message, position)
        }

        // Only status 1 gets the deleted look on own rows; any other value shows the message text
        // normally.
        if (message.chatDeleteStatus == 1) {
            viewHolder.replyView.setVisibility(View.GONE)
            viewHolder.swipeLayout.setSwipeEnabled(false)
            val img = context.getResources().getDrawable(R.drawable.ic_block_gray)
            img.setBounds(0, 0, 60, 60)
            viewHolder.messageText.setCompoundDrawables(img, null, null, null)
            viewHolder.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.colorDividerTr
                )
            )
            viewHolder.messageText.setText(context.getString(R.string.you_deleted_this_message))
            viewHolder.messageText.setTypeface(viewHolder.messageText.getTypeface(), Typeface.ITALIC)

        } else {
            viewHolder.swipeLayout.setSwipeEnabled(true)
            viewHolder.messageText.setTypeface(
                viewHolder.messageText.getTypeface(),
                Typeface.NORMAL
            )
            AppHelper.applyCustomFont(viewHolder.messageText)
            viewHolder.messageText.setCompoundDrawables(null, null, null, null)
            viewHolder.messageText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            viewHolder.messageText.setText(AppHelper.unescapeJavaString(message.message))

            // setBubbleBackground has just set the bubble, so its background's ConstantState is
            // compared with fresh drawables of the single-message and top shapes. Drawables loaded
            // from the same resource share a ConstantState. Those two shapes get reply_text_shape,
            // and every other shape gets the recipient-style reply shape.
            if (message.replyModel != null) {
                val constantState1 =
                    viewHolder.textViewParent.getBackground().getConstantState()
                val constantState2 = context.getResources()
                    .getDrawable(R.drawable.sender_shape_single_message)
                    .constantState
                val constantState3 =
                    viewHolder.textViewParent.getBackground().getConstantState()
                val constantState4 =
                    context.getResources().getDrawable(R.drawable.sender_shape_top).constantState
                if (constantState1 == constantState2 || constantState3 == constantState4) {
                    viewHolder.replyView.setBackgroundResource(R.drawable.reply_text_shape)
                } else {
                    viewHolder.replyView
                        .setBackgroundResource(R.drawable.receipient_reply_text_shape)
                }
                viewHolder.replyView.setVisibility(View.VISIBLE)
                val replyModel =
                    message.replyModel!!
                // Shows the quoted text, or the deleted placeholder when the quote's status is 1
                // or 2.
                if (replyModel.chatDeleteStatus != 1 && replyModel.chatDeleteStatus != 2) viewHolder.replyTextView.setText(replyModel.message)
                else viewHolder.replyTextView.setText(context.getString(R.string.this_message_was_deleted))
                val w1: Double
                if (App.instance.helper.user.userId == replyModel.senderId) {
                    viewHolder.userName.setText("You")
                    w1 = measureTextWidth("You")
                } else {
                    viewHolder.userName.setText(
                        AppHelper.unescapeJavaString(
                            (context as ChatActivity)
                                .userName
                        )
                    )
                    w1 = measureTextWidth(
                        AppHelper.unescapeJavaString(
                            (context as ChatActivity).userName
                        )
                    )
                }
                // Here w1 is the author label's width and the message width is measured
                // separately. The stretch rule is the same as on received rows.
                val messageWidth = measureTextWidth(message.message)
                // The reply box only stretches when the message is wider than the quoted text and name
                if (messageWidth < measureTextWidth(replyModel.message) || messageWidth < w1 + 5) {
                    viewHolder.placer.setVisibility(View.GONE)
                    val replyLayoutParams =
                        viewHolder.replyView.getLayoutParams() as RelativeLayout.LayoutParams
                    replyLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                } else {
                    viewHolder.placer.setVisibility(View.VISIBLE)
                    val replyLayoutParams =
                        viewHolder.replyView.getLayoutParams() as RelativeLayout.LayoutParams
                    replyLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT
                }
            } else {
                viewHolder.replyView.setVisibility(View.GONE)
            }
        }

        viewHolder.messageText.setLinkTextColor(
            ContextCompat.getColor(
                context,
                R.color.colorOrange
            )
        )
        // A long press selects the row regardless of deletion mode. Unlike received rows, own rows
        // have no tap-to-select, so a tap only toggles the time.
        viewHolder.parentLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (listener != null) {
                    listener!!.onMessageSelected(message, viewHolder.adapterPosition)
                }
                return true
            }
        })

        if (message.metaData != null) {
            val params = viewHolder.richLinkView.layoutParams as RelativeLayout.LayoutParams
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT
            viewHolder.richLinkView.setLayoutParams(params)
            viewHolder.richLinkView.setLinkFromMeta(message.metaData)
        } else {
            val params1 =
                viewHolder.richLinkView.layoutParams as RelativeLayout.LayoutParams
            params1.height = 0
            params1.width = 0
            viewHolder.richLinkView.setLayoutParams(params1)
        }
        viewHolder.messageText.post(object : Runnable {
            override fun run() {
                viewHolder.messageText.invalidate()
            }
        })
    }

    /**
     * Header rows show only headerText. onBindViewHolder passes the holder's adapter position here
     * rather than the bind position.
     */
    private fun bindTimerViewHolder(viewHolder: TimerViewHolder, position: Int) {
        val message = messages[position]
        viewHolder.timerText.setText(message.headerText)
    }

    /**
     * Picks the bubble shape by comparing senderId with the messages at position-1 and position+1;
     * getMessageAt returns null past either end. With both neighbours: neither matching gives
     * single, only next matching gives bottom, only previous gives top, both give middle. The
     * sender_ or recipient_ family follows whether the signed-in user wrote the item. For senders
     * A, A, B, index 0 is bottom, index 1 is top and index 2 is top.
     */
    private fun setBubbleBackground(view: RelativeLayout, item: ChatModel, position: Int) {
        val nextMessage = getMessageAt(position + 1)
        val previousMessage = getMessageAt(position - 1)
        val mUser = App.instance.helper.user
        if (previousMessage != null && nextMessage != null) {
            if (nextMessage.senderId != item.senderId && previousMessage.senderId != item.senderId) {
                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_single_message)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_single_message)
                }
            } else if (nextMessage.senderId == item.senderId && previousMessage.senderId != item.senderId) {
                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_bottom)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_bottom)
                }
            } else if (nextMessage.senderId != item.senderId && previousMessage.senderId == item.senderId) {
                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_top)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_top)
                }
            } else if (nextMessage.senderId == item.senderId && previousMessage.senderId == item.senderId) {
                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_middle)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_middle)
                }
            }
        } else if (previousMessage == null && nextMessage != null) {
            // At index 0, onPrefetch(1) fires whenever a next item exists, in both branches.
            if (nextMessage.senderId != item.senderId) {

                if (listener != null && position + 1 < messages.size) {
                    listener!!.onPrefetch(position + 1)
                }

                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_single_message)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_single_message)
                }
            } else if (nextMessage.senderId == item.senderId) {
                if (listener != null && position + 1 < messages.size) {
                    listener!!.onPrefetch(position + 1)
                }

                if (item.senderId == mUser.userId) {
                    view.setBackgroundResource(R.drawable.sender_shape_bottom)
                } else {
                    view.setBackgroundResource(R.drawable.recipient_shape_bottom)
                }
            }
        } else if (previousMessage != null && nextMessage == null) {
            // A last item with a previous one gets top even when the previous sender differs, and
            // a lone item gets single.
            if (item.senderId == mUser.userId) {
                view.setBackgroundResource(R.drawable.sender_shape_top)
            } else {
                view.setBackgroundResource(R.drawable.recipient_shape_top)
            }
        } else {
            if (item.senderId == mUser.userId) {
                view.setBackgroundResource(R.drawable.sender_shape_single_message)
            } else {
                view.setBackgroundResource(R.drawable.recipient_shape_single_message)
            }
        }
    }

    /**
     * Returns false when the avatar container was hidden because the previous
     * message has the same sender.
     */
    private fun updateSenderLabelVisibility(
        senderLabel: View,
        imageContainer: RelativeLayout?,
        item: ChatModel,
        position: Int
    ): Boolean {
        // The last item changes nothing, since next is null, and the result stays true. For a
        // received item with a container, the avatar goes INVISIBLE, keeping its space, when the
        // previous message has the same sender; at index 0 it is shown and onPrefetch(1) is
        // called. The divider is GONE when next has the same sender. With senders B, B, A and the
        // user as A, index 1 hides its avatar and returns false.
        val nextMessage = getMessageAt(position + 1)
        val mUser = App.instance.helper.user
        var showAvatar = true
        if (nextMessage != null) {
            if (imageContainer != null && mUser.userId != item.senderId) {
                val previousMessage = getMessageAt(position - 1)
                if (previousMessage != null) {
                    if (previousMessage.senderId == item.senderId) {
                        imageContainer.setVisibility(View.INVISIBLE)
                        showAvatar = false
                    } else {
                        imageContainer.setVisibility(View.VISIBLE)
                    }
                } else {
                    if (listener != null && position + 1 < messages.size) {
                        listener!!.onPrefetch(position + 1)
                    }
                    imageContainer.setVisibility(View.VISIBLE)
                }
            }
            if (item.senderId == nextMessage.senderId) {
                senderLabel.setVisibility(View.GONE)
            } else {
                senderLabel.setVisibility(View.VISIBLE)
            }
        }
        return showAvatar
    }

    /**
     * Selection uses the foreground from API 23, where View.setForeground exists, and the
     * background before that. An unselected row clears whichever of the two is used.
     */
    private fun highlightSelection(view: RelativeLayout, item: ChatModel) {
        if (item.isSelected) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(context.getDrawable(R.drawable.selected_message_shape))
            } else {
                view.setBackground(
                    context.getResources().getDrawable(R.drawable.selected_message_shape)
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(null)
            } else {
                view.setBackground(null)
            }
        }
    }

    /**
     * Appends one item at a time with a notification for each, logging rather than throwing
     * notification errors. After the first item is added, onPrefetch fires once with size - 2:
     * adding to 5 existing rows gives size 6 and onPrefetch(4), and on an empty list that index is
     * -1. A null list does nothing.
     */
    fun addMessages(list: List<ChatModel>?) {
        if (list != null) {
            var prefetchCalled = false
            for (i in list.indices) {
                messages.add(list[i])
                try {
                    notifyItemInserted(messages.size - 1)
                } catch (e: Exception) {
                    Log.d(TAG, "add: " + e.message)
                }
                if (!prefetchCalled && listener != null) {
                    listener?.onPrefetch(messages.size - 2)
                    prefetchCalled = true
                }
            }
        }
    }

    /**
     * Inserts at position, which must be within 0..size or add throws; only the notification is
     * inside the try. A null message is ignored.
     */
    fun insertMessage(message: ChatModel?, position: Int) {
        if (message != null) {
            messages.add(position, message)
            try {
                notifyItemInserted(position)
            } catch (e: Exception) {
                Log.d(TAG, "add: " + e.message)
            }
        }
    }

    /**
     * Empties the list in place and rebinds everything. Unlike setMessages it keeps the same list
     * object, so lists returned earlier by getItems stay linked.
     */
    fun clearMessages() {
        messages.clear()
        notifyDataSetChanged()
    }

    /**
     * Stops and releases the player, then drops the reference so a second call is a no-op.
     */
    fun releaseMediaPlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * Every selected message is cleared and refreshed.
     */
    fun clearSelection() {
        for (i in messages.indices) {
            // Rows are notified one by one, so only those that were selected rebind.
            if (messages[i].isSelected) {
                messages[i].isSelected = false
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Finds the first message with a positive localChatId equal to the argument's and removes it.
     * Rows with a localChatId of 0 or less are never matched, and nothing happens when no row
     * matches.
     */
    fun removeMessage(modelNew: ChatModel?) {
        if (null == modelNew) {
            return
        }
        for (i in messages.indices) {
            if (messages[i].localChatId > 0) {
                if (messages[i].localChatId == modelNew.localChatId) {
                    messages.removeAt(i)
                    notifyItemRemoved(i)
                    break
                }
            }
        }
    }

    /**
     * Returns the live backing list, not a copy, so it reflects later mutations until setMessages
     * swaps in a new list.
     */
    fun getItems(): List<ChatModel> {
        return messages
    }

    /**
     * The same list as getItems. JvmName gives the getter the JVM name itemList, because a default
     * getItems getter would clash with the function above.
     */
    val items: List<ChatModel>
        @JvmName("itemList") get() = messages

    /**
     * The pending message sent under this temporary id, or null.
     */
    fun getById(tempChatId: Long?): ChatModel? {
        // A null argument never matches, because rows without a tempChatId are skipped; the first
        // match wins.
        return messages.firstOrNull { it.tempChatId != null && it.tempChatId == tempChatId }
    }

    /**
     * Any failed lookup, including a negative or past-the-end position, yields null. The neighbour
     * checks rely on this at both ends of the list.
     */
    fun getMessageAt(position: Int): ChatModel? {
        return try {
            messages[position]
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Inserts at index 0 in the given order, so existing rows shift down by messagesList.size.
     */
    fun prependMessages(messagesList: List<ChatModel>) {
        messages.addAll(0, messagesList)
        notifyItemRangeInserted(0, messagesList.size)
    }

    /**
     * An empty list is skipped so no zero-length range is notified; new items go after the current
     * last row.
     */
    fun appendMessages(messagesList: List<ChatModel>) {
        if (messagesList.isEmpty()) return

        val insertPos = messages.size
        if (insertPos < 0) return

        messages.addAll(insertPos, messagesList)
        notifyItemRangeInserted(insertPos, messagesList.size)
    }

    /**
     * Removes only when position is in range, but notifyItemRemoved is still attempted for any
     * value, with errors swallowed.
     */
    fun removeMessageAt(position: Int) {
        if (position != -1 && position < messages.size) {
            messages.removeAt(position)
        }
        try {
            notifyItemRemoved(position)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Removes by equality using each pair's ChatModel, then notifies each pair's stored index in
     * the order given. The indexes are not checked again against the updated list.
     */
    fun removeMessages(items: List<Pair<Int, ChatModel>>) {
        val toRemove = ArrayList<ChatModel>(items.size)
        for ((_, second) in items) {
            toRemove.add(second)
        }
        messages.removeAll(toRemove)
        for (item in items) {
            try {
                notifyItemRemoved(item.first)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * After removal, size equals the old last index, so notifying messages.size points at the
     * removed row: with 3 rows, index 2 is removed and size becomes 2. An empty list does nothing.
     */
    fun removeLastMessage() {
        val position = messages.size - 1
        if (position != -1) {
            messages.removeAt(position)
            notifyItemRemoved(messages.size)
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    fun selectMessage(position: Int) {
        if (position >= 0 && position < messages.size) {
            messages[position].isSelected = true
            notifyItemChanged(position)
        }
    }

    fun setListener(listener: OnChatActionListener?) {
        this.listener = listener
    }

    /**
     * Adds a placeholder ChatModel with viewType 99, which getItemViewType maps to the loading
     * row. It is skipped when the last row already has that type, so this method never stacks two
     * at the end.
     */
    fun addLoadingItem() {
        if (messages.size != 0) {
            if (messages[messages.size - 1].viewType == 99) {
                return
            }
        }
        val message = ChatModel()
        message.viewType = 99
        messages.add(message)
        try {
            notifyItemInserted(messages.size - 1)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Replaces the first row whose chatId equals messageRes.chatId; if no row matches, nothing
     * changes.
     */
    fun updateMessage(messageRes: ChatModel) {
        for (i in messages.indices) {
            if (messages[i].chatId == messageRes.chatId) {
                messages[i] = messageRes
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Counts every row, including any trailing loading placeholder.
     */
    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Copies data into a new ArrayList, so later changes to data do not reach the adapter, and
     * lists returned earlier by getItems stop tracking it.
     */
    fun setMessages(data: List<ChatModel>) {
        this.messages = ArrayList(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces only when position is below size, and notification errors are swallowed.
     */
    fun replaceMessageAt(messageRes: ChatModel, position: Int) {
        if (messages.size > 0 && position < messages.size) {
            messages[position] = messageRes
            try {
                notifyItemChanged(position)
            } catch (ignored: Exception) {
            }
        }
    }

    // 0: own text, 1: received text, 2: timer header, 3: attachment, 4: voice, 99: loading
    override fun getItemViewType(position: Int): Int {
        // viewType 11 maps to 2, while 99 and 4 pass through. Otherwise type 3 needs chatType 3
        // and isDeletable, which holds for status 0, or for status 2 on the user's own message.
        // For example, a received image with status 2 becomes a received text row (1), and a sent
        // image with status 1 becomes an own text row (0).
        val message = messages[position]
        if (message.viewType == 11) {
            return 2
        } else if (message.viewType == 99) {
            return 99
        } else if (message.viewType == 4) {
            return 4
        } else if (App.instance.helper.user == null) {
            return 0
        } else {
            val selfMessage =
                message.senderId == App.instance.helper.user.userId

            isDeletable =
                ((message.chatDeleteStatus == 0)
                        || ((message.chatDeleteStatus == 2)
                        && selfMessage))

            return if ((3 == message.chatType)
                && isDeletable
            ) {
                3
            } else {
                if (selfMessage) 0 else 1
            }
        }
    }

    /**
     * Only types 0 to 3 are bound here; voice and loading rows show their inflated layouts as they
     * are.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.getItemViewType()) {
            0 -> bindSenderViewHolder(holder as SenderViewHolder, position)
            1 -> bindRecipientViewHolder(holder as RecipientViewHolder, position)
            2 -> {
                val timerViewHolder = holder as TimerViewHolder
                bindTimerViewHolder(timerViewHolder, timerViewHolder.getAdapterPosition())
            }

            3 -> {
                // Attachments receive the message object directly, while the other binders fetch
                // it by position.
                bindAttachmentViewHolder(holder as AttachmentViewHolder, messages[position], position)
            }
        }
    }

    /**
     * Inflates the layout for each view type without attaching it to the parent, as RecyclerView
     * expects. Any unknown type falls back to the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                holder = SenderViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_item_sender, parent, false
                    )
                )
            }

            1 -> {
                holder = RecipientViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_item_recipient, parent, false
                    )
                )
            }

            2 -> {
                holder = TimerViewHolder(
                    layoutInflater.inflate(
                        R.layout.list_item_timer, parent, false
                    )
                )
            }

            4 -> {
                holder = VoiceViewHolder(
                    layoutInflater.inflate(
                        R.layout.layout_voice_item, parent, false
                    )
                )
            }

            3 -> {
                holder = AttachmentViewHolder(
                    layoutInflater.inflate(
                        R.layout.layout_attachment_item, parent, false
                    )
                )
            }

            99 -> {
                holder = LoadingViewHolder(
                    layoutInflater.inflate(
                        com.norrovex.app.R.layout.layout_loading_item,
                        parent,
                        false
                    )
                )
            }

            else -> {
                holder = LoadingViewHolder(
                    layoutInflater.inflate(
                        com.norrovex.app.R.layout.layout_loading_item,
                        parent,
                        false
                    )
                )
            }
        }
        return holder
    }

    /**
     * Holds the loading row, which has no views to bind.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Caches every view a sent text row needs, looked up once per holder so that each rebind
     * reuses them.
     */
    inner class SenderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: EmojiTextView = itemView.findViewById(R.id.text_view_sender_message)
        val userName: EmojiTextView = itemView.findViewById(R.id.userName)
        val replyTextView: EmojiTextView = itemView.findViewById(R.id.replyText)
        val divider: View = itemView.findViewById(R.id.view)
        val timestamp: TextView = itemView.findViewById(R.id.timestamp)
        val textViewParent: RelativeLayout = itemView.findViewById(R.id.text_view_parent)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent_layout)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.main)
        val swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipeLayout)
        val replyView: RelativeLayout = itemView.findViewById(R.id.replyView)
        val richLinkView: RichLinkView = itemView.findViewById(R.id.richLinkView)
        val placer: View = itemView.findViewById(R.id.placer)
    }

    /**
     * View references for an attachment row, looked up once when the holder is created.
     */
    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent_layout)
        val attachmentLayout: RelativeLayout = itemView.findViewById(R.id.layoutPosition)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val retryButton: ImageView = itemView.findViewById(R.id.retry)
        val imageTimestamp: TextView = itemView.findViewById(R.id.imageTimestamp)
        val captionText: TextView = itemView.findViewById(R.id.text)
        val divider: View = itemView.findViewById(R.id.view)
        val frame: RelativeLayout = itemView.findViewById(R.id.frame)
        val giphyLogo: ImageView = itemView.findViewById(R.id.giphyLogo)
        val timeLayout: RelativeLayout = itemView.findViewById(R.id.timeLayout)
        var userName: TextView = itemView.findViewById(R.id.userName)
    }

    /**
     * View references for a received text row, including the reply author label and the avatar
     * frame.
     */
    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageText: EmojiTextView = itemView.findViewById(R.id.text_view_recipient_message)
        val textViewParent: RelativeLayout = itemView.findViewById(R.id.text_view_parent)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.main)
        val parentLayout: RelativeLayout = itemView.findViewById(R.id.parent_layout)
        val replyText: EmojiTextView = itemView.findViewById(R.id.replyText)
        val replyView: RelativeLayout = itemView.findViewById(R.id.replyView)
        val divider: View = itemView.findViewById(R.id.view)
        val richLinkView: RichLinkView = itemView.findViewById(R.id.richLinkView)
        val frame: RelativeLayout = itemView.findViewById(R.id.frame)
        val placer: View = itemView.findViewById(R.id.placer)
        val timestamp: TextView = itemView.findViewById(R.id.timestamp)
        val swipeLayout: SwipeLayout = itemView.findViewById(R.id.swipeLayout)
        var replyUserName: EmojiTextView = itemView.findViewById(R.id.replyUserName)
    }

    /**
     * The header row's single text view.
     */
    inner class TimerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timerText: TextView = itemView.findViewById(R.id.timer_text)
    }

    /**
     * Holder for view type 4; its constructor runs the layout's view binding over itemView without
     * storing the result.
     */
    inner class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            LayoutVoiceItemBinding.bind(itemView)
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val TAG = ChatAdapter::class.java.getSimpleName()

        /**
         * A null or empty s clears the image. Otherwise the path goes through
         * App.normalizeImagePath and loads with Glide, and listener receives Glide's callbacks.
         * s!! cannot fail here because TextUtils.isEmpty treats null as empty. An exception while
         * starting the request is logged, not thrown.
         */
        @JvmStatic
        fun loadImage(
            imageView: ImageView,
            s: String?,
            listener: RequestListener<Drawable>?
        ) {
            if (TextUtils.isEmpty(s)) {
                imageView.setImageBitmap(null)
            } else {
                val normalizedPath = App.normalizeImagePath(s!!)
                try {
                    Glide.with(imageView.context)
                        .load(normalizedPath)
                        .listener(listener)
                        .into(imageView)
                } catch (ignored: Exception) {
                    Log.e(TAG, "setImage: ")
                }
            }
        }
    }
}
