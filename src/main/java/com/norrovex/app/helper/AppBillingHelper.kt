/*
 * Wraps the Play Billing client for one pro subscription, kept as an app-wide singleton. Building
 * the helper creates the client with itself as the purchase listener and starts connecting at
 * once. subscribe checks that the client is ready and reads the cached purchase flag, then queries
 * the subscription SKU and opens the purchase screen. The result comes back through
 * onPurchasesUpdated, which sends the newest history record to the server. A successful reply
 * refreshes the stored user's profile.
 */
package com.norrovex.app.helper

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.api.WebService
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.ProfileResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.AppRepo

class AppBillingHelper(context: Context?) : PurchasesUpdatedListener {

    private val tag = AppBillingHelper::class.java.simpleName
    /**
     * Nullable in type but assigned unconditionally in init, so the later !! and ?. uses see the
     * built client.
     */
    private val billingClient: BillingClient?

    // 3 after a successful setup, 2 after a failed one, 4 once the service disconnects
    private var connectionState = 0
    /**
     * Read once when the helper is built, so it holds the stored user's flag at that moment;
     * isPurchaseActive and subscribe both rely on this snapshot.
     */
    private val purchaseActive: Boolean =
        App.instance.helper.user?.isPurchaseActive == 1

    init {
        Log.d(tag, "AppBillingHelper() called")
        // context!! throws if null is passed; setting this object as listener routes every
        // purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context!!)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // Connects with no extra listener; until setup succeeds and the client reports isReady,
        // subscribe shows the error toast instead of starting a purchase.
        startConnection(null)
    }

