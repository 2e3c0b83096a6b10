package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.adapter.ItemListAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.UserModel
import com.google.android.material.tabs.TabLayout
import unnamed.ArticleDetailBinding
import unnamed.UserAnimeListFragment
import unnamed.UserDetailFragment
import unnamed.UserWallFragment

class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener,
    View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {

    private var binding: ArticleDetailBinding? = null

    private var userType: Int = 0
    private var userId = 0
    private var avatarUrl: String? = null
    private var chatSession: String? = null
    private var chatSource: String? = null
    private var email: String? = null
    private var name: String? = null
    private var posts: String? = null
    private var displayName: String? = null
    private var bio: String? = null
    private var blockedState: Int = 0
    private val tabCount: Int = 0
    private val noResultsMessage: String = ""

    private var backPressed = false
    private var followAdapter: FollowAdapter? = null
    private var currentDialog: Dialog? = null
    private var titleText: TextView? = null
    private var isProcessing = false
    private var currentPosition = 0
    private var lastPosition = 0

    private var membersAdapter: ItemListAdapter<MembersModel>? = null
    private var currentUser: UserModel? = null

    private fun setupProfile() {
        // Only the presence of "back" matters; its value is never read.
        if (intent?.extras?.containsKey("back") == true) {
            backPressed = true
        }
        if (intent?.extras != null) {
            // Both "id" and "name" must be present to build the header from extras. With "id"
            // alone, only loadUserProfile fills the screen.
            if (intent?.extras?.containsKey("id") == true && intent?.extras?.containsKey("name") == true) {
                userId = intent.extras!!.getInt("id")
                userType = intent.extras!!.getInt("type")
                blockedState = intent.extras!!.getInt("status")
                chatSource = intent.extras!!.getString("cover")
                chatSession = intent.extras!!.getString("timestamp")
                name = intent.extras!!.getString("name")
                posts = intent.extras!!.getString("posts")
                // displayName is filled from the "followers" extra and bio from "following". They
                // end up in dateText and countText below.
                displayName = intent.extras!!.getString("followers")
                bio = intent.extras!!.getString("following")
                intent.extras!!.getLong("watch_time")
                avatarUrl = intent.extras!!.getString("image")
                noFetchUser = intent.extras!!.getInt(noResultsMessage, 0)

                AppHelper.setBadgeBackground(binding?.likeText, userId)

                // The full header is shown from extras. If the signed-in user is the one in the
                // extras, owner controls are enabled. Otherwise they are hidden.
                if (currentUser != null && currentUser!!.userId == userId) {
                    binding?.authorText?.visibility = View.GONE
                    binding?.tagLayout?.visibility = View.GONE

                    binding?.actionLayout?.setOnClickListener(this)

                    binding?.emptyLayout?.setOnClickListener(this)

                    binding?.subtitleText?.visibility = View.VISIBLE
                    loadUserProfile(currentUser!!.userId)
                    // setMargins takes pixels, so this is a top margin of 10 px, not 10 dp.
                    setViewMargins(binding?.footerLayout, 0, 10, 0, 0)

                    bindHeader(currentUser!!.name, currentUser!!.image, currentUser!!.coverImage,
                            currentUser!!.email, currentUser!!.userType, currentUser!!.userTimestamp)
                    binding?.tagText?.text = posts
                    binding?.dateText?.text = displayName
                    binding?.countText?.text = bio
                } else {
                    binding?.actionLayout?.visibility = View.GONE
                    binding?.subtitleText?.visibility = View.GONE
                    // Email is passed as null for other users, so only the owner's email reaches
                    // bindHeader.
                    bindHeader(name, avatarUrl, chatSource, null, userType, chatSession)
                    loadUserProfile(userId)

                    binding?.tagText?.text = posts
                    binding?.dateText?.text = displayName
                    binding?.countText?.text = bio
                }
            } else if (intent?.extras?.containsKey("id") == true) {
                userId = intent.extras!!.getInt("id")
                ImageLoader.loadGreyCircleImage(binding?.emptyLayout, avatarUrl)
                loadUserProfile(userId)
            }

        } else {
            // With no extras this shows the signed-in user, so currentUser must be non-null here
            // or the !! throws.
            loadUserProfile(currentUser!!.userId)
            userId = currentUser!!.userId
            userType = currentUser!!.userType
            setViewMargins(binding?.footerLayout, 0, 10, 0, 0)
            binding?.authorText?.visibility = View.GONE
            binding?.tagLayout?.visibility = View.GONE

            binding?.actionLayout?.setOnClickListener(this)
            binding?.emptyLayout?.setOnClickListener(this)

            binding?.subtitleText?.visibility = View.VISIBLE

            bindHeader(currentUser!!.name, currentUser!!.image, currentUser!!.coverImage,
                    currentUser!!.email, currentUser!!.userType, currentUser!!.userTimestamp)
        }
    }

    /**
     * Does nothing when the view is null or its layoutParams are not MarginLayoutParams.
     * requestLayout makes the new margins take effect.
     */
    private fun setViewMargins(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val p = v?.layoutParams
        if (p is ViewGroup.MarginLayoutParams) {
            p.setMargins(left, top, right, bottom)
            v?.requestLayout()
        }
    }


    private var animeAdapter: PageAdapter? = null

    private fun setupViewPager() {
        animeAdapter2 = UserDetailFragment.newInstance(userId)
        val bundle = Bundle()
        bundle.putInt("id", userId)
        val animeListFragment: Fragment = UserWallFragment()
        adapter = UserAnimeListFragment()
        // With userId 0 neither fragment gets arguments. Both share this one bundle, so a later
        // change to it reaches both.
        if (userId != 0) {
            animeListFragment.arguments = bundle
            adapter!!.arguments = bundle
        }

        // TabLayout builds its tabs from the pager's adapter once that adapter is set below.
        binding?.tabLayout?.setupWithViewPager(binding?.pager)

        // Tapping the cover image acts as back.
        binding?.coverImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Page order fixes tab order: 0 wall, 1 anime list, 2 user detail. Tab 0 is the one tinted
        // orange at start.
        animeAdapter = PageAdapter(supportFragmentManager)
        animeAdapter?.addPageWithIcon(null, animeListFragment, R.drawable.ic_newspaper_gray_24dp)

        animeAdapter?.addPageWithIcon(null, adapter, R.drawable.ic_movie_filter_gray_24dp)

        animeAdapter?.addPageWithIcon(null, animeAdapter2, R.drawable.ic_favorite_gray_24dp)


        binding?.pager?.adapter = animeAdapter

        // Must run after the pager's adapter is set, because the tabs and pages[i] only exist from
        // then on. Tab i takes the icon of page i.
        setTabIcons()
        // The super calls keep the pager's current page in step with the selected tab.
        binding?.tabLayout?.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(binding?.pager) {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                super.onTabReselected(tab)

            }

            // Selected tabs are tinted orange and unselected ones colorIcon. SRC_IN recolours the
            // icon's visible pixels only.
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                try {
                    val color = ContextCompat.getColor(this@ProfileActivity, R.color.colorOrange)
                    tab.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

                } catch (e: Exception) {
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                super.onTabUnselected(tab)
                try {
                    val color = ContextCompat.getColor(this@ProfileActivity, R.color.colorIcon)
                    tab?.icon?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                } catch (e: Exception) {
                }

            }
        })


    }

    /**
     * The first tab starts orange. The others get colorIcon, or white in dark mode. Any exception
     * leaves the remaining icons untouched.
     */
    private fun setTabIcons() {
        try {
            for (i in 0 until binding!!.tabLayout.tabCount) {
                binding?.tabLayout?.getTabAt(i)!!.icon = animeAdapter!!.pages[i].icon
                if (i == 0) {
                    val color = ContextCompat.getColor(this, R.color.colorOrange)
                    binding?.tabLayout?.getTabAt(i)!!.icon!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                } else {
                    var color = ContextCompat.getColor(this, R.color.colorIcon)
                    if (App.instance().preferences().isDarkMode()) {
                        color = ContextCompat.getColor(this, R.color.colorWhite)
                    }
                    binding?.tabLayout?.getTabAt(i)!!.icon!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    private var noFetchUser: Int = 0


    private var animeAdapter2: UserDetailFragment? = null

    private var adapter: UserAnimeListFragment? = null


    /**
     * Only dark mode changes anything. In light mode the layout's own colours stay.
     */
    private fun applyTheme() {
        if (App.instance().preferences().isDarkMode()) {
            setTheme(R.style.AppThemeEnable)
            binding?.nameText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.emptyText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.subtitleText?.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
            binding?.divider?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorLightBlack))
            binding?.tabLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.pager?.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
            binding?.collapsingToolbar?.setContentScrimResource(R.color.colorThemeBlack)
            // Window.statusBarColor exists only from API 21 (Lollipop).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            }
        }
    }

    private fun showMembersDialog(itemList: List<MembersModel>) {
        val builder = AlertDialog.Builder(this)
        val layoutInflater = LayoutInflater.from(this)
        val dialogView = layoutInflater.inflate(R.layout.fragment_latest_home, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(this)
        membersAdapter = MembersAdapter(R.layout.item_users_list, 3)

        membersAdapter!!.addItems(itemList)
        recyclerView.adapter = membersAdapter
        builder.setView(dialogView)
        val dialog = builder.create()
        dialog.show()
        // The dialog is dismissed before the member's profile opens, so it isn't left showing
        // behind the new screen.
        membersAdapter!!.setOnItemClickListener(object : ItemListAdapter.OnItemClickListener<MembersModel> {
            override fun onItemClick(view: View, item: MembersModel, position: Int) {
                dialog.dismiss()
                startActivity(newIntentWithDetails(this@ProfileActivity, item.userId, item.name, item.image, item.coverImage,
                        item.userType, item.userStatus, item.userTimestamp))
            }
        })

    }

}
