package com.norrovex.app.activities

import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.response.BaseResponse

/**
 * Pushes the group's share link to the server; only success is logged, and no failure is shown to
 * the user.
 */
suspend fun sendShareLinkToServer(groupId: Int, link: String) {
    val response = try {
        WebService.getInstance().updateGroupLink(groupId, link)
    } catch (e: Exception) {
        if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
            // Refresh the certificate and retry once; the retry's result is used for the reply below
            if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                WebService.initRetrofit()
                runCatching {
                    WebService.getInstance().updateGroupLink(groupId, link)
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
        // For other failures, a cancelled call maps to an empty
        // msg, the rest to the generic text.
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
        AppHelper.logMessage("Group updated to server")
    }
}
