// Stand-in for Google Mobile Ads' AdListener: told of an ad's life; each event does nothing unless
// overridden. The stand-in InterstitialAd calls onAdLoaded when its load completes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
