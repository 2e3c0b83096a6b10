package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.response.BaseResponse

/**
 * Each call returns a BaseResponse instead of throwing: any Exception from the request becomes a
 * response with error 503.
 */
object AppRepo {

    suspend fun feedback(activityId:String,start:Int,limit:Int): BaseResponse {
        return try {
            // Arguments go as limit then start, the reverse of this function's own parameter
            // order.
            WebService.instance.getInstance().updateFeedback(activityId,limit,start)
        } catch (ex: Exception) {
            // Certificate failures are detected by matching the class name inside the exception
            // message, not by the exception type.
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries; neither the retried response nor these fallbacks are returned
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    // Runs only when both fetchCer(true) calls return true; the second call is
                    // skipped if the first returns false.
                    WebService.instance.initRetrofit()
                    runCatching {
                        WebService.instance.getInstance().updateFeedback(activityId,limit,start)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                BaseResponse().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            BaseResponse().apply {
                // A message containing "was cancelled" yields an empty msg, while every other
                // failure carries the generic text; both keep error 503.
                if (ex.message?.contains("was cancelled") == true) {
                    error = 503
                    msg = ""
                } else {
                    error = 503
                    msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * Same handling as feedback: certificate refresh and retry on a certificate failure, otherwise
     * error 503.
     */
    suspend fun followApi(userId:Int): BaseResponse {
        return try {
            WebService.instance.getInstance().follow(userId)
        } catch (ex: Exception) {
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries; neither the retried response nor these fallbacks are returned
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    WebService.instance.initRetrofit()
                    runCatching {
                        WebService.instance.getInstance().follow(userId)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                BaseResponse().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            BaseResponse().apply {
                if (ex.message?.contains("was cancelled") == true) {
                    error = 503
                    msg = ""
                } else {
                    error = 503
                    msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * Same handling as feedback, wrapping joinGroupBulk with userId passed as a String.
     */
    suspend fun followMultiGroups(userId:String): BaseResponse {
        return try {
            WebService.instance.getInstance().joinGroupBulk(userId)
        } catch (ex: Exception) {
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries; neither the retried response nor these fallbacks are returned
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    WebService.instance.initRetrofit()
                    runCatching {
                        WebService.instance.getInstance().joinGroupBulk(userId)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                BaseResponse().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            BaseResponse().apply {
                if (ex.message?.contains("was cancelled") == true) {
                    error = 503
                    msg = ""
                } else {
                    error = 503
                    msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }
}
