/*
 * Wraps the group-chat server calls for fetching a group, the group inbox, members and messages,
 * joining, leaving, searching and updating a group, so that callers always get a response object
 * back instead of an exception. Every method calls the service from
 * WebService.instance.getInstance() and, on any exception, returns its response type with error
 * set to 503 and a message chosen by the exception text. A certificate-path failure first calls
 * fetchCer(true) twice and initRetrofit, in that order, and retries the call once. updateGroup is
 * the only call that sends multipart data, built by buildMultipartParams from text parts made by
 * createTextPart and file parts made by AppHelper.
 */
package unnamed

import android.text.TextUtils
import com.norrovex.app.App
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.model.GroupListModel
import com.norrovex.app.model.MembersModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.norrovex.app.response.UsersListResponse
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Holds no state of its own; the only shared state it touches is WebService.instance, which the
 * certificate branch rebuilds for every later caller.
 */
object GroupChatRepo {

    /**
     * On success the server's DataResponse is returned unchanged; every failure path sets error to
     * 503, so callers tell failure kinds apart only by msg.
     */
    suspend fun getGroupById(groupId: Int): DataResponse<GroupListModel> {
        return try {
            WebService.instance.getInstance().getGroup(groupId)
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                // The retry branch runs only when two successive fetchCer(true) calls both return
                // true; if either returns false, control drops to the "Error connecting to
                // server!" response below.
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        // initRetrofit is called before getInstance in the retry, so the second
                        // attempt runs after the rebuild rather than on the service that just
                        // failed.
                        WebService.instance.initRetrofit()
                        // runCatching turns any second failure into null, so the elvis branch
                        // returns the generic message and nothing escapes this method.
                        return kotlin.runCatching {
                            WebService.instance.getInstance().getGroup(groupId)
                        }.getOrNull() ?: DataResponse<GroupListModel>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                // Returned when a certificate failure occurs but refreshing does not succeed; this
                // path returns before the cancellation check, so it never yields an empty message.
                return DataResponse<GroupListModel>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            val res = DataResponse<GroupListModel>()
            // A null exception message makes contains return null, and null == true is false, so
            // such exceptions take the generic branch.
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                // A cancelled call still reports error 503 but with an empty msg, so code that
                // checks only error cannot tell cancellation from a real failure.
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    /**
     * Same recovery pattern as getGroupById, with no arguments to carry into the retry.
     */
    suspend fun getGroupInboxList(): DataResponse<List<GroupListModel>> {
        return try {
            WebService.instance.getInstance().getGroupInboxList()
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().getGroupInboxList()
                        }.getOrNull() ?: DataResponse<List<GroupListModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                return DataResponse<List<GroupListModel>>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            val res = DataResponse<List<GroupListModel>>()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun getGroupMembers(
        groupId: Int,
        page: Int
    ): UsersListResponse<List<MembersModel>> {
        return try {
            // The service takes page before groupId, the reverse of this method's own parameter
            // order; the retry below repeats that order and both calls must change together.
            WebService.instance.getInstance().getGroupMembers(
                page,
                groupId
            )
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().getGroupMembers(
                                page,
                                groupId
                            )
                        }.getOrNull() ?: UsersListResponse<List<MembersModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                return UsersListResponse<List<MembersModel>>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            // Reached for every non-certificate exception; the msg chosen below depends only on
            // the exception text.
            val res = UsersListResponse<List<MembersModel>>()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun getGroupMessages(
        groupId: Int,
        lastMsgId: Int,
        getFromStart: Boolean
    ): DataResponse<List<GroupChatModel>> {
        return try {
            // getFromStart is sent as an Int flag, true as 1 and false as 0; lastMsgId is passed
            // unchanged.
            WebService.instance.getInstance().getGroupMessages(
                groupId,
                lastMsgId,
                if (getFromStart) 1 else 0
            )
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().getGroupMessages(
                                groupId,
                                lastMsgId,
                                if (getFromStart) 1 else 0
                            )
                        }.getOrNull() ?: DataResponse<List<GroupChatModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                return DataResponse<List<GroupChatModel>>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            // Same fallback as the other methods; the message list stays unset on this object.
            val res = DataResponse<List<GroupChatModel>>()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun joinGroup(
        groupId: Int
    ): BaseResponse {
        // joinGroup and leaveGroup return the plain BaseResponse, which carries only the error and
        // msg fields set here.
        return try {
            WebService.instance.getInstance().joinGroup(
                groupId
            )
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().joinGroup(
                                groupId
                            )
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
            // Reached for every non-certificate exception; the msg chosen below depends only on
            // the exception text.
            val res = BaseResponse()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun leaveGroup(
        groupId: Int
    ): BaseResponse {
        // Mirrors joinGroup with the same error handling; only the service call differs.
        return try {
            WebService.instance.getInstance().leaveGroup(
                groupId
            )
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().leaveGroup(
                                groupId
                            )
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
            val res = BaseResponse()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun searchGroups(query: String): DataResponse<List<GroupListModel>> {
        return try {
            // The query string is passed as given, with no trimming or empty check here.
            WebService.instance.getInstance().searchGroups(query)
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            WebService.instance.getInstance().searchGroups(query)
                        }.getOrNull() ?: DataResponse<List<GroupListModel>>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                return DataResponse<List<GroupListModel>>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            val res = DataResponse<List<GroupListModel>>()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    suspend fun updateGroup(
        groupId: Int,
        groupTitle: String,
        groupDescription: String,
        isPublicGroup: Int,
        imgPath: String?,
        imgPathCover: String?
    ): DataResponse<GroupListModel> {
        return try {
            // The multipart map is built inside the try, so an exception thrown while building it
            // is handled by the same catch as a network failure.
            WebService.instance.getInstance().updateGroup(
                buildMultipartParams(
                    groupId,
                    groupTitle,
                    groupDescription,
                    isPublicGroup,
                    imgPath,
                    imgPathCover
                )
            )
        } catch (e: Exception) {
            // On a certificate failure, refresh the certificate and retry once
            if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                if (WebService.instance.fetchCer(true))
                    if (WebService.instance.fetchCer(true)) {
                        WebService.instance.initRetrofit()
                        return kotlin.runCatching {
                            // The retry builds the multipart map again from the same arguments
                            // rather than reusing the first one, so the text and file parts are
                            // created afresh.
                            WebService.instance.getInstance().updateGroup(
                                buildMultipartParams(
                                    groupId,
                                    groupTitle,
                                    groupDescription,
                                    isPublicGroup,
                                    imgPath,
                                    imgPathCover
                                )
                            )
                        }.getOrNull() ?: DataResponse<GroupListModel>().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                return DataResponse<GroupListModel>().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }
            val res = DataResponse<GroupListModel>()
            if (e.message?.contains("was cancelled") == true) {
                res.error = 503
                res.msg = ""
            } else {
                res.error = 503
                res.msg = "Some thing went wrong please try again later!"
            }
            res
        }
    }

    /**
     * Produces the part map for updateGroup; for example groupId 7, title "A" and isPublicGroup 1
     * give group_id "7", title "A" and type "1" as text parts, plus file parts only for non-empty
     * paths.
     */
    private fun buildMultipartParams(
        groupId: Int,
        title: String,
        description: String,
        isPublicGroup: Int,
        image: String?,
        coverImage: String?
    ): Map<String, RequestBody> {
        val part: HashMap<String, RequestBody> = HashMap()
        part["title"] = createTextPart(title)
        part["description"] = createTextPart(description)
        part["group_id"] = createTextPart(groupId.toString())
        // isPublicGroup travels under the key "type" as its decimal string, so 0 becomes "0".
        part["type"] = createTextPart(isPublicGroup.toString())

        val pathList: HashMap<String, String> = HashMap()
        // TextUtils.isEmpty is true for both null and "", so a missing or blank path adds no
        // entry, and the check makes the !! below non-null.
        if (!TextUtils.isEmpty(image)) {
            pathList["image"] = image!!
        }
        if (!TextUtils.isEmpty(coverImage)) {
            pathList["cover_image"] = coverImage!!
        }
        // File parts are added after the text parts, so putAll replaces any text part whose key
        // matches a key in the returned map.
        part.putAll(
            AppHelper.buildFileRequestBodies(
                pathList,
                App.instance
            )
        )
        return part
    }

    /**
     * Every text field, not only the description, gets the media type "multipart/form-data";
     * toMediaTypeOrNull returns null instead of throwing if the string cannot be parsed.
     */
    private fun createTextPart(description: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), description)
    }

}
