package com.norrovex.app.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.richView.CompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.GroupChatAddResponse
import com.google.gson.Gson
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import unnamed.GifiLayoutBinding
import unnamed.GroupChatBinding

class GroupChatActivity : BaseActivity() {

    companion object {
        fun getLoadCount(): Int {
            return loadCount
        }

        /**
         * The model travels as JSON under "group". A null model is stored as the string "null".
         */
        fun createIntent(context: Context, model: GroupListModel?): Intent {
            val intent = Intent(context, GroupChatActivity::class.java)
            intent.putExtra("group", Gson().toJson(model))
            return intent
        }
    }

    private lateinit var gifAdapter: ItemListAdapter<GiphyBaseModel>
    private var binding: GroupChatBinding? = null
    private var currentPage: Int = 0
    private var metaDataHolder: RichViewData? = null
    private var isKeyboardHidden: Boolean = false
    private var isActive: Boolean = false
    private var isTyping: Boolean = false
    private var pendingRequest: retrofit2.b<GroupChatAddResponse>? = null
    private var progressDialog: Dialog? = null
    private var isLoading: Boolean = false
    private var soundPool: SoundPool? = null
    private var isConnected: Boolean = false
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var isRefreshing: Boolean = false

    private fun chatLayoutHandling() {
        // Image picker
        binding?.imageButton?.setOnClickListener {
            com.esafirm.imagepicker.features.l.a().b(this)
            AppHelper.hideKeyboard(binding?.messageInput)
        }

        // Tint the input icons white
        if (App.getInstance().getSettings().isDarkTheme()) {
            binding?.gifButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.imageButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.stickerButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.moreButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
        }

        // Standard input config
        binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        // GIF panel
        binding?.gifButton?.setOnClickListener {
            binding?.gifPanel?.visibility = View.VISIBLE
            mediaType = "gifs"
            applyMessageState(null, true)
            binding?.gifSearchInput?.post {
                binding?.gifSearchInput?.requestFocus()
                // The keyboard is toggled only when isKeyboardHidden is false.
                if (!isKeyboardHidden) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // Sticker panel
        binding?.stickerButton?.setOnClickListener {
            binding?.gifPanel?.visibility = View.VISIBLE
            mediaType = "stickers"
            applyMessageState(null, true)
            binding?.gifSearchInput?.post {
                binding?.gifSearchInput?.requestFocus()
                if (!isKeyboardHidden) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        // Close the GIF panel
        binding?.closeGifPanelButton?.setOnClickListener {
            // Focus returns to the message input before the panel is hidden, so the focus listener
            // sees a focused input and does not collapse it.
            binding?.messageInput?.post {
                binding?.messageInput?.requestFocus()
                binding?.gifPanel?.visibility = View.GONE
            }
        }

        // Collapse the input and show the icons again
        binding?.showIconsButton?.setOnClickListener {
            binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            binding?.messageInput?.maxLines = 1
            binding?.gifButton?.visibility = View.VISIBLE
            binding?.imageButton?.visibility = View.VISIBLE
            binding?.stickerButton?.visibility = View.VISIBLE
            binding?.moreButton?.visibility = View.VISIBLE
            // Any failure while putting the cursor at the end of the text is ignored.
            val context = binding?.messageInput?.text?.toString()
            if (!TextUtils.isEmpty(context)) {
                try {
                    binding?.messageInput?.setSelection(context!!.length)
                } catch (e: Exception) {
                }
            }
            binding?.showIconsButton?.visibility = View.GONE
        }

        // Input focus change
        binding?.messageInput?.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (!b && binding?.gifPanel?.visibility == View.GONE) {
                Log.e(groupTag, "onGlobalLayout: noFocus")
                binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                binding?.messageInput?.maxLines = 1
                binding?.gifButton?.visibility = View.VISIBLE
                binding?.imageButton?.visibility = View.VISIBLE
                binding?.stickerButton?.visibility = View.VISIBLE
                binding?.moreButton?.visibility = View.VISIBLE
                binding?.showIconsButton?.visibility = View.GONE
            }
        }

        // Link preview dismissed
        binding?.linkPreview?.setCompletionListener(object : CompletionListener {
            // Dismissing the preview clears the stored metadata so it is not kept after the
            // preview is closed.
            override fun onClosed() {
                metaDataHolder = null
            }
        })

        // Touch down expands the input
        binding?.messageInput?.setOnTouchListener(object : View.OnTouchListener {
            // Returning false lets the EditText still handle the touch, so focus and cursor
            // placement work as usual.
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Log.e(groupTag, "onGlobalLayout: eventDown")
                    // The gif button's visibility acts as the collapsed-or-expanded flag for the
                    // input. Every listener here expands only while it is visible and collapses by
                    // making it visible again.
                    if (binding?.gifButton?.visibility == View.VISIBLE) {
                        binding?.gifButton?.visibility = View.GONE
                        if (!isKeyboardHidden) {
                            AppHelper.toggleKeyboard(this@GroupChatActivity)
                        }
                        binding?.imageButton?.visibility = View.GONE
                        binding?.stickerButton?.visibility = View.GONE
                        binding?.moreButton?.visibility = View.GONE
                        binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        binding?.messageInput?.maxLines = 5
                        binding?.showIconsButton?.visibility = View.VISIBLE
                    }
                }
                return false
            }
        })

        // Text change: link preview + URL detection
        binding?.messageInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Typing expands the input the same way a touch does. The cursor is then moved to the
            // end of the existing text.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (binding?.gifButton?.visibility == View.VISIBLE) {
                    binding?.gifButton?.visibility = View.GONE
                    binding?.messageInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    binding?.messageInput?.maxLines = 5
                    binding?.imageButton?.visibility = View.GONE
                    binding?.stickerButton?.visibility = View.GONE
                    binding?.moreButton?.visibility = View.GONE
                    binding?.showIconsButton?.visibility = View.VISIBLE
                    val context = binding?.messageInput?.text
                    if (!TextUtils.isEmpty(context)) {
                        binding?.messageInput?.setSelection(binding?.messageInput?.text!!.length)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Text equal to selectedMessageId is skipped entirely, so setting that value does
                // no preview or URL work.
                if (editable.toString() != selectedMessageId) {
                    pendingText = editable.toString()
                    selectedFiles = AppHelper.extractUrls(editable.toString())

                    // This return comes before the collapse below, so a preview that is already
                    // showing stays as it is when this condition holds.
                    if (richTextView != null && selectedNames != null && selectedNames!!.isNotEmpty() && selectedNames!![0].equals(chatToken, ignoreCase = true)) {
                        return
                    }

                    // The preview is hidden by shrinking it to zero height and one pixel width
                    // rather than by changing its visibility. Every hide path uses the same pair,
                    // so keep them matching.
                    var layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                    layoutBuilder?.height = 0
                    layoutBuilder?.width = 1
                    binding?.linkPreview?.layoutParams = layoutBuilder

                    if (selectedNames != null && selectedNames!!.isNotEmpty()) {
                        Log.e("found", "URL")
                        lastMediaUrl = selectedNames!![0]
                        binding?.linkPreview?.setLink(selectedNames!![0], object : ResultListener {
                            // Layout changes from the preview callbacks are made on the UI thread.
                            override fun onError(e: Exception) {
                                this@GroupChatActivity.runOnUiThread {
                                    Log.e(groupTag, "")
                                    val layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                    layoutBuilder?.height = 0
                                    layoutBuilder?.width = 1
                                    binding?.linkPreview?.layoutParams = layoutBuilder
                                }
                            }

                            override fun onSuccess(success: Boolean, data: RichViewData?) {
                                // A fetched preview is applied only while the first entry of
                                // selectedNames still equals chatToken. Otherwise the result is
                                // dropped and the layout is left unchanged.
                                if (selectedNames != null && selectedNames!!.isNotEmpty() && selectedNames!![0] == chatToken) {
                                    this@GroupChatActivity.runOnUiThread {
                                        Log.e(groupTag, "")
                                        if (success) {
                                            if (data != null) {
                                                metaDataHolder = data
                                                val shownParams = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                                shownParams?.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                                                shownParams?.width = RelativeLayout.LayoutParams.WRAP_CONTENT
                                                binding?.linkPreview?.layoutParams = shownParams
                                                return@runOnUiThread
                                            }
                                        }
                                        val hiddenParams = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                                        hiddenParams?.height = 0
                                        hiddenParams?.width = 1
                                        binding?.linkPreview?.layoutParams = hiddenParams
                                    }
                                }
                            }
                        })
                    } else {
                        layoutBuilder = binding?.linkPreview?.layoutParams as RelativeLayout.LayoutParams?
                        layoutBuilder?.height = 0
                        layoutBuilder?.width = 1
                        binding?.linkPreview?.layoutParams = layoutBuilder
                    }
                }
            }
        })

