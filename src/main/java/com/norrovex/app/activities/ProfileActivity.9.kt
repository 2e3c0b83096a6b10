package com.norrovex.app.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrovex.app.R
import com.norrovex.app.adapter.BindingListAdapter
import com.norrovex.app.adapter.FollowAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.FollowModel
import unnamed.AppRepo
import unnamed.ArticleDetailBinding

class ProfileActivity : BaseActivity(), View.OnClickListener, FollowAdapter.FollowListener,
    View.OnTouchListener, BindingListAdapter.OnItemClickListener<AnimeModel> {

    private var currentTab = 0
    private var isLoading = false

    private var binding: ArticleDetailBinding? = null
    private var followInProgress = false
    private var isBlocked = false


    private var email: String? = null

    private var followText: TextView? = null

    private var adapter2: FollowAdapter? = null

    private var viewCache: HashMap<Int, View?>? = null

    private suspend fun stopFollowing(id: Int, pos: Int, item: FollowModel) {
        val response = AppRepo.instance.unFollowApi(id)
        when {
            response.success -> {
                binding?.authorText?.setBackgroundResource(R.drawable.profile_shape_three)
                binding?.authorText?.setTextColor(ContextCompat.getColor(this@ProfileActivity, R.color.colorWhite))
                binding?.authorText?.text = getString(R.string.follow)
                
                // Update local state
                isBlocked = false

                // The flag picks what to refresh: when set, only the list row at pos is updated;
                // otherwise the whole profile for id is reloaded.
                if (followInProgress) {
                    // Update following list item
                    if (adapter2 != null) {
                        // On tab 1 the row's followBack becomes 3, on any other tab 0, and then
                        // the adapter redraws only that row.
                        if (currentTab == 1) {
                            item.followBack = 3
                        } else {
                            item.followBack = 0
                        }
                        adapter2?.notifyItemChanged(pos)
                    }
                    followInProgress = false
                } else {
                    // Refresh profile
                    loadUserProfile(id)
                }
            }
            // A 503 shows the same toast as any other error.
            response.error == 503 -> {
                AppHelper.showShortToast(response.msg)
            }
            else -> AppHelper.showShortToast(response.msg)
        }
        // Runs after every outcome, success or error, so followInProgress never stays set past a
        // single call.
        followInProgress = false
    }

    fun findCachedView(id: Int): View? {
        viewCache?.let {
            // A cached null counts as a miss because ?: falls through, so an id without a view is
            // looked up again on every call.
            return it[id] ?: findViewById<View>(id).also { view -> it[id] = view }
        }
        // The map is created on the first call, which then looks up the view and stores it.
        viewCache = HashMap()
        return findViewById<View>(id).also { viewCache!![id] = it }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, ProfileActivity::class.java)

        fun createIntentWithId(context: Context, id: Int): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            return intent
        }

        fun createIntentWithDetails(
            context: Context?, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            return intent
        }

        fun createIntentWithStats(
            context: Context,
            id: Int,
            name: String?,
            image: String?,
            cover: String?,
            type: Int,
            status: Int,
            timestamp: String?,
            posts: String,
            followers: String,
            following: String,
            watchTime: Long
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            // The counts travel as Strings and the watch time as a Long under "watch_time", so
            // readers must use the matching getters.
            intent.putExtra("posts", posts)
            intent.putExtra("followers", followers)
            intent.putExtra("following", following)
            intent.putExtra("watch_time", watchTime)
            return intent
        }

        fun createBackIntent(
            context: Context, id: Int, name: String?, image: String?, cover: String?,
            type: Int, status: Int, timestamp: String?
        ): Intent {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("cover", cover)
            intent.putExtra("type", type)
            intent.putExtra("status", status)
            intent.putExtra("timestamp", timestamp)
            // Carries the same extras as createIntentWithDetails, plus "back" set to true.
            intent.putExtra("back", true)
            return intent
        }
    }
}
