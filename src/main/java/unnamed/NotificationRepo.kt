/*
 * Fetches the notification counter from the web service and turns any Exception into a
 * DataResponse with error 503 instead of throwing. When the failure message names a certificate
 * path validation error, it refreshes the certificate with fetchCer, rebuilds Retrofit and retries
 * the call once. A message containing "was cancelled" gets an empty text, and every other failure
 * gets the generic retry text.
 */
package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.response.DataResponse

object NotificationRepo {
    @Suppress("UNCHECKED_CAST")
    suspend fun getNotificationCounter(): DataResponse<Int> {
        return try {
            return WebService.getInstance().getNotificationCounter()
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // The retry happens only when both fetchCer calls return true. Otherwise the
                // "Error connecting to server!" response below is returned.
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.initRetrofit()
                    try {
                        return WebService.getInstance().getNotificationCounter()
                    } catch (retryError: Throwable) {
                        // the retry failed; answer with a generic error below
                    }
                    // This point is reached only when the retry threw. The response is built by
                    // reflection, which needs DataResponse to have an accessible no-argument
                    // constructor.
                    val fallback = DataResponse::class.java.newInstance() as DataResponse<Int>
                    fallback.setError(503)
                    fallback.setMsg("Some thing went wrong please try again later!")
                    return fallback
                }
                val failed = DataResponse::class.java.newInstance() as DataResponse<Int>
                failed.setError(503)
                failed.setMsg("Error connecting to server!")
                return failed
            }
            val response: DataResponse<Int>
            // Both branches carry error 503 and differ only in the message text.
            if (e.message != null && e.message!!.contains("was cancelled")) {
                response = DataResponse::class.java.newInstance() as DataResponse<Int>
                response.setError(503)
                response.setMsg("")
            } else {
                response = DataResponse::class.java.newInstance() as DataResponse<Int>
                response.setError(503)
                response.setMsg("Some thing went wrong please try again later!")
            }
            response
        }
    }
}
