package com.norrovex.app.api

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Checks the session against the API host with the default HostnameVerifier,
 * whatever host name is asked for.
 */
object HostMatchingVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier()
            .verify(WebService.getHost2(), session)
    }
}
