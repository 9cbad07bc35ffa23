package com.android.valnevio.browsersdk.home.repository

import com.android.valnevio.browsersdk.home.api.ClientConfig
import com.android.valnevio.browsersdk.home.api.HomePageComponent

/**
 * Holds a client configuration together with the home page components taken from one configuration
 * response.
 */
data class HomePageConfiguration(val clientConfig: ClientConfig, val components: List<HomePageComponent>)
