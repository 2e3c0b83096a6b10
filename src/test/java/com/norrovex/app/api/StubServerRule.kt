package com.norrovex.app.api

import com.norrovex.app.App
import org.junit.rules.ExternalResource
import stubs.server.StubServer

/**
 * Starts the server stand-in (stubs/server) on port 443 once per test JVM, and before each test
 * drops the base URL, the certificate and the API client the app keeps, so it fetches them afresh.
 */
class StubServerRule : ExternalResource() {
    /** The stand-in this JVM started, to read what it received. */
    val stub: StubServer get() = started!!

    override fun before() {
        // Robolectric may load this class once per sandbox: a system property marks the listener.
        synchronized(System.getProperties()) {
            if (System.getProperty(URL_PROPERTY) == null) {
                val server = StubServer.start(443)
                started = server
                Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
                System.setProperty(URL_PROPERTY, server.baseUrl())
            }
        }
        App.instance.helper.setBaseUrl(null)
        App.instance.deleteFile("jadklf")
        WebService.resetApi()
        WebService::class.java.getDeclaredField("cerBytes").apply { isAccessible = true }.set(null, null)
    }

    private companion object {
        const val URL_PROPERTY = "stub.server.url"
        var started: StubServer? = null
    }
}
