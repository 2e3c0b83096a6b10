package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.response.BaseResponse

// This file holds part of the AppRepo class: the call that updates a user's online status,
// with its certificate retry and the fallback responses built when it fails.
class AppRepo {

    suspend fun updateUserOnlineStatus(active: Int): BaseResponse {
        return try {
            val call = WebService.instance.getInstance()
            call.updateUserProfileStatus(active)
        } catch (error: Exception) {
            val msg = error.message
            // Only certificate path failures get a retry, matched by text in the message, so any
            // wrapped exception whose message names that class also qualifies.
            if (msg!=null && msg.contains("java.security.cert.CertPathValidatorException")) {
                val certFetched = WebService.instance.fetchCer(true)
                if (certFetched) {
                    if (WebService.instance.fetchCer(true)){
                        WebService.instance.resetCerState()
                        // There is only one retry, and any failure in it is swallowed into the 503
                        // fallback instead of propagating.
                        val runCatching = runCatching {
                            val call = WebService.instance.getInstance()
                            call.updateUserProfileStatus(active)
                        }
                        return runCatching.getOrNull()
                            ?: BaseResponse::class.java.newInstance().apply {
                                this.error = 503
                                this.msg = "Some thing went wrong please try again later!"
                            }
                    }
                }
                // This is reached when the certificate fetch reports false.
                return BaseResponse::class.java.newInstance().apply {
                    this.error = 503
                    this.msg = "Error connecting to server!"
                }
            } else if(msg!=null && msg.contains("was cancelled")){
                // A cancelled call still returns 503, but with an empty message.
                BaseResponse::class.java.newInstance().apply {
                    this.error = 503
                    this.msg = ""
                }
            }else {
                BaseResponse::class.java.newInstance().apply {
                    this.error = 503
                    this.msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }
}
