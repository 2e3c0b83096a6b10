/*
 * Asks the web service to remove a profile image and turns any thrown exception into a
 * BaseResponse with error 503 and a message chosen from the exception text. When the exception
 * text names CertPathValidatorException, it resets Retrofit and repeats the request once. A toast
 * appears only for a successful response.
 */
package com.norrovex.app.activities

import com.norrovex.app.api.WebService
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.response.BaseResponse

suspend fun clearProfileRequest(v: Int, v2: Int) {
    val r: BaseResponse = try {
        WebService.getInstance().removeProfileImage(v, v2)
    } catch (e: Exception) {
        if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
            // Certificate validation failed: retry once with a reset client if both checks pass
            if (WebService.fetchCer(true) && WebService.fetchCer(true)) {
                WebService.initRetrofit()
                runCatching {
                    WebService.getInstance().removeProfileImage(v, v2)
                }.getOrNull() ?: BaseResponse().apply {
                    error = 503
                    this.msg = "Some thing went wrong please try again later!"
                }
            } else {
                BaseResponse().apply {
                    error = 503
                    this.msg = "Error connecting to server!"
                }
            }
        } else if (e.message?.contains("was cancelled") == true) {
            // A cancelled request yields an empty message.
            BaseResponse().apply {
                error = 503
                this.msg = ""
            }
        } else {
            BaseResponse().apply {
                error = 503
                this.msg = "Some thing went wrong please try again later!"
            }
        }
    }
    // The msg set in the failure branches is never shown here.
    if (r.success) {
        AppHelper.showShortToast("Profile cleared")
    }
}
