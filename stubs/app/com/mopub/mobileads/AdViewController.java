// Stand-in for the MoPub ad SDK: a banner's controller; no ad network class is ever loaded.
package com.mopub.mobileads;

public class AdViewController {
    public String getBaseAdClassName() {
        return null;
    }
}
