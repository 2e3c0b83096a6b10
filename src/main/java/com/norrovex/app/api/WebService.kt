/*
 * Builds the Retrofit AppApi on an OkHttp client that trusts exactly one certificate and pins its
 * public key to the API host. The certificate and the base URL come from a remote JSON download,
 * which is cached in a private file, and a bundled asset serves as the last fallback. getInstance
 * drives the order: fetchCer fills cerBytes, initRetrofit turns cerBytes into api, and a failed
 * build triggers a forced download and then the bundled certificate. cerBytes, fetchJob and api
 * are shared object state, and get() is the plain client used for the download itself.
 */
package com.norrovex.app.api

import android.content.Context
import android.os.Build
import android.util.Base64
import android.util.Log
import android.webkit.URLUtil
import androidx.annotation.Keep
import com.norrovex.app.App
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import okhttp3.CertificatePinner
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object WebService {
    val instance: WebService = this
    /**
     * Certificate bytes from the cache file or the download. createTrustedBuilder dereferences
     * this with !! when not using the bundled asset, so when it is null initRetrofit(false)
     * returns false.
     */
    private var cerBytes: ByteArray? = null
    /**
     * Shared Deferred, so concurrent fetchCer callers await the same running fetch instead of
     * starting another one.
     */
    private var fetchJob: Deferred<Boolean>? = null
    /**
     * Null until initRetrofit succeeds. resetApi clears it.
     */
    private var api: AppApi? = null

    /**
     * Builds the okhttp builder for the API, passing on any failure to the caller.
     *
     * @param pinCertificate true to use the bundled certificate instead of the downloaded one
     */
    private fun createPinnedBuilder(pinCertificate: Boolean): OkHttpClient.Builder {
        return createTrustedBuilder(pinCertificate)
    }

    /**
     * Creates an OkHttp builder that trusts only the given certificate, pins its public key
     * to the API host and adds the app headers.
     */
    private fun createTrustedBuilder(pinCertificate: Boolean): OkHttpClient.Builder {
        runCatching {
            val context = App.instance.applicationContext
            context.packageManager
                .getPackageInfo(context.packageName, 0).versionCode
        }

        val anInt = 66
        // add ssl cerBytes pinning
        val inputStream = if (pinCertificate) {
            App.instance.assets.open("logger.cer")
        } else {
            // With pinCertificate false and no cerBytes this throws, and initRetrofit catches it.
            ByteArrayInputStream(cerBytes!!)
        }

        val cf = CertificateFactory.getInstance("X.509")

        // use closes the stream after parsing, whichever source it came from.
        val caCert = inputStream.use { cf.generateCertificate(it) }

        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with null gives an empty in-memory store. With this single entry, only chains
        // anchored at this certificate are trusted, not the system CAs.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", caCert)

        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(keyStore)

        val trustManager = tmf.trustManagers[0] as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
        val socketFactory = sslContext.socketFactory
        val client = OkHttpClient().newBuilder()
        // If hashing fails, no pinner is added and trust rests on the keystore alone.
        val publicKeyHash = computePin(caCert)
        if (publicKeyHash != null) {
            client.certificatePinner(
                CertificatePinner.Builder().add(
                    getHost2(), publicKeyHash
                ).build()
            )
        }

        client.sslSocketFactory(socketFactory, trustManager)

        client.hostnameVerifier(HostMatchingVerifier)

        client.readTimeout(1, TimeUnit.MINUTES)

        client.writeTimeout(3, TimeUnit.MINUTES)
        client.connectTimeout(20, TimeUnit.SECONDS)


        val headerInterceptor = HeaderInterceptor(
            anInt.toString(), "1.50"
        )

        client.addInterceptor(headerInterceptor)

        return client
    }

    /**
     * Computes the certificate pin string for the given certificate.
     *
     * @param certificate the certificate to compute the public key hash
     * @return the pin value, or null if it could not be computed
     */
    private fun computePin(certificate: Certificate): String? {
        // Hashes the encoded public key with SHA-256 and base64-encodes it behind the "sha256/"
        // prefix that CertificatePinner takes. Any exception gives null.
        return runCatching {
            val publicKey = certificate.publicKey
            val publicKeyBytes = publicKey.encoded

            val messageDigest = MessageDigest.getInstance("SHA-256")
            val publicKeyHash = messageDigest.digest(publicKeyBytes)

            "sha256/" + String(Base64.encode(publicKeyHash, Base64.DEFAULT))
        }.getOrNull()
    }

    /**
     * Uses system trust and no app headers. Only get() uses it.
     */
    private fun newDefaultBuilder(): OkHttpClient.Builder {
        val client = OkHttpClient.Builder()
        client.connectTimeout(15, TimeUnit.SECONDS)
        client.writeTimeout(15, TimeUnit.SECONDS)
        client.readTimeout(40, TimeUnit.SECONDS)

        // Explicit TLS specs on API 19 and below
        if (Build.VERSION.SDK_INT <= 19) {
            client.connectionSpecs(
                listOf(
                    ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS
                )
            )
        }
        return client
    }

    /**
     * Runs the blocking call on the IO dispatcher and wraps any failure in the Result. It builds a
     * new client for every call. A referer equal to the URL and an XMLHttpRequest marker are added
     * unless the caller supplied keys spelled exactly "referer" or "x-requested-with".
     */
    suspend fun get(
        url: String,
        headers: Map<String, String> = mapOf(),
    ): kotlin.Result<Response> = withContext(Dispatchers.IO) {

        runCatching {
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            requestBuilder.get()

            val headerEntries = headers.entries
            for ((key, value) in headerEntries) {
                requestBuilder.addHeader(key, value)
            }

            if (!headers.containsKey("referer")) {
                requestBuilder.addHeader("referer", url)
            }

            if (!headers.containsKey("x-requested-with")) {
                requestBuilder.addHeader("x-requested-with", "XMLHttpRequest")
            }

            val request = requestBuilder.build()

            val client = newDefaultBuilder()
            client.addNetworkInterceptor(
                StethoInterceptor()
            )
            client.build().newCall(request).execute()
        }
    }

    /**
     * Example with no cache and a failed download: cerBytes stays null, so initRetrofit() fails.
     * It then forces a download and retries, and if api is still null it builds from the bundled
     * certificate. The final api!! throws if that build fails as well.
     */
    suspend fun getInstance(): AppApi {
        if (api != null) return api!!
        if (!hasCerBytes()) {
            fetchCer()
        }
        if (!initRetrofit()) {
            fetchCer(onlyLive = true)
            initRetrofit()
        }
        if (api == null) {
            initRetrofit(true)
        }
        return api!!
    }

    /**
     * Builds the Retrofit API.
     *
     * @param pinCertificate true to use the bundled certificate instead of the downloaded one
     */
    @Suppress("SameParameterValue")
    @Synchronized
    fun initRetrofit(pinCertificate: Boolean = false): Boolean {
        // Any Throwable, including a bad base URL or a missing certificate, gives false, and api
        // keeps its previous value.
        return try {
            val retrofit = Retrofit.Builder()
            retrofit.baseUrl(App.instance.helper.getBaseUrl())
            retrofit.client(createPinnedBuilder(pinCertificate).build())
            retrofit.addConverterFactory(GsonConverterFactory.create())
            api = retrofit.build().create(AppApi::class.java)
            true
        } catch (_: Throwable) {
            false
        }
    }

    @Synchronized
    fun resetApi() {
        // The next getInstance rebuilds from the cerBytes already held, without fetching.
        api = null
    }

    /**
     * An empty array counts as no certificate.
     */
    fun hasCerBytes(): Boolean {
        return cerBytes != null && cerBytes!!.isNotEmpty()
    }

    /**
     * @param onlyLive - When true, downloads the certificate even if a cached one exists
     */
    suspend fun fetchCer(onlyLive: Boolean = false): Boolean {
        Log.d("WebService", "fetchCer start")
        // A new job starts only when none is active. A forced call made while an unforced job is
        // still running awaits that job, so no forced download happens. The result says only
        // whether the await finished without an exception, not what the job returned.
        if (fetchJob == null || !fetchJob!!.isActive) {
            // GlobalScope keeps the fetch running even if the caller is cancelled.
            fetchJob = GlobalScope.async {
                fetchInternal(onlyLive)
            }
        }
        return runCatching {
            fetchJob?.await()
        }.isSuccess
    }

    /**
     * Downloads the certificate and API host, storing them when both are valid.
     */
    internal suspend fun downloadCer(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val resourceUrlString =
                "https://cert-host.example/cer/" +
                        "animefanz/?type=a&p=" +
                        App.instance.applicationContext.packageName

            val response = get(resourceUrlString).getOrNull() ?: return@withContext false
            val responseBody: ResponseBody = response.body ?: return@withContext false
            // fromJson returns null for an empty body.
            val cer = Gson().fromJson(responseBody.string(), Cer::class.java) ?: return@withContext false
            // The base URL, memory bytes and file are updated only for a valid host URL and a
            // non-blank certificate. The method still returns true when this check rejects the
            // pair.
            if (URLUtil.isValidUrl(cer.host) && cer.cer.isNotBlank()) {
                App.instance.helper.setBaseUrl(cer.host)
                // An invalid base64 string throws here and the method returns false, but
                // setBaseUrl has already run by then.
                cerBytes = Base64.decode(cer.cer, Base64.DEFAULT)
                val fos = App.instance.applicationContext.openFileOutput(
                    "jadklf", Context.MODE_PRIVATE
                )
                // readCachedCer reads this file on later fetches.
                fos.write(Base64.decode(cer.cer, Base64.DEFAULT))
                fos.close()
            }
            true
        }.getOrDefault(false)
    }

    internal suspend fun fetchInternal(force: Boolean): Boolean {
        Log.d("WebService", "certDebug: fetchInternal")
        return withContext(Dispatchers.IO) {
            // The cache is always reread, and this overwrites cerBytes with null when the file is
            // missing.
            cerBytes = readCachedCer()
            // Non-empty cached bytes without force return true with no network call.
            if (cerBytes != null && cerBytes!!.isNotEmpty() && !force) return@withContext cerBytes != null
            Log.d("WebService", "certDebug: downloadCer")

            downloadCer()
            // After a failed forced download this still returns true if cached bytes had been
            // read, because cerBytes keeps them.
            cerBytes != null
        }
    }

    /**
     * Reads the cached certificate bytes, or null if none are stored.
     */
    private fun readCachedCer(): ByteArray? {
        // Any failure, such as a missing file, gives null.
        return runCatching {
            App.instance.applicationContext.openFileInput("jadklf").readBytes()
        }.getOrNull()
    }

    @Keep
    data class Cer(
        val host: String, val cer: String
    )

    /**
     * Host part of the API base URL, without scheme, "www.", port and path.
     */
    fun getHost2(): String {
        var host = App.instance.helper.getBaseUrl() ?: ""
        host = host
            .replace("http://", "")
            .replace("https://", "")
            .replace("www.", "")
        return host.split(":").first().split("/").first()
    }
}
