// Stand-in for the MoPub ad SDK (an ad service, not served): a banner view whose every load
// reports no fill.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
    private final AdViewController adViewController = new AdViewController();
    private BannerAdListener bannerAdListener;
    private String adUnitId;
    private boolean autorefreshEnabled;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefreshEnabled = enabled;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    public AdViewController getAdViewController() {
        return adViewController;
    }

    /** Stops the banner: a load still pending reports to no listener. */
    public void destroy() {
        bannerAdListener = null;
        autorefreshEnabled = false;
    }

    /** Answers on the main thread, after the caller has set its listener. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerAdListener != null) {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }
}
