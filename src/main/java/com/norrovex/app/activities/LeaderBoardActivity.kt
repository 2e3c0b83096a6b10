/*
 * Shows the leaderboard list. Rows cached in the leaderboard table are shown first while a server
 * fetch runs in lifecycleScope, and pull-to-refresh runs the fetch again. A response with at least
 * ten entries stores the top ten user ids in the helper, replaces the cached table and updates the
 * adapter; a shorter list is neither cached nor shown. The background and status bar colours
 * follow the helper's theme flag.
 */
package com.norrovex.app.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.LeaderboardAdapter
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.LeaderboardModel
import kotlinx.coroutines.launch
import unnamed.ActivityLeaderBoardBinding
import unnamed.AppRepo

class LeaderBoardActivity : BaseActivity() {
    private lateinit var binding: ActivityLeaderBoardBinding
    var animeList = ArrayList<LeaderboardModel>()
    private var adapter: LeaderboardAdapter? = null

    private fun applyThemeColors() {
        if (App.requireInstance().helper.isTheme) {
            binding.rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorThemeBlack))
        } else {
            binding.rootLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (App.requireInstance().helper.isTheme) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeBlack)
            } else {
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorThemeDarkRed)
            }
        }
    }

    fun onBackClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_leader_board)

        applyThemeColors()

        // Setup adapter
        adapter = LeaderboardAdapter(ArrayList(), this)
        val leaderBoardRecyclerView = binding.leaderBoardRecyclerView
        leaderBoardRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.swipeLayout.setColorSchemeResources(
            R.color.md_red_A700,
            R.color.md_red_A200,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
        )
        binding.leaderBoardRecyclerView.setHasFixedSize(true)
        binding.leaderBoardRecyclerView.adapter = adapter

        lifecycleScope.launch {
            getLeaderBoardItems()
        }

        // Read on the main thread just after the fetch is launched. When the fetched list arrives,
        // it replaces these rows.
        val leaderboardItems = App.database.leaderboardDao.getAll()
        if (leaderboardItems != null) adapter!!.setItems(leaderboardItems)

        binding.swipeLayout.setOnRefreshListener {
            lifecycleScope.launch {
                getLeaderBoardItems()
            }
        }
    }

    private suspend fun getLeaderBoardItems() {
        // The spinner is turned off on every path: success, 503 or any other failure.
        binding.swipeLayout.isRefreshing = true
        val response = AppRepo.getLeaderBoard()
        if (response.success && response.data != null) {
            binding.swipeLayout.isRefreshing = false
            val items = response.data!!
            // For example, a response with 8 entries stops the spinner but stores and shows
            // nothing.
            if (items.size >= 10) {
                // Remember the ids of the top ten users, then cache the list
                val app = App.requireInstance()
                app.helper.setFirst(items[0].userId.toString())
                app.helper.setSecond(items[1].userId.toString())
                app.helper.setThird(items[2].userId.toString())
                app.helper.setForth(items[3].userId.toString())
                app.helper.setFifth(items[4].userId.toString())
                app.helper.setSixth(items[5].userId.toString())
                app.helper.setSeventh(items[6].userId.toString())
                app.helper.setEighteenth(items[7].userId.toString())
                app.helper.setNinth(items[8].userId.toString())
                app.helper.setTenth(items[9].userId.toString())
                App.database.leaderboardDao.clearAll()
                App.database.leaderboardDao.insertAll(items)
                adapter!!.setItems(items)
            }
        } else if (response.error == 503) {
            AppHelper.showShortToast("Check your internet connection.")
            binding.swipeLayout.isRefreshing = false
        } else {
            AppHelper.showShortToast(getString(R.string.try_later))
            binding.swipeLayout.isRefreshing = false
        }
    }
}
