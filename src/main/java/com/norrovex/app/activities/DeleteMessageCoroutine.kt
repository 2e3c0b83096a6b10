/*
 * Deletes a group chat message on the server by its chat id and then shows a short toast with the
 * result. Every exception from the call is turned into a BaseResponse with error 503, so the toast
 * step below deals with a single response type. A certificate-path failure gets one retry after
 * the certificate is refreshed and Retrofit is rebuilt.
 */
package com.norrovex.app.activities

import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.GroupChatModel
import com.norrovex.app.response.BaseResponse

suspend fun deleteMessageCoroutine(model: GroupChatModel) {
    val response = try {
        // A null chatId is sent as 0.
        WebService.getInstance().deleteGroupChatMessage(model.chatId ?: 0)
    } catch (e: Exception) {
        if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
            // Refresh the certificate and retry once; the retry's result is used for the reply below
            if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                WebService.initRetrofit()
                runCatching {
                    WebService.getInstance().deleteGroupChatMessage(model.chatId ?: 0)
                }.getOrNull() ?: BaseResponse().also {
                    it.error = 503
                    it.msg = "Some thing went wrong please try again later!"
                }
            } else {
                BaseResponse().also {
                    it.error = 503
                    it.msg = "Error connecting to server!"
                }
            }
        // Otherwise a cancelled call gets an empty msg,
        // any other failure the generic text, both with error 503.
        } else if (e.message?.contains("was cancelled") == true) {
            BaseResponse().also {
                it.error = 503
                it.msg = ""
            }
        } else {
            BaseResponse().also {
                it.error = 503
                it.msg = "Some thing went wrong please try again later!"
            }
        }
    }

    if (response.success) {
        AppHelper.showShortToast("Message Deleted!")
    } else {
        AppHelper.showShortToast(response.msg)
    }
}
