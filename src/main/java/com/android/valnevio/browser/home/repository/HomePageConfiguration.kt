/*
 * Immutable pairing of a ClientConfig with its list of HomePageComponent entries.
 */
package com.android.valnevio.browser.home.repository

import com.android.valnevio.browser.home.api.ClientConfig
import com.android.valnevio.browser.home.api.HomePageComponent

data class HomePageConfiguration(val clientConfig: ClientConfig, val components: List<HomePageComponent>)
