package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.ChatActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.adapter.ChatInboxAdapter
import com.norrovex.app.event.RefreshChat
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.response.InboxResponse
import com.norrovex.app.room.InboxViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Inbox list screen. EventBus registration happens in onResume and is undone in onStop,
 * onDestroyView and onDestroy, so events only arrive while resumed.
 */
class ChatInboxFragment : Fragment(), ChatInboxAdapter.ChatInboxListener {

    private var binding: ChatInboxBinding? = null
    private var inboxJob: Job? = null
    var adapter: ChatInboxAdapter? = null
        private set
    private var inboxCall: Call<InboxResponse>? = null

    private fun observeInbox() {
        val viewModel = ViewModelProvider(this)[InboxViewModel::class.java]
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed. With no
        // signed-in user the list is always cleared, whatever is cached.
        viewModel.chatInboxList.observe(viewLifecycleOwner) { genreList ->
            if (App.instance.helper.user == null) {
                adapter?.clearItems()
                return@observe
            }
            if (genreList.isNotEmpty()) {
                adapter?.setItems(genreList)
                binding?.emptyLayout?.visibility = View.GONE
            } else {
                if (inboxCall != null) {
                    if (!inboxCall!!.isExecuted) {
                        binding?.emptyLayout?.visibility=View.VISIBLE
                        adapter?.clearItems()
                        return@observe
                    }
                }
                binding?.emptyLayout?.visibility=View.VISIBLE
                adapter?.clearItems()
            }
        }
    }

    fun enableSwipeRefresh() {
        binding?.swipeLayout?.isEnabled=(true)
    }

    override fun onItemLongClick(model: ChatInboxListModel, pos: Int) {
        if (activity == null) {
            return
        }
        // Any pending reload is cancelled and the swipe gate closed, so a refresh cannot redraw
        // the list while items are being selected.
        inboxJob?.cancel()
        val refresh = binding!!.swipeLayout
        refresh.isRefreshing = false
        (activity as HomeActivity).onChatSelected(model, pos, adapter, binding?.recyclerView)
        binding?.swipeLayout?.isEnabled =(false)
    }

    override fun onItemClick(pos: Int, model: ChatInboxListModel) {
        val chatLst = (activity as HomeActivity).selectedItems
        // While a selection is active, a tap extends the selection instead of opening the chat.
        if (chatLst.isNotEmpty()) {
            (activity as HomeActivity).onChatSelected(model, pos, adapter, binding?.recyclerView)
            binding?.swipeLayout?.isEnabled = (false)
            return
        }
        val senderUserId = model.senderId
        if (senderUserId == App.instance.helper.user?.userId &&
            model.recipientId == App.instance.helper.user?.userId) {
            AppHelper.logMessage("fault same user ids")
        }
        // The other party is whichever id is not the current user. If both ids match the current
        // user, the recipient id is used and the case is only logged.
        val recipientUserId = if (senderUserId == App.instance.helper.user?.userId) {
            model.recipientId
        } else {
            model.senderId
        }
        // The last chat from this sender is marked as seen in the local database before the chat
        // screen opens.
        if (model.chatSeen == 0) {
            GlobalScope.launch(Dispatchers.Main) {
                val chatModel =
                    App.getDatabase().getChatDao().getLastChatByUser(model.senderId)
                if (chatModel != null) {
                    chatModel.chatSeen = 1
                    App.getDatabase().getChatDao().insertChat(chatModel)
                }
            }
        }
        // The !! on recipientName and userTimestamp throw if either is null.
        startActivity(
            ChatActivity.createIntentWithDefaults(
                activity!!, recipientUserId, model.recipientName!!, model.recipientImage,
                model.userTimestamp!!, model.coverImage
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This reload passes false, so the spinner only shows when the list is empty. The unread badge
     * is recomputed as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: RefreshChat) {
        getInboxList(false)
        (activity as HomeActivity?)?.refreshUnread()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        binding = ChatInboxBinding.bind(view)
        adapter = ChatInboxAdapter(arrayListOf(), activity, this)
        val layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.setHasFixedSize(true)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = (adapter)
        (binding?.recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        observeInbox()
        binding?.swipeLayout?.setOnRefreshListener {
            getInboxList(true)
        }
        binding?.swipeLayout?.setColorSchemeResources(R.color.md_purple_A400,
            R.color.md_indigo_900,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
            )
        return view
    }

    override fun onDestroy() {
        if (inboxCall != null) inboxCall!!.cancel()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Drops the adapter and binding so nothing keeps a reference to the destroyed view.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (inboxCall != null) inboxCall!!.cancel()
        adapter?.clearItems()
        adapter = null
        binding?.recyclerView?.adapter =(null)
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        adapter?.clearItems()
        adapter = null
        super.onDetach()
    }

    override fun onResume() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (activity != null) {
            val selectedItems = (activity as HomeActivity).selectedItems
            // No reload while items are selected, so the selection is not reset by fresh data.
            if (App.instance.helper.user != null && selectedItems.size == 0) {
                getInboxList(false)
            }

        }
        super.onResume()
    }

    private fun getInboxList(loader: Boolean) {
        // The swipe layout's enabled flag doubles as a gate. It is false during selection mode,
        // and no request starts then.
        if (binding?.swipeLayout != null && binding!!.swipeLayout.isEnabled) {
            inboxJob?.cancel()
            inboxJob = GlobalScope.launch(Dispatchers.Main) {
                inboxApiCall(loader)
            }
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        if (inboxCall != null) inboxCall!!.cancel()
        super.onStop()
    }

    private suspend fun inboxApiCall(loader: Boolean) {
        // The spinner shows on a pull-to-refresh, or on a silent reload when nothing is listed
        // yet.
        if (loader) {
            binding?.swipeLayout?.isRefreshing = (true)
        } else {
            if (adapter?.itemCount == 0)
                binding?.swipeLayout?.isRefreshing = (true)
        }
        val response =
             ChatRepo.getChatInboxList()
        if (response.success && response.data != null) {
            val chatModels = response.data!!
            if (chatModels.isNotEmpty()) {
                // The cache is replaced as a whole, and the observer redraws from it. An empty
                // response leaves the cache untouched and only shows the empty layout.
                App.getDatabase().getChatDao().deleteAll()
                App.getDatabase().getChatDao().insertAll(chatModels)
                val userId = App.instance.helper.user
                // Notify about the first unseen incoming message, or clear notifications if there is none
                for (i in chatModels.indices) {
                    if (userId != null && chatModels[i].senderId != userId.userId &&
                        chatModels[i].chatSeen == 0
                    ) {
                        App.instance.helper
                            .addChatUnseen(
                                chatModels[i].recipientId,
                                chatModels[i].message
                            )
                        break
                    }
                    // Reached only when the loop finds no unseen incoming message and so never
                    // breaks.
                    if (i == chatModels.size - 1)
                        App.instance.helper.clearChatUnseen()
                }
                if (activity != null) {
                    (activity as HomeActivity).refreshUnread()
                }

            } else
                binding?.emptyLayout?.visibility=(View.VISIBLE)
        } else {
            // A 503 shows the server's own message. Every other failure gets the generic text.
            if (response.error == 503)
                AppHelper.showShortToast(response.msg)
            else
                AppHelper.showShortToast("Check internet connection.")
        }
        // Runs on both success and failure, so the spinner is always stopped.
        binding?.swipeLayout?.isRefreshing = false
    }
}
