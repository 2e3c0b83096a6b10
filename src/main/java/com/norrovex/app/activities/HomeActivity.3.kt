package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.m

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.DirectMessageAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.google.firebase.database.p

import unnamed.ActivityHomeBinding2
import unnamed.ChatFragment
import unnamed.HomeContentBinding
import unnamed.IntroUserLayoutItemBinding
import unnamed.MoreFragment
import unnamed.WallFragment
import unnamed.WallpaperFragment

class HomeActivity : BaseActivity(), View.OnClickListener, TextWatcher, DirectMessageAdapter.OnItemClickListener {

    private var currentFragmentId = R.id.home

    private val pageSize = Constants.pageSize

    private var followAdapter: DirectMessageAdapter? = null

    private var binding: ActivityHomeBinding2? = null

    private var drawerToggle: androidx.appcompat.app.b? = null

    private var chatFragment: ChatFragment? = null

    private val followList = mutableListOf<FollowModel>()

    private var introBinding: HomeContentBinding? = null

    private lateinit var currentUserId: String

    private var valueListener: p = FollowStatusListener(this)

    private var installListener: com.google.android.play.core.install.a? = null

    private var isLoading = false

    private var currentPage = pageSize

    private var groupAdapter2: BindingListAdapter<GroupListModel>? = null

    private var wallFragment: WallFragment? = null

    private var adapterBinding: WallpaperFragment? = null

    private var searchQuery: String? = null

    private var dialog: Dialog? = null

    private var exitRequested = false

    private var selectedIds = mutableListOf<String>()

    private var alertDialog: AlertDialog? = null

    private var membersAdapter: ItemListAdapter<MembersModel>? = null

    private var scrollListener: EndlessScrollListener? = null

    private var menuPosition = 0

