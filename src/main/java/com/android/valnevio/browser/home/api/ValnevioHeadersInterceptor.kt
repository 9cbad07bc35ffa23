package com.android.valnevio.browser.home.api

import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.util.UserAgentProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the user agent and the app's id and version to each tracking hop.
 */
class ValnevioHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("User-Agent", UserAgentProvider.getInstance().getUserAgent())
                .header("X-Requested-With", BrowserSdk.instance.applicationId)
                .header("X-App-Version", BrowserSdk.instance.appVersion)
                .build()
        )
}
