package com.valnevio.livedata.dao;

/**
 * One recommended app as the offers server sends it.
 */
public class AppOffer {
    public String appId = "";
    public String title = "";
    public String productThumbnailURL = "";
    public String impressionTrackingURL = "";
    public String clickURL = "";
}