    private fun startConnection(listener: BillingClientStateListener?) {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(
                    tag,
                    "onBillingSetupFinished() called with: billingResponseCode = [${billingResult.responseCode}]"
                )
                // The state is written before the optional listener is called, so that listener
                // already sees the new value.
                connectionState = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    3
                } else {
                    2
                }
                listener?.onBillingSetupFinished(billingResult)
            }

            override fun onBillingServiceDisconnected() {
                connectionState = 4
                Log.d(tag, "onBillingServiceDisconnected() called")
                listener?.onBillingServiceDisconnected()
            }
        })
    }

    //purchase init
    private fun startPurchaseProcess2(activity: Activity) {
        Log.d(tag, "startPurchaseProcess() called ")
        val skuList = ArrayList<String>()
        skuList.add("pro_subscription")

        val params: SkuDetailsParams.Builder = SkuDetailsParams.newBuilder().apply {
            setSkusList(skuList)
            setType("subs")
        }
        // If the query fails or returns no details, nothing else happens and the user gets no
        // message; otherwise only the first returned SKU is bought.
        billingClient?.querySkuDetailsAsync(params.build(), object : SkuDetailsResponseListener {

            override fun onSkuDetailsResponse(responseCode: BillingResult, skuDetailsList: List<SkuDetails>?) {
                Log.d(
                    tag,
                    "startPurchaseProcess:querySku() called with: responseCode: $responseCode, skuDetailsList: $skuDetailsList"
                )
                if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && !skuDetailsList.isNullOrEmpty()) {
                    launchBillingFlow(activity, skuDetailsList[0])
                }
            }
        })
    }

    companion object {

        private var instance: AppBillingHelper? = null

        /**
         * Creates the helper from the application context on first use; once an instance exists,
         * later init calls with another context are ignored.
         */
        fun getInstance(): AppBillingHelper? {
            if (instance == null) {
                init(App.instance.applicationContext)
            }
            return instance
        }

        fun init(context: Context?) {
            if (instance == null) {
                instance =
                    AppBillingHelper(
                        context
                    )
            }
        }
    }

    override fun onPurchasesUpdated(responseCode: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(
            tag,
            "onPurchasesUpdated() called with: responseCode = [$responseCode], purchases = [$purchases]"
        )
        // Any OK result with at least one purchase counts as success; the purchases are not passed
        // on, because updatePurchaseOnServer reads the history itself, and false allows its one
        // delayed retry.
        if (responseCode.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
           //purchase sucessful
            updatePurchaseOnServer(false)
            //at success
            Toast.makeText(
                App.instance.applicationContext,
                "Thanks for purchasing pro version!",
                Toast.LENGTH_SHORT
            ).show()
        } else if (responseCode.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            //user cancelled

        }
    }

    /**
     * Opens the purchase screen over activity; the outcome arrives later in onPurchasesUpdated,
     * not through this method.
     */
    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .apply {
                setSkuDetails(skuDetails)
            }.build()

        val responseCode =
            billingClient!!.launchBillingFlow(activity, billingFlowParams)

        Log.d(
            tag,
            "purchaseSubscription() called with: responseCode = [$responseCode], skuDetails = [$skuDetails]"
        )
        responseCode.responseCode
    }

    // Refreshes the stored user's purchase state and images from the server profile
    private suspend fun getProfile() {
        // The !! throws if no user is stored; only the purchase flag and the two images are copied
        // onto that same user object.
        val user = App.instance.helper.user!!
        val profile: ProfileResponse<UserModel> =
            AppRepo.instance.getUserProfile(user.userId)
        if (profile.success && profile.data != null) {
            val updatedUser = profile.data as UserModel
            user.isPurchaseActive = updatedUser.isPurchaseActive
            user.image = updatedUser.image
            user.coverImage = updatedUser.coverImage
        }
    }


    fun isPurchaseActive(): Boolean {
        return purchaseActive
    }

    fun subscribe(activity: Activity) {
        // Uses the companion's singleton rather than this object, so when init or getInstance has
        // not run yet the null instance falls through to the error toast.
        val helper = instance

        if (helper?.billingClient?.isReady == true) {
            if (!instance!!.purchaseActive)
                startPurchaseProcess2(activity)
            else {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.error_subscription_already_purchased),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                activity, activity.getString(R.string.error_start_purchase), Toast.LENGTH_SHORT
            ).show()
        }
    }

    //  Sends the most recent subscription from the purchase history to the server.
    //  If the client isn't ready and consume is false, this is tried once more after five seconds.
    fun updatePurchaseOnServer(consume: Boolean) {
        val handler = billingClient
        if (handler != null && handler.isReady) {
            // Runs only on a ready client; for example a call with consume false while
            // disconnected schedules the single retry below.
            handler.queryPurchaseHistoryAsync("subs", object : PurchaseHistoryResponseListener {

                override fun onPurchaseHistoryResponse(
                    responseCode: BillingResult,
                    purchases: List<PurchaseHistoryRecord>?
                ) {
                    val user = App.instance.helper.user
                    if (user != null && purchases != null && purchases.size > 0) {
                        val last: PurchaseHistoryRecord = purchases[0]
                        // The server call and getProfile are suspend calls, so they run in a
                        // coroutine launched from the history callback.
                        GlobalScope.launch {
                            val response: BaseResponse = try {
                                WebService.instance.getInstance()
                                    .updateUserPro(last.purchaseTime, last.purchaseToken)
                            } catch (e: Exception) {
                                // On a certificate validation failure the certificate is fetched,
                                // fetched again, Retrofit is rebuilt and the update is retried
                                // once.
                                if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                                    // the certificate is fetched twice before the call is retried
                                    if (WebService.instance.fetchCer(true)) {
                                        if (WebService.instance.fetchCer(true)) {
                                            WebService.instance.initRetrofit()
                                            runCatching {
                                                WebService.instance.getInstance()
                                                    .updateUserPro(last.purchaseTime, last.purchaseToken)
                                            }.getOrNull() ?: BaseResponse::class.java.newInstance().apply {
                                                error = 503
                                                msg = "Some thing went wrong please try again later!"
                                            }
                                        }
                                    }
                                    BaseResponse::class.java.newInstance().apply {
                                        error = 503
                                        msg = "Error connecting to server!"
                                    }
                                }
                                // The catch block yields this final if/else: error 503 with an
                                // empty message when the exception text mentions cancellation,
                                // otherwise 503 with a generic message.
                                if (e.message?.contains("was cancelled") == true) {
                                    BaseResponse::class.java.newInstance().apply {
                                        error = 503
                                        msg = ""
                                    }
                                } else {
                                    BaseResponse::class.java.newInstance().apply {
                                        error = 503
                                        msg = "Some thing went wrong please try again later!"
                                    }
                                }
                            }
                            // Only a successful reply triggers the profile refresh; a failed one
                            // ends here with no retry.
                            if (response.success) {
                                getProfile()
                            }
                        }

                    }
                }

            })
        } else if (!consume) {
            // The no-argument Handler binds to the calling thread's Looper, so this branch needs a
            // thread that has one, such as the main thread.
            Handler().postDelayed({
                updatePurchaseOnServer(consume = true)
            }, 5000)
        }
    }

}
