package com.norrovex.app.activities

import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.helper.afterTextChanged
import com.norrovex.app.model.GiphyBaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ChatBinding
import unnamed.GifiLayoutBinding
import kotlin.math.roundToInt

open class ChatActivity : BaseActivity() {

    private var gifOffset = 0

    private var bgColor = 0
    private var textColor = 0
    private var chatTimestamp: Long = 0
    private var isReply = false

    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var chatManager: LinearLayoutManager? = null

    private var binding: ChatBinding? = null
    private var emojiPopup: com.vanniktech.emoji.e? = null
    private var rawDescription: String? = null

    private var currentHeaderItem = 0
    private val uiHandler = Handler()
    private val reloadRunnable = Runnable { refreshLayout() }
    private val globalHandler = Handler()
    private var conversationId = ""

    private var endlessScrollListener: EndlessScrollListener? = null

    private fun setupInputControls() {
        // In dark theme the input icons are tinted white.
        if (App.okHttpClient.helper.isDarkTheme) {
            binding?.gifButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.emojiButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.stickerButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.attachButton?.setColorFilter(ContextCompat.getColor(this, R.color.colorWhite))
        }

        binding?.gifButton?.setOnClickListener {
            binding?.giphyLayout?.visibility = View.VISIBLE
            searchQuery = "gifs"
            triggerSearchGiphy(null, true)
            // Deferred with post so focus is requested after the visibility change has been
            // applied.
            binding?.searchEditText?.post {
                binding?.searchEditText?.requestFocus()
                if (!isLoadingMore) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        binding?.stickerButton?.setOnClickListener {
            binding?.giphyLayout?.visibility = View.VISIBLE
            searchQuery = "stickers"
            triggerSearchGiphy(null, true)
            binding?.searchEditText?.post {
                binding?.searchEditText?.requestFocus()
                if (!isLoadingMore) {
                    AppHelper.toggleKeyboard(this)
                }
            }
        }

        binding?.closeGiphyButton?.setOnClickListener {
            // Focus moves back to the message box before the GIPHY panel is hidden, in the same
            // deferred pass.
            binding?.messageEditText?.post {
                binding?.messageEditText?.requestFocus()
                binding?.giphyLayout?.visibility = View.GONE
            }
        }

        binding?.toggleInputButton?.setOnClickListener {
            binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            binding?.messageEditText?.maxLines = 1
            binding?.messageEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
            binding?.gifButton?.visibility = View.VISIBLE
            binding?.emojiButton?.visibility = View.VISIBLE
            binding?.stickerButton?.visibility = View.VISIBLE
            binding?.attachButton?.visibility = View.VISIBLE

            val text = binding?.messageEditText?.text?.toString()
            // isEmpty is true for null, so text is non-null past this check.
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Changing inputType can reset the cursor, so it is moved back to the end of
                    // the existing text.
                    binding?.messageEditText?.setSelection(text!!.length)
                } catch (ignored: Exception) {
                }
            }

            binding?.toggleInputButton?.visibility = View.GONE
        }

        binding?.loadMoreButton?.setOnClickListener {
            loadMessages(unreadCount, isLoading, lastPosition, false)
        }

        FirebaseHelper.cancelTyping(conversationId, gifOffset)

        binding?.messageEditText?.setOnFocusChangeListener { _, hasFocus ->
            if (!isOnline && !hasFocus && binding?.giphyLayout?.visibility == View.GONE) {
                Log.e(logTag, "onGlobalLayout: noFocus")
                binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                binding?.messageEditText?.maxLines = 1
                binding?.messageEditText?.imeOptions = EditorInfo.IME_ACTION_DONE
                binding?.gifButton?.visibility = View.VISIBLE
                binding?.emojiButton?.visibility = View.VISIBLE
                binding?.stickerButton?.visibility = View.VISIBLE
                binding?.attachButton?.visibility = View.VISIBLE
                binding?.toggleInputButton?.visibility = View.GONE
            }
        }

        binding?.messageEditText?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && binding?.gifButton?.visibility == View.VISIBLE) {
                Log.e(logTag, "onGlobalLayout: eventDown")
                binding?.gifButton?.visibility = View.GONE
                if (!isLoadingMore) {
                    AppHelper.toggleKeyboard(this)
                }
                binding?.emojiButton?.visibility = View.GONE
                binding?.stickerButton?.visibility = View.GONE
                binding?.attachButton?.visibility = View.GONE
                // Expanded mode allows multi-line text capped at five visible lines. The side
                // buttons are hidden to make room.
                binding?.messageEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                binding?.messageEditText?.maxLines = 5
                binding?.toggleInputButton?.visibility = View.VISIBLE
            }
            // Returning false lets the EditText still handle the touch itself, for focus and
            // cursor placement.
            false
        }

        // GIPHY setup
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding?.giphyRecyclerView?.layoutManager = manager

        giphyAdapter = object : GiphyAdapter<GiphyBaseModel>(R.layout.gifi_layout, 3) {
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                val viewBinding = holder.binding
                if (viewBinding is GifiLayoutBinding) {
                    val current = this@ChatActivity.getGiphyAdapter()?.getItem(position)
                    val params = viewBinding.main.layoutParams as LinearLayout.LayoutParams?
                    if (params != null) {
                        // A missing preview width falls back to 20 and is treated as dp. For
                        // example, "100" becomes 100dp in pixels, so each tile keeps its GIF's own
                        // width in the horizontal strip.
                        val width = current?.giphyModel?.preview?.width ?: "20"
                        params.width = AppHelper.dpToPx(width.toInt(), this@ChatActivity).roundToInt()
                    }
                    viewBinding.main.layoutParams = params
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // View type 1 is the horizontal loading item
                return if (viewType == 1) {
                    ViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout_loading_horizontal_item, parent, false),
                    )
                } else {
                    super.onCreateViewHolder(parent, viewType)
                }
            }
        }

        giphyAdapter?.setOnItemClickListener(object : GiphyAdapter.GifItemClickListener<GiphyBaseModel> {
            override fun onItemClick(v: View, m: GiphyBaseModel, pos: Int) {
                binding?.giphyLayout?.visibility = View.GONE
                sendJob = GlobalScope.launch(Dispatchers.Main) {
                    // The original width and height ride along as query parameters, e.g.
                    // "<url>?width=480&height=270", so the receiver can size the GIF before it
                    // loads.
                    searchGiphyFromUrl("",
                        "${m.giphyModel.original?.url}?width=${m.giphyModel.original?.width}&height=${m.giphyModel.original?.height}",
                        true)
                }
            }
        })

        binding?.giphyRecyclerView?.adapter = giphyAdapter

        endlessScrollListener = object : EndlessScrollListener(manager) {
            override fun onLoadMore(currentPage: Int, totalItemsCount: Int, view: RecyclerView) {
                // The load is posted rather than run directly because RecyclerView rejects adapter
                // changes made inside a scroll callback.
                binding?.giphyRecyclerView?.post {
                    if (!isConnected) {
                        // The flag is set before the search starts, so later scroll events can see
                        // a load is already under way.
                        isGiphyLoading = true
                        triggerSearchGiphy(searchQuery, false)
                    }
                }
            }
        }
        // The listener was assigned just above, so the non-null assertion holds.
        binding?.giphyRecyclerView?.addOnScrollListener(endlessScrollListener!!)

        // Debounces the search text by one second
        binding?.searchEditText?.afterTextChanged { s ->
            if (!TextUtils.isEmpty(s) && s.length > 1) {
                pendingTempImage = s
                // Each keystroke cancels the pending reload before posting a new one, so
                // refreshLayout runs once, one second after the last change. For example, typing
                // "naruto" quickly gives a single reload.
                uiHandler.removeCallbacks(reloadRunnable)
                uiHandler.postDelayed(reloadRunnable, 1000)
            } else {
                // An empty or one-character query cancels any pending reload, so clearing the box
                // never fires a stale search.
                uiHandler.removeCallbacks(reloadRunnable)
            }
        }
    }

    companion object {
        lateinit var userImage: String
    }

}
