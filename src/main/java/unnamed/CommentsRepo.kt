/*
 * Wraps five comment operations on the shared WebService client (fetch a page, add, edit, delete
 * and report) so that callers get a response object instead of an exception. Each method makes one
 * call and catches any Exception, then sorts the failure by its message text. A certificate-path
 * validation failure leads to WebService.fetchCer, then WebService.initRetrofit and one repeat of
 * the same call. Any other failure becomes a response with error 503, so callers must check error
 * and msg rather than catch exceptions.
 */
package unnamed

import com.norrovex.app.api.WebService
import com.norrovex.app.model.PostCommentModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.CommentDataResponse

/**
 * Holds no fields of its own; every request reaches the client through WebService.getInstance(),
 * so a client rebuilt by initRetrofit in one method is the one later calls get back from
 * getInstance.
 */
object CommentsRepo {

    /**
     * Passes id, page, perPage and parentId to the client unchanged and in that order, and returns
     * the parsed page as a mutable list of PostCommentModel inside CommentDataResponse.
     */
    suspend fun getComment(
        id: Int,
        page: Int,
        perPage: Int,
        parentId: Int,
    ): CommentDataResponse<MutableList<PostCommentModel>> {
        return try {
            WebService.getInstance().getComments(id, page, perPage, parentId)
        } catch (e: Exception) {
            // The certificate case is recognised by a substring of the message, not by exception
            // type; a null message makes the safe call yield null, and null == true is false, so
            // such an exception goes to the generic branch at 38.
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // The retry branch runs only when fetchCer(true) returns true on both calls; if
                // either returns false, control falls through to the "Error connecting to server!"
                // response built at 33.
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        // Certificate refreshed: rebuild the client and retry once
                        WebService.initRetrofit()
                        // runCatching turns any failure of the second attempt into null, and the
                        // elvis then returns a 503 with the generic message, so a certificate
                        // error gets exactly one retry and never a loop.
                        return runCatching {
                            WebService.getInstance().getComments(id, page, perPage, parentId)
                        }.getOrNull() ?: CommentDataResponse<MutableList<PostCommentModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                // Reached when the certificate refresh does not succeed; its own message lets the
                // screen tell a connection problem apart from other failures, although the error
                // code is the same 503.
                val connectionFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
                connectionFailedResponse.error = 503
                connectionFailedResponse.msg = "Error connecting to server!"
                return connectionFailedResponse
            }
            // Every non-certificate exception ends here with error 503 whatever the real cause, so
            // a timeout and a server-side fault look the same to callers apart from msg.
            val realFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
            realFailedResponse.error = 503
            // A message containing "was cancelled" gives an empty msg, so a caller can skip
            // showing text for a cancelled request while error still reads 503.
            realFailedResponse.msg = if (e.message?.contains("was cancelled") == true) {
                ""
            } else {
                "Some thing went wrong please try again later!"
            }
            realFailedResponse
        }
    }

    /**
     * Sends the new comment for animeId; username is nullable and passed through as is, and
     * failures are mapped exactly as in getComment.
     */
    suspend fun addComment(
        animeId: Int,
        comment: String,
        username: String?,
    ): CommentDataResponse<MutableList<PostCommentModel>> {
        return try {
            WebService.getInstance().addComment(animeId, comment, username)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        // Certificate refreshed: rebuild the client and retry once
                        WebService.initRetrofit()
                        return runCatching {
                            WebService.getInstance().addComment(animeId, comment, username)
                        }.getOrNull() ?: CommentDataResponse<MutableList<PostCommentModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                val connectionFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
                connectionFailedResponse.error = 503
                connectionFailedResponse.msg = "Error connecting to server!"
                return connectionFailedResponse
            }
            val realFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
            realFailedResponse.error = 503
            realFailedResponse.msg = if (e.message?.contains("was cancelled") == true) {
                ""
            } else {
                "Some thing went wrong please try again later!"
            }
            realFailedResponse
        }
    }

    /**
     * Sends commentId and a nullable message to the client; the certificate retry and the 503
     * fallbacks match getComment.
     */
    suspend fun editComment(
        commentId: Int,
        message: String?,
    ): CommentDataResponse<MutableList<PostCommentModel>> {
        return try {
            WebService.getInstance().editComment(commentId, message)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        // Certificate refreshed: rebuild the client and retry once
                        WebService.initRetrofit()
                        return runCatching {
                            WebService.getInstance().editComment(commentId, message)
                        }.getOrNull() ?: CommentDataResponse<MutableList<PostCommentModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                val connectionFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
                connectionFailedResponse.error = 503
                connectionFailedResponse.msg = "Error connecting to server!"
                return connectionFailedResponse
            }
            val realFailedResponse = CommentDataResponse<MutableList<PostCommentModel>>()
            realFailedResponse.error = 503
            realFailedResponse.msg = if (e.message?.contains("was cancelled") == true) {
                ""
            } else {
                "Some thing went wrong please try again later!"
            }
            realFailedResponse
        }
    }

    /**
     * Returns a plain BaseResponse, so all three fallbacks are built from BaseResponse with the
     * same 503 code and texts used by the list-returning methods.
     */
    suspend fun deleteComment(commentId: Int): BaseResponse {
        return try {
            WebService.getInstance().deleteComment(commentId)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        // Certificate refreshed: rebuild the client and retry once
                        WebService.initRetrofit()
                        return runCatching {
                            WebService.getInstance().deleteComment(commentId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                val connectionFailedResponse = BaseResponse()
                connectionFailedResponse.error = 503
                connectionFailedResponse.msg = "Error connecting to server!"
                return connectionFailedResponse
            }
            val realFailedResponse = BaseResponse()
            realFailedResponse.error = 503
            realFailedResponse.msg = if (e.message?.contains("was cancelled") == true) {
                ""
            } else {
                "Some thing went wrong please try again later!"
            }
            realFailedResponse
        }
    }

    /**
     * Same shape as deleteComment; after a certificate refresh the report request is sent once
     * more, and any second failure yields the generic 503 response.
     */
    suspend fun reportComment(commentId: Int): BaseResponse {
        return try {
            WebService.getInstance().reportComment(commentId)
        } catch (e: Exception) {
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.fetchCer(true)) {
                    if (WebService.fetchCer(true)) {
                        // Certificate refreshed: rebuild the client and retry once
                        WebService.initRetrofit()
                        return runCatching {
                            WebService.getInstance().reportComment(commentId)
                        }.getOrNull() ?: BaseResponse().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                val connectionFailedResponse = BaseResponse()
                connectionFailedResponse.error = 503
                connectionFailedResponse.msg = "Error connecting to server!"
                return connectionFailedResponse
            }
            val realFailedResponse = BaseResponse()
            realFailedResponse.error = 503
            realFailedResponse.msg = if (e.message?.contains("was cancelled") == true) {
                ""
            } else {
                "Some thing went wrong please try again later!"
            }
            realFailedResponse
        }
    }

}
