package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.model.AnimeModel
import com.norrovex.app.model.FollowModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse

/**
 * Every call here catches any Exception from the WebService request and returns a response with
 * error 503 in its place, so callers read error and msg rather than catching.
 */
class AppRepo {

    /**
     * id goes to followBulk exactly as given, so any format the server expects for several users
     * must already be in the string.
     */
    suspend fun followMultiUser(id: String): BaseResponse {
        return try {
            WebService.instance.getInstance().followBulk(id)
        } catch (e: Exception) {
            // Certificate refresh and retry; the responses built here are not returned,
            // the generic error below is returned instead.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.resetCer()
                        runCatching {
                            WebService.instance.getInstance().followBulk(id)
                        }.getOrNull() ?: (BaseResponse::class.java).newInstance().also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                (BaseResponse::class.java).newInstance().also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
            // A message containing "was cancelled" gets an empty msg, while every other failure
            // gets the generic retry text; both use code 503.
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
     * The unchecked cast is needed because DataResponse::class.java has no type argument. The cast
     * is not checked at runtime, so the list elements are never verified as AnimeModel.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getAnimes(): DataResponse<List<AnimeModel>> {
        return try {
            WebService.instance.getInstance().getAnimeList()
        } catch (e: Exception) {
            // Certificate refresh and retry; the responses built here are not returned,
            // the generic error below is returned instead.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.resetCer()
                        runCatching {
                            WebService.instance.getInstance().getAnimeList()
                        }.getOrNull() ?: (DataResponse::class.java).newInstance().also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                (DataResponse::class.java).newInstance().also {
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
     * page and size go to getFollowersPaged unchanged, and nothing here checks their range.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getFollowers(
        page: Int,
        size: Int
    ): DataResponse<List<FollowModel>> {
        return try {
            WebService.instance.getInstance().getFollowersPaged(page, size)
        } catch (e: Exception) {
            // Certificate refresh and retry; the responses built here are not returned,
            // the generic error below is returned instead.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true)) {
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.resetCer()
                        runCatching {
                            WebService.instance.getInstance().getFollowersPaged(page, size)
                        }.getOrNull() ?: (DataResponse::class.java).newInstance().also {
                            it.error = 503
                            it.msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                (DataResponse::class.java).newInstance().also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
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
}
