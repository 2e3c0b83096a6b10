/*
 * Shows the group inbox in a RecyclerView that is fed from the Room cache, not straight from the
 * network. observeGroups pushes each cached list into the adapter with a type-1 header row in
 * front. loadGroupsApi fetches from GroupChatRepo and replaces the cached rows, which fires that
 * observer again. onResume and pull-to-refresh each cancel the current job and start a new load on
 * the main dispatcher. The showingEmpty flag is written by the network path and read by the
 * observer to decide how an empty cache is shown.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.CreateGroupActivity
import com.norrovex.app.activities.GroupChatActivity
import com.norrovex.app.activities.GroupInfoActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LoginActivity
import com.norrovex.app.activities.SearchActivity
import com.norrovex.app.adapter.GroupListAdapter
import com.norrovex.app.adapter.GroupListAdapter.OnItemClickListener
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.response.DataResponse
import com.norrovex.app.room.InboxViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

/**
 * Shows the user's group inbox. The list is drawn from cached rows observed through InboxViewModel,
 * and a network load refreshes that cache rather than the adapter.
 */
class GroupInboxFragment : Fragment() {
    /**
     * The load currently running; loadGroupsApi clears it at the end only if it is still its own
     * job.
     */
    private var job: Job? = null
    private var binding: FragmentGroupListBinding? = null
    private var adapter: GroupListAdapter? = null
    /**
     * Starts true so an empty cache shows the empty layout; once a network load returns groups it
     * turns false, and an empty cache emission then leaves the screen as it is.
     */
    private var showingEmpty = true

    private fun observeGroups() {
        val inboxViewModel = ViewModelProvider(this).get(
            InboxViewModel::class.java
        )
        inboxViewModel.groupList.observe(viewLifecycleOwner,
            object : Observer<List<GroupListModel?>?> {
                override fun onChanged(model: List<GroupListModel?>?) {
                    // A null emission from the LiveData throws here.
                    onGroupsChanged(model!!)
                }

                fun onGroupsChanged(model: List<GroupListModel?>) {
                    // With three cached groups the adapter gets four rows: the header at index 0,
                    // then the groups; null entries are dropped but the header is kept.
                    if (model.size > 0) {
                        // The first row is the header item (type 1)
                        val modelList: MutableList<GroupListModel?> = model.toMutableList()
                        val headerItem = GroupListModel()
                        headerItem.setType(1)
                        modelList.add(0, headerItem)
                        adapter?.updateItems(modelList.filterNotNull())
                        binding?.emptyLayout?.visibility = View.GONE
                        binding?.recyclerView?.visibility = View.VISIBLE
                    } else if (model.size == 0 && showingEmpty) {
                        adapter?.clearItems()
                        val headerItem = GroupListModel()
                        headerItem.setType(1)
                        adapter?.addItem(headerItem)
                        binding?.emptyLayout?.visibility = View.VISIBLE
                    }
                }
            })
    }

