/*
 * Shows the signed-in user's notifications as a paged list, first from the local database cache
 * and then from the web service. onCreateView wires the adapter, swipe-to-refresh and endless
 * scrolling, then starts a refresh. loadNotifications fetches one page after the
 * lastNotificationId cursor in a coroutine on the main dispatcher; a refresh replaces the list and
 * the cache, while a page load appends. The fields isLoading, lastNotificationId and
 * loadGeneration are shared by the refresh handler, the scroll listener and the coroutine, and let
 * stale or overlapping loads be ignored. Tapping an item opens a comments or profile screen
 * depending on its type.
 */
package com.norrovex.app.activities

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.adapter.NotificationAdapter
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.EndlessScrollListener
import com.norrovex.app.model.NotificationListModel
import com.norrovex.app.model.NotificationModel
import com.norrovex.app.response.DataResponse
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import unnamed.NotificationsBindingBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationFragment : Fragment() {

    /**
     * Set to null in onDestroyView, so every view access goes through a safe call and is skipped
     * once the view is gone.
     */
    private var binding: NotificationsBindingBase? = null
    private var adapter: NotificationAdapter? = null
    private var clickListener: NotificationAdapter.NotificationClickListener? = null
    private var scrollListener: EndlessScrollListener? = null
    /**
     * Also the threshold in onLoadMore: a list holding fewer than 20 items gets no further page
     * requests.
     */
    private val pageSize = 20
    /**
     * Paging cursor, set to the id of the adapter's last item after each successful load and reset
     * to 0 by every refresh.
     */
    private var lastNotificationId = 0
    /**
     * Blocks overlapping page loads: set before a page or initial load starts and cleared at the
     * end of the coroutine or when no user is signed in.
     */
    private var isLoading = false
    /**
     * Bumped by every refresh and captured by each launch, so a page load that completes after a
     * newer refresh began is discarded.
     */
    private var loadGeneration = 0


    private fun loadNotifications(pageSize: Int,refresh: Boolean) {

        if (refresh) {
            // The full-screen loading message appears only when nothing is shown yet, so a refresh
            // over cached items keeps them visible.
            if (adapter != null && adapter!!.getItemCount() == 0) {
                binding?.loadingLayout?.visibility = View.VISIBLE
                binding?.messageText?.text = "Loading..."
            }

            lastNotificationId = 0
            loadGeneration++
            binding?.swipeRefresh?.setRefreshing(true)
        }

        // With no signed-in user, no request is sent and the spinner and isLoading flag are reset
        // right away.
        if (App.getInstance().helper.getUser() == null) {
            binding?.swipeRefresh?.setRefreshing(false)
            isLoading = false
            return
        }
        // Captured before the request so it can be compared with loadGeneration once the response
        // arrives.
        val generation = loadGeneration


        lifecycleScope.launch(Dispatchers.Main) {
            var response: DataResponse<out List<*>>
            try {
                response = WebService.getInstance().getUserNotifications(lastNotificationId, pageSize)
            } catch (e: Exception) {
                val msg = e.message
                // On a certificate path failure the request is retried once, only if both fetchCer
                // calls return true; the second call runs only when the first succeeded.
                if (msg != null && msg.contains("java.security.cert.CertPathValidatorException")) {
                    if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                        WebService.resetApi()
                        try {
                            response = WebService.getInstance().getUserNotifications(lastNotificationId, pageSize)
                        } catch (throwable: Throwable) {
                            // Any failure becomes a synthetic 503 response, so the code below
                            // handles it the same way as a server error.
                            val errorResponse = DataResponse<List<NotificationListModel>>().apply {
                                error = 503
                                this.msg = "Some thing went wrong please try again later!"
                            }
                            response = errorResponse as DataResponse<List<*>>
                        }
                    } else {
                        val errorResponse = DataResponse<List<NotificationListModel>>().apply {
                            error = 503
                            this.msg = "Error connecting to server!"
                        }
                        response = errorResponse as DataResponse<List<*>>
                    }
                } else {
                    val errorResponse = DataResponse<List<NotificationListModel>>().apply {
                        error = 503
                        // A message containing "was cancelled" yields an empty msg instead of the
                        // generic error text.
                        this.msg = if (msg != null && msg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
                    }
                    response = errorResponse as DataResponse<List<*>>
                }
            }

            // onDestroyView nulls the adapter while the request may still be running, because
            // lifecycleScope outlives the view, so nothing is updated here.
            if (adapter == null) {
                return@launch
            }

            // A page load that a later refresh has overtaken is dropped.
            if (!refresh && generation != loadGeneration) {
                return@launch
            }

            if (response.success && response.data != null) {

                val items = response.data as List<NotificationListModel>

                if (refresh) {

                    if (activity != null) {
                        (activity as HomeActivity).onNotificationsRefreshed()
                    }

                    // Reset the notification count
                    App.getInstance().helper.resetNotificationCount()

                    scrollListener?.reset()
                    if (adapter != null && adapter!!.getItemCount() > 0) {
                        adapter?.clear()
                    }


                    // The cache is cleared and refilled with only this first page, so
                    // showCachedNotifications later shows exactly this page.
                    App.getDatabase().notificationListDao.clearAll()
                    App.getDatabase().notificationListDao.insertAll(items)


                    if (items.isEmpty()) {
                        binding?.messageText?.text = "Notification box is empty :)~"
                        binding?.loadingLayout?.visibility = View.VISIBLE
                    } else {
                        binding?.loadingLayout?.visibility = View.GONE
                    }

                    adapter!!.setItems(items)
                    val lastPos = adapter?.getItemCount() ?: 0
                    // Example: a refresh that returns 20 items, the last with notificationId 480,
                    // makes the next page request pass 480 as the cursor.
                    if (lastPos > 0 && adapter?.getItem(lastPos - 1) != null) {
                        lastNotificationId = adapter!!.getItem(lastPos - 1).notificationId
                    }
                } else {
                    // Removes the loading footer that onLoadMore added before the new page is
                    // appended.
                    adapter?.removeLoading()
                    adapter?.addItems(items)

                    val lastPos = adapter?.getItemCount() ?: 0
                    if (lastPos > 0 && adapter?.getItem(lastPos - 1) != null) {
                        lastNotificationId = adapter!!.getItem(lastPos - 1).notificationId
                    }
                }
            } else {
                // On failure the loading row is removed and msg is shown as a toast; for a page
                // load the scroll listener is reset so scrolling can try again.
                if (isLoading || refresh) {
                    adapter?.removeLoading()
                }
                AppHelper.showShortToast(response.msg)

                if (!refresh) {
                    scrollListener?.reset()
                }
            }

            // Runs after both outcomes: a refresh that returns an empty list first sets the
            // empty-box text, then has it replaced here by "Swipe to refresh".
            if (adapter?.getItemCount() == 0) {
                binding?.loadingLayout?.visibility = View.VISIBLE
                binding?.messageText?.text = "Swipe to refresh"
            }

            // Reached on every path except the early returns above, so the spinner and the loading
            // guard are always released.
            binding?.swipeRefresh?.setRefreshing(false)
            isLoading = false

        }


    }


    /**
     * Reads the cache synchronously and shows it, hiding the overlay; an empty or null result
     * leaves the overlay visible.
     */
    private fun showCachedNotifications() {

            val list = App.getDatabase().notificationListDao.getAll()

            if (list != null && list.size > 0) {
                adapter?.setItems(list)
                binding?.loadingLayout?.visibility = View.GONE
            } else {
                binding?.loadingLayout?.visibility = View.VISIBLE
            }


    }

    private fun loadUserImage() {

            // With no user, the image view is left unchanged.
            val user = App.getInstance().helper.getUser() ?: return

            if (!TextUtils.isEmpty(user.image)) {
                AppHelper.loadImageIntoView(binding?.userImage, user.image,
                    object : RequestListener<Drawable> {
                        // Falls back to the placeholder; returning false lets Glide continue its
                        // own failure handling on the target.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            binding?.userImage?.setImageResource(R.drawable.temp)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide put the loaded drawable into the view as
                            // usual.
                            return false
                        }
                    })
            } else {
                binding?.userImage?.setImageResource(R.drawable.temp)
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.fragment_notification, container, false)

        binding = NotificationsBindingBase.bind(view)



        // The theme flag selects the dark background shape.
        if (App.getInstance().helper.isTheme()) {
            binding?.background?.setBackgroundResource(R.drawable.notification_screen_black_shape)
        } else {
            binding?.background?.setBackgroundResource(R.drawable.notification_screen_shape)
        }

        binding?.swipeRefresh?.setColorScheme(
            R.color.md_purple_A400,
            R.color.md_red_A200,
            R.color.md_light_green_A700,
            R.color.md_light_blue_400
        )


        //init and load data
        if (activity != null) {
            loadUserImage()

            // Like and comment notifications both open the comments screen for the related post,
            // following opens the other user's profile, and any other type does nothing.
            clickListener = object : NotificationAdapter.NotificationClickListener {
                override fun onItemClick(position: Int, model: NotificationListModel) {

                    if (model.notificationType == NotificationModel.TYPE_LIKE_POST) {
                        startActivity(CommentsActivity.createIntentWithIndex(requireActivity(), model.postsModel, true))
                    } else if (model.notificationType == NotificationModel.TYPE_COMMENT_POST) {
                        startActivity(CommentsActivity.createIntentWithIndex(requireActivity(), model.postsModel, true))
                    } else if (model.notificationType == NotificationModel.TYPE_FOLLOWING) {
                        val potentalUserModel = model.potentalUserModel
                        startActivity(
                            ProfileActivity.createIntent(
                            activity,
                            potentalUserModel.userId,
                            potentalUserModel.name,
                            potentalUserModel.image,
                            potentalUserModel.coverImage,
                            potentalUserModel.userType,
                            potentalUserModel.userStatus,
                            potentalUserModel.userTimestamp
                        ))
                    }
                }
            }

            adapter = NotificationAdapter(ArrayList(), activity, clickListener)

            val linearLayoutManager = LinearLayoutManager(activity)

            binding?.recyclerView?.setHasFixedSize(true)



            // Posted onto the recycler view's queue; it adds a loading row and then starts a
            // refresh.
            binding?.swipeRefresh?.setOnRefreshListener {

                binding?.recyclerView?.post {

                    adapter?.addLoading()

                    loadNotifications(pageSize,true)

                }
            }

            binding?.recyclerView?.setLayoutManager(linearLayoutManager)

            scrollListener = object : EndlessScrollListener(linearLayoutManager) {
                    override fun onLoadMore(
                        page: Int,
                        totalItemsCount: Int,
                        view: RecyclerView
                    ) {


                        // Posted, then skipped while another load runs; pages are requested only
                        // when at least pageSize items are listed, so 13 items after a refresh
                        // stop further paging.
                        binding?.recyclerView?.post {
                            if (adapter == null || isLoading) {
                                return@post
                            }

                            val itemCount: Int = adapter!!.getItemCount()

                            if (itemCount >= pageSize) {

                                isLoading = true

                                adapter?.addLoading()


                                loadNotifications(pageSize,false)

                            }
                        }
                    }
                }


            binding?.recyclerView?.addOnScrollListener(scrollListener!!)

            // Set before the first refresh so scroll callbacks during that load do nothing.
            isLoading = true
            // The coroutine is dispatched rather than run inline, so the cached list below is
            // shown first and replaced when this refresh completes.
            loadNotifications(pageSize,true)


            binding?.recyclerView?.setAdapter(adapter)

            showCachedNotifications()

        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)

        // Only a successful result for request code 222 triggers a refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            // Refresh notifications
            loadNotifications( pageSize,true)
        }
    }

    override fun onDestroyView() {

        // Clean up listeners and references
        clickListener = null
        // Clearing and nulling the adapter makes any in-flight coroutine return early instead of
        // touching a destroyed view.
        if (adapter != null) {
            adapter!!.clear()
        }
        if (binding != null) {
            binding?.recyclerView?.removeOnScrollListener(scrollListener!!)
        }
        scrollListener = null
        adapter = null
        binding = null
        super.onDestroyView()
    }
    override fun onDestroy() {

        // Clean up any remaining references
        clickListener = null
        if (adapter != null) {
            adapter!!.clear()
        }
        // After onDestroyView binding is already null, so this removal is skipped and only the
        // remaining fields are cleared again.
        if (binding != null) {
            binding?.recyclerView?.removeOnScrollListener(scrollListener!!)
        }
        scrollListener = null
        adapter = null
        binding = null
        super.onDestroy()
    }

}
