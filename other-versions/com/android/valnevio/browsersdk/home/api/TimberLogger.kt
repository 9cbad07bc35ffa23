/*
 * Sends the OkHttp logging interceptor's output to Timber at debug level under one fixed tag.
 */
package com.android.valnevio.browsersdk.home.api

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class TimberLogger: HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Timber.tag("HomePageApi").d(message)
    }
}
