package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.response.BaseResponse

/**
 * Each call maps any Exception to a BaseResponse with error 503 instead of throwing, so callers
 * always receive a response.
 */
class AppRepo {
    suspend fun subscribeAnime(query: String): BaseResponse {
        try {
            return WebService.getInstance().subscribeAnimes(query)
        }catch (exception:Exception){
            val error = exception.message
            // The certificate failure is detected by text in the exception message, not by
            // exception type.
            if (error?.contains("java.security.cert.CertPathValidatorException") == true){
                // The retry needs both fetchCer(true) calls to return true, and the second runs
                // only if the first does. Otherwise the caller gets "Error connecting to server!".
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.resetApi()
                    try {
                        // This is the only retry. A failure here, even a non-Exception Throwable,
                        // ends as the generic 503 below.
                        return WebService.getInstance().subscribeAnimes(query)
                    } catch (exception: Throwable) {
                        // a failed retry falls back to the generic error response
                    }
                    val retryResponse = BaseResponse()
                    retryResponse.error = 503
                    retryResponse.msg = "Some thing went wrong please try again later!"
                    return retryResponse
                }
                val connectionResponse = BaseResponse()
                connectionResponse.error = 503
                connectionResponse.msg = "Error connecting to server!"
                return connectionResponse
            }
            val errorResponse = BaseResponse()
            errorResponse.error = 503
            // A message containing "was cancelled" gets an empty msg instead of the generic text,
            // though error stays 503.
            if (error?.contains("was cancelled") == true) {
                errorResponse.msg = ""
            } else
                errorResponse.msg = "Some thing went wrong please try again later!"
            return errorResponse

        }
    }

    //region user
    suspend fun unFollowApi(id: Int): BaseResponse {
        // Same error mapping and single certificate retry as subscribeAnime.
        try {
            return WebService.getInstance().unfollow(id)
        } catch (exception: Exception) {
            val error = exception.message
            if (error?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.resetApi()
                    try {
                        return WebService.getInstance().unfollow(id)
                    } catch (exception: Throwable) {
                        // a failed retry falls back to the generic error response
                    }
                    val retryResponse = BaseResponse()
                    retryResponse.error = 503
                    retryResponse.msg = "Some thing went wrong please try again later!"
                    return retryResponse
                }
                val connectionResponse = BaseResponse()
                connectionResponse.error = 503
                connectionResponse.msg = "Error connecting to server!"
                return connectionResponse
            }
            val errorResponse = BaseResponse()
            errorResponse.error = 503
            if (error?.contains("was cancelled") == true) {
                errorResponse.msg = ""
            } else
                errorResponse.msg = "Some thing went wrong please try again later!"
            return errorResponse
        }
    }

    //intro shown
    suspend fun updateUserIntroStatus(): BaseResponse {
        // Same error mapping and single certificate retry as subscribeAnime.
        try {
            return WebService.getInstance().updateUserIntroShown()
        } catch (exception: Exception) {
            val error = exception.message
            if (error?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.resetApi()
                    try {
                        return WebService.getInstance().updateUserIntroShown()
                    } catch (exception: Throwable) {
                        // a failed retry falls back to the generic error response
                    }
                    val retryResponse = BaseResponse()
                    retryResponse.error = 503
                    retryResponse.msg = "Some thing went wrong please try again later!"
                    return retryResponse
                }
                val connectionResponse = BaseResponse()
                connectionResponse.error = 503
                connectionResponse.msg = "Error connecting to server!"
                return connectionResponse
            }
            val error1 = exception.message
            val errorResponse = BaseResponse()
            errorResponse.error = 503
            if (error1?.contains("was cancelled") == true) {
                errorResponse.msg = ""
            } else
                errorResponse.msg = "Some thing went wrong please try again later!"
            return errorResponse
        }
    }

    //endregion
}
