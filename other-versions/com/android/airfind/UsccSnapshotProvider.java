package com.android.airfind;

import androidx.annotation.Keep;

import com.android.airfind.browsersdk.provider.SnapshotProvider;

/**
 * Stub implementation of SnapshotProvider
 */
@Keep
public class UsccSnapshotProvider extends SnapshotProvider {
}
