package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.norrovex.app.R
import com.norrovex.app.adapter.ChatInboxAdapter

/**
 * The chat section of the home screen: one tab for one-to-one chats (ChatInboxFragment) and one
 * for groups (GroupInboxFragment).
 */
class ChatFragment : Fragment() {

    private var binding: FragmentChatContainerBinding? = null
    private var inboxFragment: ChatInboxFragment? = null
    private var groupFragment: GroupInboxFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chat_container, container, false)
        binding?.viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 2

            override fun getItem(position: Int): Fragment {
                return if (position == 0) ChatInboxFragment() else GroupInboxFragment()
            }

            // The pager may restore its pages itself, so the pages are kept from here.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                if (fragment is ChatInboxFragment) inboxFragment = fragment
                if (fragment is GroupInboxFragment) groupFragment = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence {
                return getString(if (position == 0) R.string.chats else R.string.groups)
            }
        }
        binding?.tabLayout?.setupWithViewPager(binding?.viewPager)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun getInboxAdapter(): ChatInboxAdapter? = inboxFragment?.adapter

    fun getChatListAdapter(): ChatInboxAdapter? = getInboxAdapter()

    /**
     * Redraws both tabs; their lists follow the chat and group tables, so a group joined from
     * Home shows up.
     */
    fun refresh() {
        binding?.viewPager?.adapter?.notifyDataSetChanged()
    }

    /**
     * Leaves the inbox selection: refreshing is allowed again.
     */
    fun reset() {
        inboxFragment?.enableSwipeRefresh()
    }
}
