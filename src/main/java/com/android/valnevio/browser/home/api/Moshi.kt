/*
 * Single Moshi instance, built with default settings on first access.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.Moshi

val moshi by lazy { Moshi.Builder().build() }
