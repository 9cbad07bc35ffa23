/*
 * Interceptor for an OkHttp client that rewrites each outgoing request with the browser's user
 * agent before passing it down the chain.
 */
package com.android.valnevio.browser.home.api

import com.android.valnevio.browser.util.UserAgentProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the browser's user agent with every API request.
 */
class UserAgentHeaderInterceptor : Interceptor {
    /**
     * header replaces any existing User-Agent instead of adding a second one.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", UserAgentProvider.getInstance().getUserAgent())
                .build()
        )
}
