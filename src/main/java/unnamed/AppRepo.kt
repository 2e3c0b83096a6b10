/*
 * Wraps calls to the app's remote API so that each suspend function returns a response object
 * instead of throwing an Exception. Each function makes one call through WebService, or through
 * AppApi.factory for Giphy search, and when that call throws, the text of the exception's message
 * decides the outcome. A message naming CertPathValidatorException triggers two fetchCer(true)
 * calls, both of which must return true, then a client reset and one retry. Any other failure, a
 * failed refetch or a failed retry yields a new response with error 503 and one of two fixed
 * messages, or an empty message for a cancellation.
 */
package unnamed

import com.norrovex.app.api.AppApi
import com.norrovex.app.api.WebService
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GenreListModel
import com.norrovex.app.model.GiphyBaseModel
import com.norrovex.app.model.LeaderboardModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.ProfileResponse
import java.net.HttpURLConnection


/**
 * A Kotlin object, so there is a single shared instance and its functions need no setup. It holds
 * no state of its own apart from the instance alias further down, so concurrent callers share only
 * what WebService holds.
 */
object AppRepo {

    /**
     * Passes limit ahead of start to updateFeedback. Any Exception from the call becomes a
     * BaseResponse below, so a caller reads error and msg rather than catching.
     */
    suspend fun feedback(activityId:String,start:Int,limit:Int): BaseResponse {
        return try {
            WebService.instance.getInstance().updateFeedback(activityId,limit,start)
        } catch (ex: Exception) {
            // The test reads message text, not the exception type. A wrapping exception whose
            // message embeds the CertPathValidatorException class name matches. An exception that
            // only has it as a cause, with different message text, does not match.
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries, returning the retried response or an error response
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    // Runs only after both fetches report success. It comes before getInstance, so
                    // the retried call goes through whatever instance is in place after the
                    // certificate refetch.
                    WebService.instance.initRetrofit()
                    // runCatching catches any Throwable from the retry, including a coroutine
                    // cancellation. getOrNull turns that failure into null, so the elvis branch
                    // builds the fallback response.
                    return runCatching {
                        WebService.instance.getInstance().updateFeedback(activityId,limit,start)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                // Reached when either fetchCer call returns false. Because && short-circuits, a
                // false from the first call means the second never runs. Example: results of true
                // then false also end here.
                return BaseResponse().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            // Non-certificate failures land here. So does a null message, because the ?.contains
            // check yields null and null == true is false.
            BaseResponse().apply {
                // A cancellation gets an empty msg while error stays 503, so a caller can only
                // tell the two cases apart by the message. Because the catch takes every
                // Exception, a coroutine cancellation is returned as this response rather than
                // rethrown.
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
     * Follows the user with this id using the same flow as feedback. For any Exception from the
     * call, the caller gets either the server's response or one carrying error 503.
     */
    suspend fun followApi(userId:Int): BaseResponse {
        return try {
            WebService.instance.getInstance().follow(userId)
        } catch (ex: Exception) {
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries, returning the retried response or an error response
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    WebService.instance.initRetrofit()
                    return runCatching {
                        WebService.instance.getInstance().follow(userId)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                return BaseResponse().apply {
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
     * Sends one userId string to joinGroupBulk. The string is passed unchanged, so any formatting
     * it needs is up to the caller.
     */
    suspend fun followMultiGroups(userId:String): BaseResponse {
        return try {
            WebService.instance.getInstance().joinGroupBulk(userId)
        } catch (ex: Exception) {
            // Three outcomes follow from here: the retried response; error 503 with the generic
            // text after a failed retry; or error 503 with "Error connecting to server!" when a
            // refetch fails.
            if (ex.message?.contains("java.security.cert.CertPathValidatorException") == true){
                // Refreshes the certificate and retries, returning the retried response or an error response
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)){
                    WebService.instance.initRetrofit()
                    return runCatching {
                        WebService.instance.getInstance().joinGroupBulk(userId)
                    }.getOrNull() ?: BaseResponse().apply {
                        error = 503
                        msg = "Some thing went wrong please try again later!"
                    }
                }
                return BaseResponse().apply {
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
     * Uses the same flow as followMultiGroups, but builds its error responses by reflection.
     * BaseResponse::class.java.newInstance() calls the public no-argument constructor and throws
     * at runtime if that constructor is missing or inaccessible.
     */
    suspend fun followMultiUser(id: String): BaseResponse {
        return try {
            WebService.instance.getInstance().followBulk(id)
        } catch (e: Exception) {
            // Certificate refresh and retry; the retried response or the error
            // built here is returned.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // The two fetchCer calls are nested ifs here instead of being joined by &&, with
                // the same effect: the second runs only if the first returned true.
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().followBulk(id)
                        }.getOrNull() ?: (BaseResponse::class.java).newInstance().also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return (BaseResponse::class.java).newInstance().also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
            // Reached only for non-certificate failures. This if/else is the last expression of
            // the catch block, so the object it picks becomes the function's result.
            if (e.message?.contains("was cancelled") == true) {
                (BaseResponse::class.java).newInstance().also {
                    it.error = 503
                    it.msg = ""
                }
            } else {
                (BaseResponse::class.java).newInstance().also {
                    it.error = 503
                    it.msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * The cast from the raw DataResponse made by newInstance to DataResponse<List<AnimeModel>> is
     * unchecked. Generics are erased, so the cast cannot fail at runtime, and the suppression only
     * silences the compiler warning.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getAnimes(): DataResponse<List<AnimeModel>> {
        // Fetches the anime list with no paging parameters, so a retry repeats the identical
        // request.
        return try {
            WebService.instance.getInstance().getAnimeList()
        } catch (e: Exception) {
            // Certificate refresh and retry; the retried response or the error
            // built here is returned.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().getAnimeList()
                        }.getOrNull() ?: ((DataResponse::class.java).newInstance() as DataResponse<List<AnimeModel>>).also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return ((DataResponse::class.java).newInstance() as DataResponse<List<AnimeModel>>).also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
            if (e.message?.contains("was cancelled") == true) {
                ((DataResponse::class.java).newInstance() as DataResponse<List<AnimeModel>>).also {
                    it.error = 503
                    it.msg = ""
                }
            } else {
                ((DataResponse::class.java).newInstance() as DataResponse<List<AnimeModel>>).also {
                    it.error = 503
                    it.msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    /**
     * Requests one page of followers without a user id, unlike getOthersFollowers. page and size
     * are forwarded unchanged, so values such as zero or negatives reach the server as given.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getFollowers(
        page: Int,
        size: Int
    ): DataResponse<List<FollowModel>> {
        return try {
            WebService.instance.getInstance().getFollowersPaged(page, size)
        } catch (e: Exception) {
            // Certificate refresh and retry; the retried response or the error
            // built here is returned.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Example: if the first fetchCer(true) returns false, the outer if is skipped, the
                // second fetch is never made, and the result is 503 with "Error connecting to
                // server!".
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return runCatching {
                            WebService.instance.getInstance().getFollowersPaged(page, size)
                        }.getOrNull() ?: ((DataResponse::class.java).newInstance() as DataResponse<List<FollowModel>>).also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return ((DataResponse::class.java).newInstance() as DataResponse<List<FollowModel>>).also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
            // The comparison with true turns a null from ?.contains into false, so a message-less
            // exception gets the generic text here.
            if (e.message?.contains("was cancelled") == true) {
                ((DataResponse::class.java).newInstance() as DataResponse<List<FollowModel>>).also {
                    it.error = 503
                    it.msg = ""
                }
            } else {
                ((DataResponse::class.java).newInstance() as DataResponse<List<FollowModel>>).also {
                    it.error = 503
                    it.msg = "Some thing went wrong please try again later!"
                }
            }
        }
    }

    // Suspend calls that fetch the following list, the friends list and the genre
    // list, with certificate retry and error-response handling.
    suspend fun getFollowing(page: Int,size:Int): DataResponse<List<FollowModel>> {
        // Calls WebService.getInstance() directly rather than through WebService.instance. It also
        // checks for a null or empty message first, so those failures skip the certificate test
        // and get the generic text.
        return try {
            WebService.getInstance().getFollowingPaged(page,size)
        } catch (ex: Exception) {
            // Past this branch the message is known to be non-null and non-empty, which the
            // ex.message!! assertions further down rely on.
            if (ex.message.isNullOrEmpty()) {
                DataResponse<List<FollowModel>>().apply {
                    error = HttpURLConnection.HTTP_UNAVAILABLE
                    msg = "Some thing went wrong please try again later!"
                }
            } else {
                if (ex.message!!.contains("java.security.cert.CertPathValidatorException")) {
                    // Both certificate fetches have to succeed before the call is retried
                    val success = WebService.fetchCer(true) && WebService.fetchCer(true)
                    // success is false either when the first fetch fails or when the first
                    // succeeds and the second fails. In both cases the retry is skipped and the
                    // connection message is returned.
                    if (success) {
                        WebService.initRetrofit()
                        // This inner try catches Throwable, which is wider than the outer catch of
                        // Exception, so even an Error thrown by the retry becomes the 503
                        // response.
                        try {
                            WebService.getInstance().getFollowingPaged(page,size)
                        } catch (e: Throwable) {
                            DataResponse<List<FollowModel>>().apply {
                                error = HttpURLConnection.HTTP_UNAVAILABLE
                                msg = "Some thing went wrong please try again later!"
                            }
                        }
                    } else {
                        DataResponse<List<FollowModel>>().apply {
                            error = HttpURLConnection.HTTP_UNAVAILABLE
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    // Reached when the message is non-empty and does not name the certificate
                    // class. "was cancelled" anywhere in the text, as in "Job was cancelled",
                    // yields an empty msg.
                    DataResponse<List<FollowModel>>().apply {
                        error = HttpURLConnection.HTTP_UNAVAILABLE
                        msg = if (ex.message!!.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
                    }
                }
            }
        }
    }

    /**
     * Requests one page of friends of userId, forwarding userId, page and size in that order. No
     * argument is checked before the call.
     */
    suspend fun getFriends(userId: Int,page: Int, size: Int): DataResponse<List<FollowModel>> {
        return try {
            WebService.getInstance().getFriends(userId,page,size)
        } catch (ex: Exception) {
            if (ex.message.isNullOrEmpty()) {
                DataResponse<List<FollowModel>>().apply {
                    error = HttpURLConnection.HTTP_UNAVAILABLE
                    msg = "Some thing went wrong please try again later!"
                }
            } else {
                // The same certificate test as in getFollowing. A retry here resends the same
                // userId, page and size.
                if (ex.message!!.contains("java.security.cert.CertPathValidatorException")) {
                    // Both certificate fetches have to succeed before the call is retried
                    val success = WebService.fetchCer(true) && WebService.fetchCer(true)
                    if (success) {
                        WebService.initRetrofit()
                        try {
                            WebService.getInstance().getFriends(userId,page,size)
                        } catch (e: Throwable) {
                            DataResponse<List<FollowModel>>().apply {
                                error = HttpURLConnection.HTTP_UNAVAILABLE
                                msg = "Some thing went wrong please try again later!"
                            }
                        }
                    } else {
                        DataResponse<List<FollowModel>>().apply {
                            error = HttpURLConnection.HTTP_UNAVAILABLE
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    DataResponse<List<FollowModel>>().apply {
                        error = HttpURLConnection.HTTP_UNAVAILABLE
                        msg = if (ex.message!!.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
                    }
                }
            }
        }
    }


    /**
     * Fetches the genre list. The call takes no arguments, so a retry sends exactly the same
     * request.
     */
    suspend fun getGenre(): DataResponse<List<GenreListModel>> {
        return try {
            WebService.getInstance().getGenreList()
        } catch (ex: Exception) {
            if (ex.message.isNullOrEmpty()) {
                DataResponse<List<GenreListModel>>().apply {
                    error = HttpURLConnection.HTTP_UNAVAILABLE
                    msg = "Some thing went wrong please try again later!"
                }
            } else {
                if (ex.message!!.contains("java.security.cert.CertPathValidatorException")) {
                    // Both certificate fetches have to succeed before the call is retried
                    val success = WebService.fetchCer(true) && WebService.fetchCer(true)
                    if (success) {
                        WebService.initRetrofit()
                        try {
                            WebService.getInstance().getGenreList()
                        } catch (e: Throwable) {
                            DataResponse<List<GenreListModel>>().apply {
                                error = HttpURLConnection.HTTP_UNAVAILABLE
                                msg = "Some thing went wrong please try again later!"
                            }
                        }
                    } else {
                        DataResponse<List<GenreListModel>>().apply {
                            error = HttpURLConnection.HTTP_UNAVAILABLE
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    DataResponse<List<GenreListModel>>().apply {
                        error = HttpURLConnection.HTTP_UNAVAILABLE
                        msg = if (ex.message!!.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
                    }
                }
            }
        }
    }


    // Leaderboard, like-list and others' follower lookups. Each calls the API; on a certificate
    // failure it refreshes the certificates and retries once, otherwise it falls back to an error response.

    suspend fun getLeaderBoard(): DataResponse<List<LeaderboardModel>> {
        // Fetches the leaderboard. Its error handling turns the nested checks of the functions
        // above into an early return.
        return try {
            WebService.instance.getInstance().getLeaderboard()
        } catch (e: Exception) {
            // Captured once so the certificate test reads a single value. This local name shadows
            // the response's msg property, which is why the apply blocks below write this.msg.
            val msg = e.message
            if (msg?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Negating each call and joining them with || gives the same short-circuit: if the
                // first fetch returns false, the second is not made, and the early return fires.
                if (!WebService.instance.fetchCer(true) || !WebService.instance.fetchCer(true)) {
                    return DataResponse<List<LeaderboardModel>>().apply {
                        error = 503
                        this.msg = "Error connecting to server!"
                    }
                }
                // Reached only when both fetches returned true. Client setup comes before the
                // retry so that the retry sees it.
                WebService.instance.initRetrofit()
                try {
                    WebService.instance.getInstance().getLeaderboard()
                } catch (e: Throwable) {
                    DataResponse<List<LeaderboardModel>>().apply {
                        this.error = 503
                        this.msg = "Some thing went wrong please try again later!"
                    }
                }
            } else {
                DataResponse<List<LeaderboardModel>>().apply {
                    // emsg starts as the exception message only so it can be tested. It is then
                    // overwritten with the text that becomes msg.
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
     * Returns the users who liked the post with this id as FollowModel entries, using the same
     * early-return flow as getLeaderBoard.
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
                WebService.instance.initRetrofit()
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
     * Requests one page of the followers of user id. Unlike getFollowers, it passes an explicit
     * user id to the service's getFollowers.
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
                WebService.instance.initRetrofit()
                try {
                    // The retry resends the same id, page and size that the first call used.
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



    /**
     * An expression body, so the try/catch itself is the return value. Every branch of the catch
     * ends in a ProfileResponse rather than an early return.
     */
    suspend fun getUserProfile(userId: Int): ProfileResponse<UserModel> = try {
        WebService.instance.getInstance().getProfile(userId)
    } catch (e: Exception) {
        // On a certificate failure the certificate is fetched again and the call is retried once with a fresh client
        if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
            // success holds the first fetch's result. The second fetch runs only when success is
            // true, because && short-circuits.
            val success = WebService.instance.fetchCer(true)
            if (success && WebService.instance.fetchCer(true)) {
                WebService.instance.initRetrofit()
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
                // Both the null test and !! are needed because message is nullable. A null message
                // gives the generic text, not an empty one.
                msg = if (e.message != null && e.message!!.contains("was cancelled"))
                    ""
                else "Some thing went wrong please try again later!"
            }
        }
    }

    /**
     * Forwards userId, type and offset in that order to the service's getFollowing. Neither type
     * nor offset is checked here.
     */
    suspend fun getOthersFollowing(userId: Int, type: Int, offset: Int): DataResponse<List<FollowModel>> =
        try {
            WebService.instance.getInstance().getFollowing(userId, type, offset)
        } catch (e: Exception) {
            if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
                val success = WebService.instance.fetchCer(true)
                // Same rule as getUserProfile: two successful fetches, then initRetrofit, then
                // exactly one retry.
                if (success && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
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
     * Loads the MembersModel list that getUserAllAccounts returns for userId, using the same
     * expression-body flow as getUserProfile.
     */
    suspend fun getUserInfoForAdmin(userId: Int): DataResponse<List<MembersModel>> = try {
        WebService.instance.getInstance().getUserAllAccounts(userId)
    } catch (e: Exception) {
        if (e.message != null && e.message!!.contains("java.security.cert.CertPathValidatorException")) {
            val success = WebService.instance.fetchCer(true)
            if (success && WebService.instance.fetchCer(true)) {
                WebService.instance.initRetrofit()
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


    @JvmField
    val instance: AppRepo = this

    /**
     * Sends the token to setSocialFcmToken. The payload type is DataResponse<Any>, so callers get
     * no typed data back.
     */
    suspend fun sendFcmToken(token: String): DataResponse<Any> {
        return try {
            WebService.instance.getInstance().setSocialFcmToken(token)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    // return try makes the try/catch an expression. On a failed retry, the catch
                    // block's last line, dataResponse, is what gets returned.
                    return try {
                        WebService.instance.getInstance().setSocialFcmToken(token)
                    } catch (e: Throwable) {
                        val dataResponse = DataResponse<Any>()
                        dataResponse.error = 503
                        dataResponse.msg =
                            "Some thing went wrong please try again later!"
                        dataResponse
                    }
                }
                // Reached only when the fetch check fails, since the successful branch always
                // returns, so no else is needed.
                val dataResponse = DataResponse<Any>()
                dataResponse.error = 503
                dataResponse.msg = "Error connecting to server!"
                return dataResponse
            }
            // Non-certificate failures fall through to here. error is set before the message is
            // chosen, so error is 503 in both branches.
            val dataResponse = DataResponse<Any>()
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
     * The payload type is a nullable list, so even a successful response may carry null. query is
     * passed to the service as given.
     */
    suspend fun searchUser(query: String): DataResponse<List<FollowModel>?> {
        return try {
            WebService.instance.getInstance().searchUser(query)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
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
     * Goes through AppApi.factory.createApi() instead of WebService. The certificate branch still
     * refetches through WebService and calls initRetrofit, then calls createApi() again for the
     * retry.
     */
    suspend fun giphySearch(
        searchQ: String,
        limit: String,
        lang: String,
        type: Int,
        pageNo: Int
    ): DataResponse<List<GiphyBaseModel>?> {
        return try {
            // limit arrives as a String while type and pageNo are Ints. All five arguments are
            // forwarded in this order without checks.
            AppApi.factory.createApi().searchGiphy(searchQ, limit, lang, type, pageNo)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Refetch the certificate, then retry once with a fresh client
                if (WebService.instance.fetchCer(true) && WebService.instance.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    return try {
                        AppApi.factory.createApi().searchGiphy(searchQ, limit, lang, type, pageNo)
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

    /**
     * Uses resetApi instead of initRetrofit between the certificate refetch and the retry, and
     * returns explicitly from each branch.
     */
    suspend fun subscribeAnime(query: String): BaseResponse {
        try {
            return WebService.getInstance().subscribeAnimes(query)
        }catch (exception:Exception){
            val error = exception.message
            if (error?.contains("java.security.cert.CertPathValidatorException") == true){
                if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                    WebService.resetApi()
                    // A successful retry returns from inside this try. A failure is swallowed by
                    // the catch and falls through to retryResponse.
                    try {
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
            // Reached for every non-certificate failure, including a null message, since the
            // ?.contains check yields null there.
            val errorResponse = BaseResponse()
            errorResponse.error = 503
            if (error?.contains("was cancelled") == true) {
                errorResponse.msg = ""
            } else
                errorResponse.msg = "Some thing went wrong please try again later!"
            return errorResponse

        }
    }

    //region user
    suspend fun unFollowApi(id: Int): BaseResponse {
        // Unfollows the user with this id. It is structured like subscribeAnime, with explicit
        // returns and resetApi before the retry.
        try {
            return WebService.getInstance().unfollow(id)
        } catch (exception: Exception) {
            val error = exception.message
            if (error?.contains("java.security.cert.CertPathValidatorException") == true) {
                // Both fetches must return true before resetApi runs. If either returns false, the
                // flow skips to the connection error.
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
            // The response is built field by field instead of with apply. The resulting values
            // match the other functions: 503 and either an empty or the generic message.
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
        // Tells the server the intro has been shown. The call takes no arguments, so a retry sends
        // the identical request.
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
            // Reads exception.message a second time into error1. Both reads come from the same
            // exception, so the outcome matches the other functions.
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

    // This file holds part of the AppRepo class: the call that updates a user's online status,
    // with its certificate retry and the fallback responses built when it fails.

    suspend fun updateUserOnlineStatus(active: Int): BaseResponse {
        // active is passed to updateUserProfileStatus unchanged. The body is a try expression
        // whose value is returned.
        return try {
            val call = WebService.instance.getInstance()
            call.updateUserProfileStatus(active)
        } catch (error: Exception) {
            val msg = error.message
            // msg!=null is checked before contains, so a null message falls to the last else and
            // gets the generic text.
            if (msg!=null && msg.contains("java.security.cert.CertPathValidatorException")) {
                val certFetched = WebService.instance.fetchCer(true)
                if (certFetched) {
                    if (WebService.instance.fetchCer(true)){
                        WebService.instance.initRetrofit()
                        val runCatching = runCatching {
                            val call = WebService.instance.getInstance()
                            call.updateUserProfileStatus(active)
                        }
                        // getOrNull yields null when the retry threw, and the elvis then builds
                        // the fallback. A retried call that returns normally is used as is.
                        return runCatching.getOrNull()
                            ?: BaseResponse::class.java.newInstance().apply {
                                this.error = 503
                                this.msg = "Some thing went wrong please try again later!"
                            }
                    }
                }
                // Reached when either fetch returned false. The explicit return leaves the catch
                // before the else-if chain below.
                return BaseResponse::class.java.newInstance().apply {
                    this.error = 503
                    this.msg = "Error connecting to server!"
                }
            } else if(msg!=null && msg.contains("was cancelled")){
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
