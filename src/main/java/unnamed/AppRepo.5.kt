package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.ProfileResponse

/**
 * Each call wraps one WebService request and never lets an Exception escape, returning a response
 * object with error 503 instead.
 */
class AppRepo {

    /**
     * The certificate branch matches on message text, so an exception with a null message always
     * falls to the generic 503 branch.
     */
    suspend fun getUserProfile(userId: Int): ProfileResponse<UserModel> = try {
        WebService.instance.getInstance().getProfile(userId)
    } catch (e: Exception) {
        // On a certificate failure the certificate is fetched again and the call is retried once with a fresh client
        if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
            val success = WebService.instance.fetchCer(true)
            // The retry runs only when both fetchCer calls return true; otherwise no retry is made
            // and the connection error is returned.
            if (success && WebService.instance.fetchCer(true)) {
                WebService.instance.resetCache()
                try {
                    WebService.instance.getInstance().getProfile(userId)
                } catch (e: Throwable) {
                    ProfileResponse<UserModel>().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                ProfileResponse<UserModel>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
        } else {
            ProfileResponse<UserModel>().apply {
                error = 503
                // A message containing "was cancelled" leaves msg empty instead of the generic
                // text, though error is still 503.
                msg = if (e.message != null && e.message!!.contains("was cancelled"))
                    ""
                else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Same handling as getUserProfile: one retry after a certificate failure, and 503 responses
     * otherwise.
     */
    suspend fun getOthersFollowing(userId: Int, type: Int, offset: Int): DataResponse<List<FollowModel>> =
        try {
            WebService.instance.getInstance().getFollowing(userId, type, offset)
        } catch (e: Exception) {
            if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
                val success = WebService.instance.fetchCer(true)
                if (success && WebService.instance.fetchCer(true)) {
                    WebService.instance.resetCache()
                    try {
                        WebService.instance.getInstance().getFollowing(userId, type, offset)
                    } catch (e: Throwable) {
                        DataResponse<List<FollowModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                } else {
                    DataResponse<List<FollowModel>>().apply {
                        error = 503
                        msg = "Error connecting to server!"
                    }
                }
            } else {
                DataResponse<List<FollowModel>>().apply {
                    error = 503
                    msg = if (e.message != null && e.message!!.contains("was cancelled"))
                        ""
                    else "Some thing went wrong please try again later!"
                }
            }
        }

    /**
     * Same handling as getUserProfile, applied to the all-accounts request.
     */
    suspend fun getUserInfoForAdmin(userId: Int): DataResponse<List<MembersModel>> = try {
        WebService.instance.getInstance().getUserAllAccounts(userId)
    } catch (e: Exception) {
        if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
            val success = WebService.instance.fetchCer(true)
            if (success && WebService.instance.fetchCer(true)) {
                WebService.instance.resetCache()
                try {
                    WebService.instance.getInstance().getUserAllAccounts(userId)
                } catch (e: Throwable) {
                    DataResponse<List<MembersModel>>().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                DataResponse<List<MembersModel>>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
        } else {
            DataResponse<List<MembersModel>>().apply {
                error = 503
                msg = if (e.message != null && e.message!!.contains("was cancelled"))
                    ""
                else "Some thing went wrong please try again later!"
            }
        }
    }
}
