/*
 * Forwards HTTP logging interceptor lines to Timber at debug level under one tag.
 */
package com.android.valnevio.browser.home.api

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class TimberLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.tag("HomePageApi").d(message)
    }
}
