package com.norrovex.app.provider

/** The header token HeaderInterceptor sends, the same value App's client sends as x-st. */
object ConfigProvider {
    fun headerToken(): String = Bdjfldjfkjsoiuer.getConfigValue()
}
