/*
 * Sets up the application at start-up. It records the singleton, starts billing, emoji, Facebook
 * and the Firebase topic subscription, and on old Android versions updates the security provider.
 * It then builds a shared OkHttp builder whose interceptor adds headers to each request. The
 * companion gives access to the instance and the database, and okHttpClient builds a client from
 * the builder, so it must be read only after onCreate.
 */
package com.norrovex.app

import android.content.Context
import android.os.Build
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.PrefsManager
import com.norrovex.app.provider.Bdjfldjfkjsoiuer
import com.norrovex.app.room.AppDataBase
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.messaging.FirebaseMessaging
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import androidx.multidex.MultiDexApplication
import com.facebook.FacebookSdk
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.Locale
import java.util.concurrent.TimeUnit

open class App : MultiDexApplication() {
    /**
     * Kept as a separate Lazy so the PrefsManager is created on the first read of helper, not when
     * the object is constructed.
     */
    private val helperLazy = lazy { PrefsManager(this) }
    val helper: PrefsManager by helperLazy
    /**
     * Null until onCreate assigns it; subclasses can reach it because it is protected.
     */
    protected var okHttpClientBuilder: OkHttpClient.Builder? = null

    val okHttpClient: OkHttpClient
        get() = okHttpClientBuilder!!.build()

    companion object {
        // Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
        lateinit var instance: App

        @JvmStatic
        fun requireInstance(): App {
            synchronized(this) {
                return instance
            }
        }

        // Returns the path unchanged.
        fun normalizeImagePath(imagePath: String): String {
            return imagePath
        }

        /** Other names callers use for the instance and the database. */
        @JvmName("getInstanceApp")
        fun getInstance(): App = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getDatabase(): AppDataBase = AppDataBase.companion.getInstance()

        @get:JvmName("databaseProperty")
        val database: AppDataBase
            get() = getDatabase()

        fun getAppDatabase() = getDatabase()

        // The context is ignored; the result is the same database as getDatabase.
        fun getDatabaseWithContext(context: Context) = getDatabase()

        // Returns its argument unchanged, null included.
        fun passThrough(s: String?): String? = s
    }

    private fun initFirebaseMessaging() {
        try {
            FirebaseMessaging.getInstance().also { firebase ->
                firebase.unsubscribeFromTopic(this@App.helper.language)
                firebase.subscribeToTopic("social-anime-en").addOnCompleteListener(PushTokenListener)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the other set-up steps so anything they trigger can reach the app
        // through requireInstance.
        instance = this
        AppBillingHelper.init(this)
        EmojiManager.install(GoogleEmojiProvider())
        FacebookSdk.sdkInitialize(this)
        initFirebaseMessaging()
        // Only on API 20 and below; failures are printed and start-up continues.
        if (Build.VERSION.SDK_INT <= 20) {
            try {
                ProviderInstaller.installIfNeeded(this)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
        }
        okHttpClientBuilder = OkHttpClient.Builder().apply {
            protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
            connectTimeout(30, TimeUnit.SECONDS)
            // Reads may wait up to 30 minutes, while connect and write give up after seconds.
            readTimeout(30, TimeUnit.MINUTES)
            writeTimeout(20, TimeUnit.SECONDS)
        }
        val apkWriteAdress = 66.toString()
        okHttpClientBuilder?.apply {
            // Adds app, locale and user headers to every request
            addInterceptor(Interceptor { chain ->
                val request = chain.request()
                // Fetched on every request, so each call carries the current value.
                val configValue = Bdjfldjfkjsoiuer.getConfigValue()
                val newBuilder = request.newBuilder().apply {
                    header("x-st", configValue)
                    header("x-ap", apkWriteAdress)
                    header("x-an", "1.50")
                    header("x-pk", packageName)
                    header("language", Locale.getDefault().language.lowercase(Locale.getDefault()))
                    // Keeps the original method and body.
                    method(request.method, request.body)
                }
                // The user is read per request, so sign-in and sign-out take effect at once. A
                // null authToken is sent as an empty header.
                val userData = this@App.helper.user
                if (userData!= null) {
                    newBuilder.header("user-id", userData.userId.toString())
                    newBuilder.header("auth-token",userData.authToken?:"")
                }
                chain.proceed(newBuilder.build())
            })
        }
        // One-time reset of stored chat state
        if (!helper.isReset()) {
            // Runs only while the reset flag is unset, so stored chat state is cleared once.
            helper.clearChatUnseen()
            helper.setReset()
        }
    }
}
