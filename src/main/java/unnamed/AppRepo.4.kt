package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.LeaderboardModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse

// Leaderboard, like-list and others' follower lookups. Each calls the API; on a certificate
// failure it refreshes the certificates and retries once, otherwise it falls back to an error response.
class AppRepo {

    /**
     * Never throws an Exception from the call. Every caught failure becomes a DataResponse with
     * error 503.
     */
    suspend fun getLeaderBoard(): DataResponse<List<LeaderboardModel>> {
        return try {
            WebService.instance.getInstance().getLeaderBoard()
        } catch (e: Exception) {
            val msg = e.message
            // Detection is by message text only. A null message or a wrapped exception whose
            // message lacks the class name falls to the generic branch below.
            if (msg?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Returns the connection error unless both fetchCer(true) calls return true. A
                // false first call skips the second.
                if (!WebService.instance.fetchCer(true) || !WebService.instance.fetchCer(true)) {
                    return DataResponse<List<LeaderboardModel>>().apply {
                        error = 503
                        this.msg = "Error connecting to server!"
                    }
                }
                // The reset runs only after the certificates were fetched. It comes before the one
                // retry, which gets no further certificate recovery.
                WebService.instance.reset()
                try {
                    WebService.instance.getInstance().getLeaderBoard()
                } catch (e: Throwable) {
                    DataResponse<List<LeaderboardModel>>().apply {
                        this.error = 503
                        this.msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                DataResponse<List<LeaderboardModel>>().apply {
                    var emsg = e.message
                    this.error = 503
                    // Cancelled calls still come back as error 503, but with an empty message
                    // instead of the generic text.
                    if (emsg?.contains("was cancelled") == true)
                        emsg = ""
                    else
                        emsg = "Some thing went wrong please try again later!"
                    this.msg = emsg
                }
            }
        }
    }

    /**
     * Uses the same certificate recovery and single retry as getLeaderBoard, applied to the like
     * list for id.
     */
    suspend fun getLikeList(id: Int): DataResponse<List<FollowModel>> {
        return try {
            WebService.instance.getInstance().getPostLikeList(id)
        } catch (e: Exception) {
            val msg = e.message
            if (msg?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (!WebService.instance.fetchCer(true) || !WebService.instance.fetchCer(true)) {
                    return DataResponse<List<FollowModel>>().apply {
                        error = 503
                        this.msg = "Error connecting to server!"
                    }
                }
                WebService.instance.reset()
                try {
                    WebService.instance.getInstance().getPostLikeList(id)
                } catch (e: Throwable) {
                    DataResponse<List<FollowModel>>().apply {
                        this.error = 503
                        this.msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                DataResponse<List<FollowModel>>().apply {
                    var emsg = e.message
                    this.error = 503
                    if (emsg?.contains("was cancelled") == true)
                        emsg = ""
                    else
                        emsg = "Some thing went wrong please try again later!"
                    this.msg = emsg
                }
            }
        }
    }

    /**
     * Uses the same recovery as getLeaderBoard. The retry passes the same id, page and size
     * unchanged.
     */
    suspend fun getOthersFollowers(id: Int, page: Int, size: Int): DataResponse<List<FollowModel>> {
        return try {
            WebService.instance.getInstance().getFollowers(id, page, size)
        } catch (e: Exception) {
            val msg = e.message
            if (msg?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (!WebService.instance.fetchCer(true) || !WebService.instance.fetchCer(true)) {
                    return DataResponse<List<FollowModel>>().apply {
                        error = 503
                        this.msg = "Error connecting to server!"
                    }
                }
                WebService.instance.reset()
                try {
                    WebService.instance.getInstance().getFollowers(
                        id,
                        page,
                        size
                    )
                } catch (e: Throwable) {
                    DataResponse<List<FollowModel>>().apply {
                        this.error = 503
                        this.msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                DataResponse<List<FollowModel>>().apply {
                    var emsg = e.message
                    this.error = 503
                    if (emsg?.contains("was cancelled") == true)
                        emsg = ""
                    else
                        emsg = "Some thing went wrong please try again later!"
                    this.msg = emsg
                }
            }
        }
    }

}
