package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.model.FollowModel
import com.norrovex.app.model.GenreListModel
import com.norrovex.app.response.DataResponse
import java.net.HttpURLConnection

// Suspend calls that fetch the following list, the friends list and the genre
// list, with certificate retry and error-response handling.
class AppRepo {
    /**
     * Never throws for an Exception from the first call. Every failure becomes a DataResponse with
     * error HTTP_UNAVAILABLE (503), and only msg tells the causes apart.
     */
    suspend fun getFollowing(page: Int,size:Int): DataResponse<List<FollowModel>> {
        return try {
            WebService.getApi().getFollowingPaged(page,size)
        } catch (ex: Exception) {
            // A null or empty message can't be matched against the certificate or cancellation
            // text, so it goes straight to the generic message.
            if (ex.message.isNullOrEmpty()) {
                DataResponse<List<FollowModel>>().apply {
                    error = HttpURLConnection.HTTP_UNAVAILABLE
                    msg = "Some thing went wrong please try again later!"
                }
            } else {
                // Matched on message text, not exception type, so any exception whose message
                // names CertPathValidatorException takes the retry path.
                if (ex.message!!.contains("java.security.cert.CertPathValidatorException")) {
                    // Both certificate fetches have to succeed before the call is retried
                    val success = WebService.fetchCer(true) && WebService.fetchCer(true)
                    if (success) {
                        WebService.resetClient()
                        try {
                            // The request is retried once only. Any Throwable from it, not just
                            // Exception, ends in the generic message.
                            WebService.getApi().getFollowingPaged(page,size)
                        } catch (e: Throwable) {
                            DataResponse<List<FollowModel>>().apply {
                                error = HttpURLConnection.HTTP_UNAVAILABLE
                                msg = "Some thing went wrong please try again later!"
                            }
                        }
                    } else {
                        DataResponse<List<FollowModel>>().apply {
                            error = HttpURLConnection.HTTP_UNAVAILABLE
                            // This text differs from the generic one, so a failed certificate
                            // fetch can be told apart from a failed request.
                            msg = "Error connecting to server!"
                        }
                    }
                } else {
                    DataResponse<List<FollowModel>>().apply {
                        error = HttpURLConnection.HTTP_UNAVAILABLE
                        // A cancelled call still gets error 503 but an empty msg, so there is no
                        // text to show for it.
                        msg = if (ex.message!!.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
                    }
                }
            }
        }
    }

    /**
     * Same failure handling as getFollowing, with userId passed to both attempts.
     */
    suspend fun getFriends(userId: Int,page: Int, size: Int): DataResponse<List<FollowModel>> {
        return try {
            WebService.getApi().getFriends(userId,page,size)
        } catch (ex: Exception) {
            if (ex.message.isNullOrEmpty()) {
                DataResponse<List<FollowModel>>().apply {
                    error = HttpURLConnection.HTTP_UNAVAILABLE
                    msg = "Some thing went wrong please try again later!"
                }
            } else {
                if (ex.message!!.contains("java.security.cert.CertPathValidatorException")) {
                    // Both certificate fetches have to succeed before the call is retried
                    val success = WebService.fetchCer(true) && WebService.fetchCer(true)
                    if (success) {
                        WebService.resetClient()
                        try {
                            WebService.getApi().getFriends(userId,page,size)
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
     * Same failure handling as getFollowing. The genre list takes no paging arguments.
     */
    suspend fun getGenre(): DataResponse<List<GenreListModel>> {
        return try {
            WebService.getApi().getGenreList()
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
                        WebService.resetClient()
                        try {
                            WebService.getApi().getGenreList()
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

}