    private fun showIntroMembers(members: List<MembersModel>) {
        introBinding?.emptyView?.visibility = View.GONE
        introBinding?.recyclerView?.visibility = View.VISIBLE

        // 3-column grid design
        introBinding?.recyclerView?.layoutManager = GridLayoutManager(this, 3)

        introBinding?.emptyText?.text = "Start connecting with other members"

        introBinding?.actionFrame?.background?.setColorFilter(
            ContextCompat.getColor(this, R.color.reply_name_color),
            PorterDuff.Mode.SRC_ATOP
        )

        introBinding?.actionButton?.text = "Follow All & Next"

        val adapter =
            object : ItemListAdapter<MembersModel>(R.layout.intro_user_layout_item, 3) {
                override fun onBindViewHolder(
                    holder: BindingViewHolder,
                    position: Int
                ) {

                    super.onBindViewHolder(holder, position)

                    val binding = holder.binding as? IntroUserLayoutItemBinding ?: return
                    // Reads the field rather than the local adapter, so binds that run before the
                    // assignment below just return.
                    val adapterItem = membersAdapter ?: return

                    val item = adapterItem.getItemAt(position) ?: return

                    // Both branches set a colour because recycled rows keep the previous
                    // background otherwise.
                    if (item.isSelected)
                        binding.selectionBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                this@HomeActivity,
                                R.color.colorYellow
                            )
                        )
                    else
                        binding.selectionBackground.setBackgroundColor(Color.TRANSPARENT)
                }
            }

        // Assigned before addItems so rows bound from the new items find the adapter.
        membersAdapter = adapter
        introBinding?.recyclerView?.adapter = adapter

        adapter.addItems(members)

        adapter.setOnItemClickListener(object :
            ItemListAdapter.OnItemClickListener<MembersModel> {

            override fun onItemClick(
                view: View?,
                item: MembersModel?,
                position: Int
            ) {

                if (item == null) return

                // Selection lives on the model itself, and onBindViewHolder reads it back to pick
                // the row background.
                item.isSelected = !item.isSelected

                // Posted so the row refresh runs on a later main-thread pass rather than inside
                // the click callback; the flag is already toggled, so the rebind reads the new
                // state.
                introBinding!!.recyclerView.post {
                    membersAdapter!!.notifyItemChanged(position)
                }

                // With nothing selected the button offers to follow every member; one selected
                // item switches it to following only the selected ones.
                val hasSelected = membersAdapter!!
                    .getItems()
                    .any { it.isSelected }

                if (hasSelected)
                    introBinding?.actionButton?.text =
                        "Follow Selected & Next"
                else
                    introBinding?.actionButton?.text =
                        "Follow All & Next"
            }
        })
    }

    private fun setupFeed() {

        followAdapter = DirectMessageAdapter(this)

        val layoutManager = LinearLayoutManager(this)
        binding?.feedView?.layoutManager = layoutManager

        // The first page is fetched only for a signed-in user; otherwise the feed stays empty.
        if (App.okHttpClient.helper.getCurrentUser() != null)
            loadFriends(pageSize, true)

        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
                binding?.feedView?.post {
                    // A load-more during a refresh is dropped so the two requests do not both
                    // append.
                    if (isRefreshing) return@post

                    // Fewer items than one page means the first load was already short, so there
                    // is no further page to ask for.
                    if (getAdapter()!!.itemCount < pageSize) return@post
                    // isLoading is set before the loading row is added, marking the append as in
                    // progress.
                    isLoading = true
                    getAdapter()?.addLoadingItem()

                    if (App.okHttpClient.helper.getCurrentUser() != null)
                        applyStatus(pageSize, false)
                }
            }
        }

        binding?.feedView?.setHasFixedSize(true)

        binding?.feedView?.addOnScrollListener(scrollListener!!)

        (binding?.feedView?.animation as m?)?.Q(false)

        // With no item animator, rows inserted or removed by paging change without animation.
        binding?.feedView?.itemAnimator = null

        binding?.feedView?.adapter = followAdapter
        binding?.emptyView?.visibility = View.GONE
    }

    private fun applyTheme() {

        // The dark style is set before applyTheme(true) so the following view work picks it up.
        if (App.okHttpClient.helper.isDarkTheme()) {
            setTheme(R.style.AppThemeEnable)
            applyTheme(true)
        } else
            applyTheme(false)
    }

    private fun showSection(section: Int) {
        // Nothing is shown until the view binding exists.
        binding ?: return

        when (section) {

            R.id.chat -> {
                showChatFragment()
            }

            R.id.wallpaper -> {

                currentFragmentId = R.id.home
                binding?.appBar?.banner?.visibility = View.GONE
                binding?.appBar?.leftIcon?.visibility = View.GONE
                binding?.appBar?.rightIcon?.visibility = View.GONE

                hideSearchLayout(chatFragment?.getInboxAdapter())
                resetHeaderViews()
                animateHideBanner()

                // Load fragment if needed
                if (adapterBinding == null) {
                    adapterBinding = WallpaperFragment()
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.fragmentContainer,
                            adapterBinding!!,
                            "images"
                        )
                        .addToBackStack(null)
                        .commit()
                } else if (!adapterBinding!!.isAdded) {

                    // The held instance is no longer attached, so the fragment manager is asked
                    // for one still registered under the tag before a new one is built.
                    adapterBinding = supportFragmentManager.findFragmentByTag("images") as WallpaperFragment?

                    if (adapterBinding == null) {
                        adapterBinding = WallpaperFragment()
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragmentContainer, adapterBinding!!, "images")
                            .addToBackStack(null)
                            .commit()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContainer, adapterBinding!!)
                            .addToBackStack(null)
                            .commit()
                    }
                } else {
                    // Selecting the section while it is already shown scrolls it back to the top
                    // instead of rebuilding it.
                    adapterBinding!!.scrollToTop()
                }
            }

            R.id.notification -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())

                animateHideBanner()
                binding?.appBar?.banner?.visibility = View.VISIBLE
                currentFragmentId = R.id.notification
                binding?.appBar?.leftIcon?.visibility = View.GONE

                resetHeaderViews()

                // A new notification fragment is built each time and is not put on the back stack.
                supportFragmentManager.beginTransaction().replace(
                    R.id.fragmentContainer,
                    NotificationFragment()
                ).commit()
                binding?.appBar?.rightIcon?.visibility = View.GONE
            }

            R.id.wall -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())
                animateHideBanner()

                // Same reuse scheme as the wallpaper section, keyed by the "wall" tag.
                if (wallFragment == null) {

                    wallFragment = WallFragment()

                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(
                        R.id.fragmentContainer,
                        wallFragment!!,
                        "wall"
                    )
                    transaction.addToBackStack(null)
                    transaction.commit()

                    resetHeaderViews()

                    binding?.appBar?.banner?.visibility = View.GONE

                    currentFragmentId = R.id.wall

                    binding?.appBar?.leftIcon?.visibility = View.GONE
                    binding?.appBar?.rightIcon?.visibility = View.VISIBLE

                } else if (!wallFragment!!.isAdded) {

                    wallFragment = supportFragmentManager
                        .findFragmentByTag("wall") as WallFragment?

                    if (wallFragment == null) {

                        wallFragment = WallFragment()

                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(
                            R.id.fragmentContainer,
                            wallFragment!!,
                            "wall"
                        )
                        transaction.addToBackStack(null)
                        transaction.commit()

                    } else {

                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.replace(
                            R.id.fragmentContainer,
                            wallFragment!!
                        )
                        transaction.addToBackStack(null)
                        transaction.commit()
                    }

                    resetHeaderViews()

                    binding?.appBar?.banner?.visibility = View.GONE

                    currentFragmentId = R.id.wall

                    binding?.appBar?.leftIcon?.visibility = View.GONE
                    binding?.appBar?.rightIcon?.visibility = View.VISIBLE

                } else {
                    // A repeat tap on the wall scrolls to the top and refreshes instead of adding
                    // the fragment again.
                    wallFragment?.scrollToTopAndRefresh()
                }
            }

            R.id.more -> {

                if (chatFragment != null)
                    hideSearchLayout(chatFragment?.getInboxAdapter())
                binding?.appBar?.rightIcon?.visibility = View.GONE
                binding?.appBar?.banner?.visibility = View.GONE

                // Commits even after the activity state has been saved; such a change can be
                // missing when the state is restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, MoreFragment())
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun showChatFragment() {

        if (chatFragment == null)
            chatFragment = ChatFragment()

        animateHideBanner()

        // Only swapped in when not attached, so a repeat tap on chat changes nothing.
        if (!chatFragment!!.isAdded) {

            binding?.appBar?.banner?.visibility = View.GONE
            currentFragmentId = R.id.chat
            binding?.appBar?.leftIcon?.visibility = View.GONE
            binding?.appBar?.headerLayout?.visibility = View.GONE

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, chatFragment!!)
                .commit()
            binding?.appBar?.rightIcon?.visibility = View.GONE
        }
    }

    private fun updateUserProfile() {

        App.okHttpClient.helper.getCurrentUser()?.let { user ->

            when (user.userProfileStatus) {

                // Status 1, 2 and 3 each pick a dot drawable; any other value leaves the current
                // background in place.
                1 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.online_shape)

                2 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.disturb_shape)

                3 -> binding?.statusDot?.background =
                    ContextCompat.getDrawable(this@HomeActivity, R.drawable.invisible_shape)
            }

            ImageLoader.loadGreyCircleImage(binding?.avatarImage, user.image)
            // The stored name is unescaped before display.
            binding?.nameText?.text = AppHelper.unescapeJavaString(user.name)
            binding?.nameText?.setOnClickListener {
                startActivity(ProfileActivity.createIntent(this@HomeActivity))
            }
            binding?.searchIcon?.setOnClickListener {
                startActivity(Intent(this@HomeActivity, SearchActivity::class.java))
            }
        }
    }
}
