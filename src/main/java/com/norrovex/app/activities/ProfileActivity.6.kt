package com.norrovex.app.activities

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.adapter.PageAdapter
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.UserModel
import kotlinx.coroutines.launch
import unnamed.AppRepo
import unnamed.ArticleDetailBinding
import unnamed.PostRepo
import unnamed.UsersListBinding

class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener, View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {

    private var blockType = 0

    private var currentUser: UserModel? = null

    private var userId = 0
    var displayName: String? = null
    var bio: String? = null
    var userName: String? = null
    private var email: String? = null

    private var binding: ArticleDetailBinding? = null
    private var usersListBinding: UsersListBinding? = null
    private var listHelper: EndlessScrollListener? = null

    private var animeAdapter: PageAdapter? = null
    private var followAdapter: FollowAdapter? = null

    private var currentTab = 0

    private var isDataLoaded: Boolean = false
    private var isFriend = false

    private var lastFollowerId = 0

    private var headerText: TextView? = null

    private var followInProgress: Boolean = false

    // ─────────────────────────────────────────────────────────────────────────
    // FollowAdapter.FollowListener
    // ─────────────────────────────────────────────────────────────────────────

    override fun onUnfollowClick(position: Int, followModel: FollowModel) {
        confirmUnfollow(followModel, position, true)
    }

    override fun onFollowClick(position: Int, followModel: FollowModel) {
        // On tab 1 the row's other party is the followed user; on every other tab it is the
        // follower.
        if (currentTab == 1) {
            startFollow(followModel.followingUserId, position, followModel)
        } else {
            startFollow(followModel.followerUserId, position, followModel)
        }
    }

    override fun onItemClick(position: Int, followModel: FollowModel) {
        isDataLoaded = true
        showFollowDialog(followModel)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Data fetch
    // ─────────────────────────────────────────────────────────────────────────

    private suspend fun getFollowerList(page: Int, refresh: Boolean) {
        if (refresh) {
            // A refresh restarts paging from the beginning by resetting the cursor to 0 before the
            // request.
            lastFollowerId = 0
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                usersListBinding?.emptyViewText?.text = "Loading.."
                usersListBinding?.emptyView?.visibility = View.VISIBLE
            }
        }

        // Your own profile uses the plain endpoint; any other profile passes userId. currentUser
        // must already be set, or the !! throws.
        val response = if (currentUser!!.userId == userId) {
            AppRepo.getFollowers(lastFollowerId, page)
        } else {
            AppRepo.getOthersFollowers(lastFollowerId, page, userId)
        }

        if (response.success && response.data != null) {
            val hotAnime: List<FollowModel> = response.data as List<FollowModel>
            if (refresh) {
                listHelper?.reset()
                // The adapter is cleared only when it holds items, so a refresh replaces the list
                // instead of appending to it.
                if (followAdapter!!.itemCount > 0) {
                    followAdapter?.clear()
                }
                followAdapter?.setItems(hotAnime)
                if (usersListBinding != null) {
                    if (hotAnime.isNotEmpty()) {
                        usersListBinding?.emptyView?.visibility = View.GONE
                    } else {
                        usersListBinding?.emptyViewText?.text = "Your Follower list is empty."
                    }
                }
                // The last row's followerId becomes the cursor for the next page. For example, if
                // the last row has followerId 57, the next request passes 57.
                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            } else {
                // The loading placeholder row is removed before the new page is appended, so it
                // does not end up between two pages.
                followAdapter?.removeLoadingItem()
                followAdapter?.addItems(hotAnime)
                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            }
            usersListBinding?.progressBar?.visibility = View.GONE
        } else {
            // A 503 shows the server's message; any other failure shows a generic connectivity
            // hint.
            if (response.error == 503) {
                AppHelper.showShortToast(response.msg)
            } else {
                AppHelper.showShortToast("Check your internet connection.")
            }
        }
        // isFriend adds one extra placeholder removal after this load. It is always cleared
        // afterwards, so it applies to a single load only.
        if (isFriend) {
            followAdapter!!.removeLoadingItem()
        }
        usersListBinding?.progressBar?.visibility = View.GONE
        isFriend = false
    }

    private suspend fun getFollowingList(page: Int, refresh: Boolean) {
        if (refresh) {
            lastFollowerId = 0
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                usersListBinding?.emptyViewText?.text = "Loading.."
                usersListBinding?.emptyView?.visibility = View.VISIBLE
            }
        }

