/*
 * Builds the HTTP plumbing for the browser's API calls. generateApi returns a Retrofit
 * implementation of any service interface, using Moshi conversion, a LiveData call adapter,
 * one-minute timeouts and a user-agent interceptor, with body logging only when the SDK is in
 * debug mode. sendSimpleRequest instead runs a blocking GET over a separate tracking client and
 * reduces the outcome to a success flag.
 */
package com.android.valnevio.browser.home.api

import com.android.valnevio.browser.BrowserSdk
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

interface Api {
    companion object {
        fun <T> generateApi(apiBase: String, clazz: Class<T>): T =
            Retrofit.Builder()
                    .baseUrl(System.getProperty("browser.stub.port")?.let { "http://127.0.0.1:$it/" } ?: apiBase)
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .client(
                        OkHttpClient.Builder()
                                .connectTimeout(1, TimeUnit.MINUTES)
                                .readTimeout(1, TimeUnit.MINUTES)
                                .writeTimeout(1, TimeUnit.MINUTES)
                                .addInterceptor(UserAgentHeaderInterceptor())
                                .addInterceptor(
                                        HttpLoggingInterceptor(TimberLogger()).setLevel(
                                                if (BrowserSdk.instance.debug)
                                                    HttpLoggingInterceptor.Level.BODY
                                                else HttpLoggingInterceptor.Level.NONE
                                        )
                                ).build()
                    )
                    .build()
                    .create(clazz)

        /**
         * Separate client for tracking hits. It follows HTTP and HTTPS redirects, and its Valnevio
         * headers sit on a network interceptor, so they are applied to each redirected hop too.
         * Logging stays at NONE even in debug mode.
         */
        private val trackingHttpClient: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .connectTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(
                HttpLoggingInterceptor(TimberLogger()).setLevel(
                    HttpLoggingInterceptor.Level.NONE
                )
            )
            .followRedirects(true)
            .followSslRedirects(true)
            .addNetworkInterceptor(ValnevioHeadersInterceptor())
            .build()

        fun sendSimpleRequest(url: String): Boolean {
            val request = Request.Builder().url(url).get().build()
            return try {
                // execute blocks the calling thread until the reply arrives or a timeout expires,
                // and the Firebase wrapper records the call for performance monitoring.
                val response: Response = FirebasePerfOkHttpClient.execute(trackingHttpClient.newCall(request))
                // use closes the response after reading its status. True means a 2xx status on the
                // final hop, after any redirects.
                response.use { it.isSuccessful }
            } catch (e: Exception) {
                // Network errors and timeouts during the call are logged and turned into false
                // instead of propagating.
                Timber.e(e, "sendSimpleRequest")
                false
            }

        }
    }
}