        // GIF list
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding?.gifList?.layoutManager = linearLayoutManager
        gifAdapter = object : ItemListAdapter<GiphyBaseModel>(R.layout.gifi_layout, 3) {
            override fun onBindViewHolder(holder: ItemListAdapter.BindingViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                // Loading items from viewType 1 are built from a plain view, so this check keeps
                // them out of the width adjustment.
                if (holder.binding is GifiLayoutBinding) {
                    val giphyModel = gifAdapter.getItem(position) as GiphyBaseModel
                    val thisBinding = holder.binding as GifiLayoutBinding
                    val linearParams = thisBinding.main.layoutParams as LinearLayout.LayoutParams
                    // A missing preview width falls back to "0", giving a zero-width item. For
                    // example, "100" dp on a 2.0-density screen gives 200 px.
                    val width = giphyModel.giphyModel.preview?.width ?: "0"
                    linearParams.width = AppHelper.dpToPx(width.toInt(), this@GroupChatActivity).roundToInt()
                    thisBinding.main.layoutParams = linearParams
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemListAdapter.BindingViewHolder {
                val holder: ItemListAdapter.BindingViewHolder
                if (viewType == 1) {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_loading_horizontal_item, parent, false)
                    holder = ItemListAdapter.BindingViewHolder(v)
                } else {
                    holder = super.onCreateViewHolder(parent, viewType)
                }
                return holder
            }
        }.also { it.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<GiphyBaseModel> {
            // The panel is hidden at once. Sending runs in lifecycleScope, so it is cancelled if
            // the activity is destroyed.
            override fun onItemClick(v: View, model: GiphyBaseModel, pos: Int) {
                binding?.gifPanel?.visibility = View.GONE
                lifecycleScope.launch {
                    // Builds "<url>?width=W&height=H" from the original rendition. For example,
                    // 480 and 270 give "?width=480&height=270". A null field is written as "null".
                    val message = "${model.giphyModel.original?.url}?width=${model.giphyModel.original?.width}&height=${model.giphyModel.original?.height}"
                    addMessage("", message, true, null)
                }
            }
        }) }
        binding?.gifList?.adapter = gifAdapter

        // GIF endless scroll
        val endlessGifScrollListener = object : EndlessScrollListener(linearLayoutManager) {
            // Posted to the list so the load runs after the scroll callback returns. Nothing is
            // requested while isActive is set.
            override fun onLoadMore(pos: Int, total: Int, view: RecyclerView) {
                binding?.gifList?.post {
                    if (!isActive) {
                        isTyping = true
                        applyMessageState(searchQuery, false)
                    }
                }
            }
        }
        binding?.gifList?.addOnScrollListener(endlessGifScrollListener)

        // GIF search text
        binding?.gifSearchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Debounce: each edit cancels the pending scrollRunnable and reposts it one second
            // later, so only the last edit within a second runs. A query of one character or less,
            // after trimming, only cancels.
            override fun afterTextChanged(editable: Editable) {
                val searchQuery = binding?.gifSearchInput?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(searchQuery) && searchQuery!!.length > 1) {
                    pendingMediaPath = searchQuery
                    handler.removeCallbacks(scrollRunnable!!)
                    handler.postDelayed(scrollRunnable!!, 1000)
                } else {
                    handler.removeCallbacks(scrollRunnable!!)
                }
            }
        })
    }
}
