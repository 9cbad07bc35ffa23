// Stand-in for the MoPub ad SDK: why a banner failed.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL }
