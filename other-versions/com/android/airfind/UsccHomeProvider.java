package com.android.airfind;

import androidx.annotation.Keep;

import com.android.airfind.browsersdk.homepages.HomeProvider;

/**
 * Stub implementation of HomeProvider
 */
@Keep
public class UsccHomeProvider extends HomeProvider {
}
