package unnamed

import com.norrovex.app.api.AppApi
import com.norrovex.app.api.WebService
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.response.DataResponse

/**
 * Process-wide singleton; the private constructor means every caller shares AppRepo.instance.
 */
class AppRepo private constructor() {

    companion object {
        @JvmField
        val instance: AppRepo = AppRepo()
    }

    /**
     * Never throws on failure: every error becomes a DataResponse with error 503 and a user-facing
     * msg.
     */
    suspend fun sendFcmToken(token: String): DataResponse<Any> {
        return try {
            WebService.instance.getInstance().setSocialFcmToken(token)
        } catch (e: Exception) {
            // Certificate failures are recognised only by this substring in the exception message.
            // A wrapped exception whose message lacks it takes the generic path below.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    // Reached only when both fetchCer(true) calls return true. && skips the second
                    // call if the first fails. If either fails, the result is "Error connecting to
                    // server!" with no retry.
                    WebService.instance.resetClient()
                    return try {
                        WebService.instance.getInstance().setSocialFcmToken(token)
                    } catch (e: Throwable) {
                        // The retry catches Throwable, not just Exception, so a second failure of
                        // any kind still yields a 503 response.
                        val dataResponse = DataResponse<Any>()
                        dataResponse.error = 503
                        dataResponse.msg =
                            "Some thing went wrong please try again later!"
                        dataResponse
                    }
                }
                val dataResponse = DataResponse<Any>()
                dataResponse.error = 503
                dataResponse.msg = "Error connecting to server!"
                return dataResponse
            }
            val dataResponse = DataResponse<Any>()
            dataResponse.error = 503
            // A cancelled call is caught here like any other exception. It gets an empty msg
            // instead of the generic text.
            if (e.message?.contains("was cancelled") == true) {
                dataResponse.msg = ""
            } else {
                dataResponse.msg =
                    "Some thing went wrong please try again later!"
            }
            dataResponse
        }
    }

    /**
     * Same certificate retry and 503 mapping as sendFcmToken.
     */
    suspend fun searchUser(query: String): DataResponse<List<FollowModel>?> {
        return try {
            WebService.instance.getInstance().searchUser(query)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    WebService.instance.resetClient()
                    return try {
                        WebService.instance.getInstance().searchUser(query)
                    } catch (e: Throwable) {
                        val dataResponse = DataResponse<List<FollowModel>?>()
                        dataResponse.error = 503
                        dataResponse.msg =
                            "Some thing went wrong please try again later!"
                        dataResponse
                    }
                }
                val dataResponse = DataResponse<List<FollowModel>?>()
                dataResponse.error = 503
                dataResponse.msg = "Error connecting to server!"
                return dataResponse
            }
            val dataResponse = DataResponse<List<FollowModel>?>()
            dataResponse.error = 503
            if (e.message?.contains("was cancelled") == true) {
                dataResponse.msg = ""
            } else {
                dataResponse.msg =
                    "Some thing went wrong please try again later!"
            }
            dataResponse
        }
    }

    /**
     * Calls go through AppApi.factory, yet the retry still refetches and resets through
     * WebService.
     */
    suspend fun giphySearch(
        searchQ: String,
        limit: String,
        lang: String,
        type: Int,
        pageNo: Int
    ): DataResponse<List<GiphyBaseModel>?> {
        return try {
            AppApi.factory.get().searchGiphy(searchQ, limit, lang, type, pageNo)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    WebService.instance.resetClient()
                    return try {
                        AppApi.factory.get().searchGiphy(searchQ, limit, lang, type, pageNo)
                    } catch (e: Throwable) {
                        val dataResponse = DataResponse<List<GiphyBaseModel>?>()
                        dataResponse.error = 503
                        dataResponse.msg =
                            "Some thing went wrong please try again later!"
                        dataResponse
                    }
                }
                val dataResponse = DataResponse<List<GiphyBaseModel>?>()
                dataResponse.error = 503
                dataResponse.msg = "Error connecting to server!"
                return dataResponse
            }

            val dataResponse = DataResponse<List<GiphyBaseModel>?>()
            dataResponse.error = 503
            if (e.message?.contains("was cancelled") == true) {
                dataResponse.msg = ""
            } else {
                dataResponse.msg =
                    "Some thing went wrong please try again later!"
            }
            dataResponse
        }
    }
}
