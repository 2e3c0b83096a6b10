/*
 * Adds app and user headers to every request passing through the OkHttp chain, then proceeds with
 * the rebuilt request. The two constructor strings go out as x-ap and x-an, and user-id and
 * auth-token are added only when the helper returns a logged-in user.
 */
package com.norrovex.app.api

import com.norrovex.app.App
import com.norrovex.app.provider.ConfigProvider
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderInterceptor(private val anInt: String, private val attrs: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()

        val st = ConfigProvider.headerToken()

        val builder: Request.Builder = request.newBuilder()

        // header() replaces any existing value with the same name, so these values override any
        // the caller already set.
        builder.header("x-st", st)
        builder.header("x-ap", anInt)
        builder.header("x-an", attrs)
        builder.header("x-pk", App.instance.packageName)

        builder.header("language", Locale.getDefault().getLanguage().lowercase(Locale.getDefault()))

        builder.method(request.method, request.body)

        val loginResult = App.instance.helper.getUser()
        if (loginResult != null) {
            builder.header("user-id", loginResult.userId.toString())
            builder.header("auth-token", loginResult.authToken)
        }

        return chain.proceed(builder.build())
    }
}
