/*
 * Wraps four chat calls on WebService in suspend functions that return a response object instead
 * of letting an Exception escape: either the server result or a freshly created response with
 * error 503 and a message. When the exception message names a certificate path validation failure,
 * the certificate is fetched again, Retrofit is rebuilt and the same call is tried once more. Any
 * other failure gives the generic text, or an empty message when the text says the call "was
 * cancelled". addMessage sends a multipart form assembled by buildParams, whose text parts all go
 * through createTextPart.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.richView.RichViewData
import com.norrovex.app.model.ChatInboxListModel
import com.norrovex.app.model.ChatModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.ChatAddResponse
import com.norrovex.app.response.DataResponse
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * Holds no state of its own. The client, its certificate and its rebuilding all live in
 * WebService, which each method reaches through getInstance().
 */
object ChatRepo {

    /**
     * Returns the server's response as is. Error paths: a certificate rejection leads to one
     * retry, a "was cancelled" message gives an empty msg, and anything else gives the generic
     * text. For example, an exception with message "timeout" yields error 503 with "Some thing
     * went wrong please try again later!".
     */
    suspend fun deleteChatInbox(inboxId: String): BaseResponse {
        try {
            return WebService.getInstance().deleteInboxItem(inboxId)
        } catch (itr: Exception) {
            val errorMsg: String? = itr.message
            if (errorMsg != null && errorMsg.contains("java.security.cert.CertPathValidatorException")) {
                // Certificate rejected: fetch it again and retry once with a rebuilt API
                val isReFetched = WebService.fetchCer(true)
                // The retry happens only if the certificate fetch reports success. The client is
                // rebuilt before the second attempt, so that attempt does not reuse the client
                // that rejected the certificate.
                if (isReFetched && WebService.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.getInstance().deleteInboxItem(inboxId)
                    } catch (ignored: Throwable) {
                        // The retry catches Throwable, not just Exception, so even an Error thrown
                        // by the second attempt becomes a 503 response.
                        return BaseResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                // Reached when the certificate could not be fetched again. The message differs
                // from the one used when the retry itself fails, so the two cases can be told
                // apart.
                return BaseResponse::class.java.newInstance().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }

            // Matching is a plain substring test on the exception message. A null message skips
            // the certificate branch and ends here with the generic text.
            val msgText =
                if (errorMsg != null && errorMsg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            val errorCode = 503

            // Built by reflection, so BaseResponse needs an accessible no-argument constructor.
            // Otherwise newInstance throws from inside the catch block, and that exception reaches
            // the caller.
            return BaseResponse::class.java.newInstance().apply {
                error = errorCode
                msg = msgText
            }
        }
    }

    /**
     * Same flow as deleteChatInbox, for the inbox list.
     */
    suspend fun getChatInboxList(): DataResponse<List<ChatInboxListModel>> {
        try {
            return WebService.getInstance().getInboxList()
        } catch (itr: Exception) {
            val errorMsg: String? = itr.message
            if (errorMsg != null && errorMsg.contains("java.security.cert.CertPathValidatorException")) {
                // Certificate rejected: fetch it again and retry once with a rebuilt API
                val isReFetched = WebService.fetchCer(true)
                if (isReFetched && WebService.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.getInstance().getInboxList()
                    } catch (ignored: Throwable) {
                        // The class literal carries no type argument, so this cast is unchecked.
                        // Nothing verifies the list type at runtime.
                        return (DataResponse::class.java.newInstance() as DataResponse<List<ChatInboxListModel>>).apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return (DataResponse::class.java.newInstance() as DataResponse<List<ChatInboxListModel>>).apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }

            val msgText =
                if (errorMsg != null && errorMsg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            val errorCode = 503

            return (DataResponse::class.java.newInstance() as DataResponse<List<ChatInboxListModel>>)
                .apply {
                    error = errorCode
                    msg = msgText
                }
        }
    }

    /**
     * userId, chatId and page are passed through unchanged on both the first attempt and the
     * retry.
     */
    suspend fun getMessages(
        userId: Int,
        chatId: Int,
        page: Int
    ): DataResponse<List<ChatModel>> {
        try {
            return WebService.getInstance().getChatMessages(userId, chatId, page)
        } catch (itr: Exception) {
            val errorMsg: String? = itr.message
            if (errorMsg != null && errorMsg.contains("java.security.cert.CertPathValidatorException")) {
                // Certificate rejected: fetch it again and retry once with a rebuilt API
                val isReFetched = WebService.fetchCer(true)
                if (isReFetched && WebService.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.getInstance().getChatMessages(userId, chatId, page)
                    } catch (ignored: Throwable) {
                        return (DataResponse::class.java.newInstance() as DataResponse<List<ChatModel>>).apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return (DataResponse::class.java.newInstance() as DataResponse<List<ChatModel>>).apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }

            val msgText =
                if (errorMsg != null && errorMsg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            val errorCode = 503

            return (DataResponse::class.java.newInstance() as DataResponse<List<ChatModel>>).apply {
                error = errorCode
                msg = msgText
            }
        }
    }

    /**
     * Builds the form separately for each attempt. buildParams shortens richViewData in place, so
     * on the retry the subtitle is already at most 50 characters and that branch does nothing.
     */
    suspend fun addMessage(
        userTo: Int,
        chatContent: String?,
        lastChatId: Int,
        tempChatId: Long,
        chatType: Int,
        file: String?,
        isGiphy: Boolean,
        chatId: Int,
        richViewData: RichViewData?,
        context: Context
    ): ChatAddResponse {

        try {
            return WebService.getInstance().addChatMessage(
                buildParams(
                    userTo,
                    chatContent,
                    lastChatId,
                    tempChatId,
                    chatType,
                    file,
                    isGiphy,
                    chatId,
                    richViewData,
                    context
                )
            )
        } catch (itr: Exception) {
            val errorMsg: String? = itr.message
            if (errorMsg != null && errorMsg.contains("java.security.cert.CertPathValidatorException")) {
                // Certificate rejected: fetch it again and retry once with a rebuilt API
                val isReFetched = WebService.fetchCer(true)
                if (isReFetched && WebService.fetchCer(true)) {
                    WebService.instance.initRetrofit()
                    try {
                        return WebService.getInstance().addChatMessage(
                            buildParams(
                                userTo,
                                chatContent,
                                lastChatId,
                                tempChatId,
                                chatType,
                                file,
                                isGiphy,
                                chatId,
                                richViewData,
                                context
                            )
                        )
                    } catch (ignored: Throwable) {
                        return ChatAddResponse::class.java.newInstance().apply {
                            error = 503
                            msg = "Some thing went wrong please try again later!"
                        }
                    }
                }
                return ChatAddResponse::class.java.newInstance().apply {
                    error = 503
                    msg = "Error connecting to server!"
                }
            }

            val msgText =
                if (errorMsg != null && errorMsg.contains("was cancelled")) "" else "Some thing went wrong please try again later!"
            val errorCode = 503

            return ChatAddResponse::class.java.newInstance().apply {
                error = errorCode
                msg = msgText
            }
        }


    }


    /**
     * Maps form field names to text parts for the multipart upload. Field order does not matter
     * because a HashMap is used. Any key set twice keeps the last value.
     */
    private fun buildParams(
        userTo: Int,
        chatContent: String?,
        lastChatId: Int,
        tempChatId: Long,
        chatType: Int,
        file: String?,
        isGiphy: Boolean,
        chatId: Int,
        richViewData: RichViewData?,
        context: Context
    ): Map<String, RequestBody> {
        val requestBodyMap = HashMap<String, RequestBody>()
        // A chatId of 0 means the message is not a reply, so the field is left out. chatId 42
        // sends "42".
        if (chatId != 0) {
            requestBodyMap["reply_to_chat_id"] = createTextPart(chatId.toString())
        }
        if (richViewData != null) {
            // This changes the caller's RichViewData object. An 80-character subtitle keeps its
            // first 50 characters, and onTitleChanged("") is then called on the same object.
            if (!TextUtils.isEmpty(richViewData.subtitle) && richViewData.subtitle.length > 50) {
                richViewData.subtitle = richViewData.subtitle.substring(0, 50)
                richViewData.onTitleChanged("")
            }
            // Serialized after the truncation, so the JSON carries the shortened subtitle.
            requestBodyMap["chat_metadata"] = createTextPart(Gson().toJson(richViewData))
        }
        requestBodyMap["user_to"] = createTextPart(userTo.toString())
        requestBodyMap["chat_type"] = createTextPart(chatType.toString())
        requestBodyMap["chat_content"] = createTextPart(chatContent)
        requestBodyMap["last_chat_id"] = createTextPart(lastChatId.toString())
        requestBodyMap["temp_chat_id"] = createTextPart(tempChatId.toString())
        // For a non-Giphy message, file is treated as a file reference and passed to
        // AppHelper.buildFileRequestBodies under the key "file", with null turned into an empty
        // string. putAll lets any key that helper returns replace a field set above.
        if (!isGiphy) {
            val map = HashMap<String, String>()
            map["file"] = file ?: ""
            requestBodyMap.putAll(AppHelper.buildFileRequestBodies(map, context))
        } else {
            // For Giphy messages, the same file string is sent as plain text under "giphy" and is
            // not uploaded as a file.
            requestBodyMap["giphy"] = createTextPart(file)

        }
        return requestBodyMap
    }

    /**
     * Every text part uses the "multipart/form-data" media type. A null or empty value is sent as
     * a single space, so each field has a non-empty body. For example, a null chatContent goes out
     * as " ".
     */
    private fun createTextPart(data: String?): RequestBody {
        return RequestBody.create(
            "multipart/form-data".toMediaTypeOrNull(),
            if (TextUtils.isEmpty(data)) " " else data!!
        )
    }


}