    private suspend fun loadGroupsApi() {
        // The spinner is shown only when the adapter reports no items, so a list that is already
        // shown refreshes without it.
        if (adapter?.getItemCount() == 0) {
            binding?.swipeRefresh?.setRefreshing(true)
        }
        val dataResponse: DataResponse<List<GroupListModel>> = GroupChatRepo.getGroupInboxList()
        if (!dataResponse.success) {
            // On failure the cache is left alone, so the current list stays; a 503 shows the
            // server's message and any other error shows the fixed connection text.
            if (dataResponse.error == 503) {
                AppHelper.showShortToast(dataResponse.msg)
            } else {
                AppHelper.showShortToast("Check your internet connection and try again later.")
            }
        } else if (dataResponse.data == null) {
            // Success with null data shows the empty layout but touches neither the cache nor
            // showingEmpty.
            binding?.emptyLayout?.visibility = View.VISIBLE
        } else {
            val modelList: List<GroupListModel>? = dataResponse.data
            if (modelList != null && modelList.isEmpty()) {
                binding?.emptyLayout?.visibility = View.VISIBLE
                showingEmpty = true
            } else {
                binding?.emptyLayout?.visibility = View.GONE
                showingEmpty = false
            }
            // Deleting and then inserting replaces the cached rows; the adapter is redrawn by the
            // groupList observer, not here.
            App.getDatabase().groupListDao
                .deleteAll()
            App.getDatabase().groupListDao
                .insertAll(dataResponse.data!!)
        }
        binding?.swipeRefresh?.setRefreshing(false)
        // coroutineContext[Job] is this coroutine's own job; the identity check keeps a newer job,
        // launched by a later refresh, from being cleared.
        if (job === coroutineContext[Job]) job = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no logged-in user the host is finished and login is started; the cast assumes the
        // host is a HomeActivity.
        if (App.instance.helper.user == null) {
            if (activity != null) {
                (activity as HomeActivity?)!!.finish()
                LoginActivity.Companion.start(activity!!)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.fragment_group_list, container, false)
        binding = FragmentGroupListBinding.bind(root)
        adapter = GroupListAdapter(requireActivity())
        binding?.swipeRefresh?.setColorScheme(
            R.color.md_purple_A400,
            R.color.md_indigo_900,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
        )
        binding?.recyclerView?.setHasFixedSize(true)
        // With no item animator, rows change in place when the adapter updates or
        // notifyDataSetChanged runs.
        binding?.recyclerView?.setItemAnimator(null)
        binding?.recyclerView?.setLayoutManager(
            LinearLayoutManager(
                activity
            )
        )
        binding?.recyclerView?.setAdapter(adapter)
        binding?.searchButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(SearchActivity.Companion.createIntent(activity))
            }
        })
        binding?.swipeRefresh?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Cancelling first means an earlier load does not keep running next to the new
                // one.
                job?.cancel()
                job = GlobalScope.launch(Dispatchers.Main) {
                    loadGroupsApi()
                }
            }
        })
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onGroupOptionClick(model: GroupListModel, position: Int) {
                // Group info is started with request code 50.
                startActivityForResult(
                    GroupInfoActivity.Companion.createIntent(
                        activity!!,
                        model
                    ),
                    50
                )
            }

            override fun onGroupInfoClick(model: GroupListModel, position: Int) {
                startActivity(GroupChatActivity.Companion.createIntent(activity!!, model))
            }

            override fun onListTypeChanged(listType: Int) {
                // The list type is stored on the adapter's companion, so every GroupListAdapter
                // shares it; notifyDataSetChanged rebinds all rows in the new layout.
                GroupListAdapter.Companion.setListType(listType)
                adapter?.notifyDataSetChanged()
            }

            override fun onHeaderClick() {
                startActivity(Intent(activity, CreateGroupActivity::class.java))
            }
        })
        if (App.instance.helper.isTheme()) {
            binding?.titleText?.setTextColor(
                ContextCompat.getColor(
                    requireActivity(), R.color.colorWhite
                )
            )
        }
        // The observer is bound to viewLifecycleOwner, so it stops when this view is destroyed.
        observeGroups()
        return root
    }

    override fun onDestroy() {
        if (job != null) {
            job!!.cancel()
        }
        if (adapter != null) {
            adapter!!.clearItems()
        }
        adapter = null
        binding = null
        super.onDestroy()
    }

    /**
     * Detaching the adapter and nulling binding lets the view go; a load that is still finishing
     * reaches only null refs through the safe calls.
     */
    override fun onDestroyView() {
        if (job != null) {
            job!!.cancel()
        }
        binding?.recyclerView?.setAdapter(null)
        binding = null
        adapter = null
        super.onDestroyView()
    }

    override fun onDetach() {
        if (job != null) {
            job!!.cancel()
        }
        if (adapter != null) {
            adapter!!.clearItems()
        }
        adapter = null
        binding = null
        super.onDetach()
    }

    /**
     * Every resume restarts the load, so coming back from chat, info or create screens refetches
     * the inbox.
     */
    override fun onResume() {
        super.onResume()
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            loadGroupsApi()
        }
    }
}
