// Stand-in for Google Mobile Ads' InterstitialAd: loadAd completes (no network) by posting the
// load to the main looper, which marks the ad loaded and calls the listener's onAdLoaded; show()
// records that the ad is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static InterstitialAd lastShown;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            shown = true;
            lastShown = this;
        }
    }

    /** True once show() was called on the loaded ad. */
    public boolean isShown() {
        return shown;
    }

    /** The ad show() was last called on, or null. */
    public static InterstitialAd getLastShown() {
        return lastShown;
    }
}
