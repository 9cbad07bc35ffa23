// Stand-in for the MoPub ad SDK: the ad network's native ad behind a NativeAd.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