        val response = if (currentUser?.userId == userId) {
            AppRepo.getFollowing(lastFollowerId, page)
        } else {
            AppRepo.getOthersFollowing(lastFollowerId, page, userId)
        }

        if (response.success && response.data != null) {
            val hotAnime: List<FollowModel> = response.data as List<FollowModel>

            if (refresh) {
                listHelper?.reset()

                // The empty-state view is updated before setItems. Only an empty result keeps it
                // visible with the "empty" text.
                if (followAdapter!!.itemCount > 0) {
                    followAdapter!!.clear()
                }
                if (usersListBinding != null) {
                    if (hotAnime.isNotEmpty()) {
                        usersListBinding!!.emptyView.visibility = View.GONE
                    } else {
                        usersListBinding!!.emptyViewText.text = "Your Following list is empty."
                        usersListBinding!!.emptyView.visibility = View.VISIBLE
                    }
                }

                followAdapter?.setItems(hotAnime)

                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            } else {
                followAdapter?.removeLoadingItem()
                followAdapter?.addItems(hotAnime)

                if (followAdapter!!.itemCount > 0) {
                    if (followAdapter!!.getItem(followAdapter!!.itemCount - 1) != null) {
                        lastFollowerId = followAdapter!!.getItem(followAdapter!!.itemCount - 1).followerId
                    }
                }
            }
            if (usersListBinding != null) {
                usersListBinding!!.progressBar.visibility = View.GONE
            }
        } else {
            // Unlike the follower list, a 503 shows a local string here, and other failures show
            // the server's message.
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_again_later))
            } else {
                AppHelper.showShortToast(response.msg)
            }
        }

        usersListBinding?.progressBar?.visibility = View.GONE
        if (isFriend) {
            followAdapter?.removeLoadingItem()
        }
        isFriend = false
    }

    private suspend fun getLikeList(page: Int) {

        if (usersListBinding != null) {
            usersListBinding?.progressBar?.visibility = View.VISIBLE
            if (followAdapter != null) {
                // The loading text and disabled buttons appear only when the list is empty, so
                // reloading a filled list does not blank it.
                if (followAdapter!!.itemCount == 0) {
                    usersListBinding?.emptyViewText?.text = "Loading.."
                    usersListBinding?.emptyView?.visibility = View.VISIBLE
                    followAdapter?.disableButtons()
                }
            }
        }

        val response = PostRepo.getLikeList(page)

        if (response.success && response.data != null) {

            // With no adapter, the response cannot be shown, so both views are hidden and the
            // server message is toasted instead.
            if (followAdapter != null) {
                val hotManga: List<FollowModel> = response.data as List<FollowModel>
                if (hotManga.isNotEmpty()) {
                    if (usersListBinding != null) {
                        usersListBinding!!.emptyView.visibility = View.GONE
                    }
                    followAdapter!!.setItems(hotManga)
                } else {
                    if (usersListBinding != null) {
                        usersListBinding!!.emptyViewText.text = resources.getString(R.string.no_likes_yet)
                    }
                }
                usersListBinding?.progressBar?.visibility = View.GONE
            } else {
                if (usersListBinding != null) {
                    usersListBinding?.progressBar?.visibility = View.GONE
                    usersListBinding?.emptyView?.visibility = View.GONE
                }
                AppHelper.showShortToast(response.msg)
            }
        } else {
            if (response.error == 503) {
                AppHelper.showShortToast(getString(R.string.try_later))
            }
        }

        usersListBinding?.emptyView?.visibility = View.GONE
        usersListBinding?.progressBar?.visibility = View.GONE
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        val sdk = Build.VERSION.SDK_INT
        // The override configuration is passed on only outside API 21–22; on those two levels it
        // is dropped and the activity keeps its default configuration.
        if (Build.VERSION_CODES.LOLLIPOP > sdk || Build.VERSION_CODES.LOLLIPOP_MR1 < sdk) {
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

    private fun startFollow(userId: Int, pos: Int, followModel: FollowModel?) {
        // Only one follow request runs at a time: the flag is set before the coroutine starts, so
        // a second tap that arrives while it is still set is ignored.
        if (followInProgress) return
        followInProgress = true
        // The row is marked loading and redrawn at pos before the network call. A null model skips
        // this UI update, but the follow request is still sent.
        followModel?.let {
            it.isLoading = true
            followAdapter?.updateItem(it, pos)
        }
        lifecycleScope.launch {
            followUser(userId, followModel, pos)
        }
    }

}
