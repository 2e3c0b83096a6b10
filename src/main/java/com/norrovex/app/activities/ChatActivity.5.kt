package com.norrovex.app.activities

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.adapter.ChatAdapter
import com.norrovex.app.adapter.GiphyAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.FirebaseHelper
import com.norrovex.app.helper.richView.CompletionListener
import com.norrovex.app.helper.richView.ResultListener
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatModel
import com.norrovex.app.model.GiphyBaseModel
import kotlinx.coroutines.launch
import unnamed.ChatBinding

class ChatActivity : BaseActivity() {

    private var binding: ChatBinding? = null
    private var chatAdapter: ChatAdapter? = null
    private var giphyAdapter: GiphyAdapter<GiphyBaseModel>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var isAtBottom = false
    private var lastMediaPath: String? = null
    private var pendingText: String? = null
    private var conversationId: String = ""
    private var isTyping = false
    private var typingState = 0
    private var selectedPosition = 0
    private var isPaused = false
    private var hasPinned = false
    private var pinnedChat: ChatModel? = null

    private fun setupScrollBehavior() {
        binding?.recyclerView?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Keep the last messages in view when the keyboard shrinks the list
                if (bottom < oldBottom) {
                    // Scrolls by exactly the height lost, e.g. bottom 1800 to 1200 scrolls 600 px.
                    binding?.recyclerView?.scrollBy(0, oldBottom - bottom)
                }
            }
        })
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position 0 counts as the bottom of the chat, so the jump button hides there and
                // jumps back to it.
                if (layoutManager?.findFirstVisibleItemPosition() == 0) {
                    binding?.scrollDownContainer?.visibility = View.GONE
                    isAtBottom = true
                } else if (binding?.scrollDownContainer?.visibility == View.GONE) {
                    binding?.scrollDownContainer?.visibility = View.VISIBLE
                    isAtBottom = false
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        binding?.scrollDownContainer?.setOnClickListener {
            binding?.recyclerView?.scrollToPosition(0)
        }
    }

    private fun setupTextWatcher() {
        binding?.richLinkView?.setCompletionListener(object : CompletionListener {
            override fun onComplete() {
                // Clearing richMeta lets the next text change load a preview again, since the
                // early return above needs it non-null.
                richMeta = null
            }
        })
        binding?.emojiconEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Sends "typing" once per burst; isTyping stays true until typingStopper clears
                // it, so later keystrokes make no extra calls.
                if (charSequence.isNotEmpty() && !isTyping) {
                    isTyping = true
                    FirebaseHelper.setTyping(conversationId, typingState, true)
                }

                // Switch from the mic button to the send button once typing starts
                if (binding?.micButton?.visibility == View.VISIBLE) {
                    binding?.micButton?.visibility = View.GONE
                    // Multi-line sentence input, capped at 5 visible lines below.
                    binding?.emojiconEditText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    binding?.emojiconEditText?.maxLines = 5
                    binding?.attachButton?.visibility = View.GONE
                    binding?.cameraButton?.visibility = View.GONE
                    binding?.stickerButton?.visibility = View.GONE
                    binding?.sendButton?.visibility = View.VISIBLE

                    if (!TextUtils.isEmpty(binding?.emojiconEditText?.text))
                        // Puts the cursor at the end of any text already entered.
                        binding?.emojiconEditText?.setSelection(binding!!.emojiconEditText.text!!.length)
                }
            }

            override fun afterTextChanged(editable: Editable) {
                // Only reparses links when the text really differs, so repeated callbacks with the
                // same text do not reload the preview.
                if (editable.toString() != pendingText) {
                    pendingText = editable.toString()
                    mediaUrls = AppHelper.extractUrls(editable.toString())
                    // The preview of this link is already shown
                    if (richMeta != null && mediaUrls != null && mediaUrls!!.isNotEmpty() && mediaUrls!![0] != null && mediaUrls!![0].startsWith(lastMediaPath!!, true)) {
                        return
                    }
                    // Hides the preview by collapsing it to 0 by 1 until a new result arrives.
                    val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                    layoutParams?.height = 0
                    layoutParams?.width = 1
                    binding?.richLinkView?.layoutParams = layoutParams
                    if (mediaUrls != null && mediaUrls!!.isNotEmpty()) {
                        // Recorded before loading so onResult can drop responses for a link the
                        // user has since replaced.
                        lastMediaPath = mediaUrls!![0]
                        binding?.richLinkView?.loadLink(mediaUrls!![0], object : ResultListener {
                            override fun onError(e: Exception) {
                                // Layout params are only touched on the UI thread, whichever
                                // thread reports the error.
                                runOnUiThread {
                                    val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                    layoutParams?.height = 0
                                    layoutParams?.width = 1
                                    binding?.richLinkView?.layoutParams = layoutParams
                                }
                            }

                            override fun onResult(topResult: Boolean, richViewData: RichViewData?) {
                                // Ignore results for a link that is no longer the first one in the text
                                if (mediaUrls != null && mediaUrls!!.isNotEmpty() && mediaUrls!![0] == lastMediaPath) {
                                    // lifecycleScope runs this on the main thread and cancels it
                                    // once the activity is destroyed.
                                    lifecycleScope.launch {
                                        if (topResult && richViewData != null) {
                                            richMeta = richViewData
                                            val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                            binding?.richLinkView?.layoutParams = layoutParams
                                        } else {
                                            val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                                            layoutParams?.height = 0
                                            layoutParams?.width = 1
                                            binding?.richLinkView?.layoutParams = layoutParams
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        val layoutParams = binding?.richLinkView?.layoutParams as RelativeLayout.LayoutParams?
                        layoutParams?.height = 0
                        layoutParams?.width = 1
                        binding?.richLinkView?.layoutParams = layoutParams
                    }
                }

                Log.i(TAG, "afterTextChanged() called with: editable = [$editable]")
                // Debounce: every change cancels the pending stopper and re-arms it, so typing is
                // cleared 3000 ms after the last keystroke, not after the first.
                callbackHandler.removeCallbacks(typingStopper)
                callbackHandler.postDelayed(typingStopper, 3000)
            }
        })
    }

    private fun resetInputState() {
        deletionInProgress = false
        hasPinned = false
        AppHelper.hideView(binding?.audioButton)
        AppHelper.hideView(binding?.galleryButton)
        if (binding?.hintText?.visibility == View.GONE) AppHelper.fadeIn(binding?.hintText)
        AppHelper.hideView(binding?.replyContainer)
        if (binding?.attachmentIcon?.visibility == View.GONE) AppHelper.fadeIn(binding?.attachmentIcon)

        // The adapter's selection is cleared only when a pinned chat exists.
        if (pinnedChat != null) chatAdapter?.clearSelection()
    }

    companion object {
        /**
         * Shared by every ChatActivity instance and visible to Java as a static field.
         */
        @JvmField
        var deletionInProgress = false
        private val TAG: String = ChatActivity::class.java.simpleName
    }

    // Clears the typing status a while after the last text change
    private var typingStopper = object : Runnable {
        override fun run() {
            // Sends the same conversation and state as the start call, so the stop matches it.
            FirebaseHelper.setTyping(conversationId, typingState, false)
            isTyping = false
        }
    }

}
