package com.app.vodioapp.ui.channel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Attached to a shown interstitial: on close it loads the next ad into the same slot and tells the
 * caller's listener.
 */
final class ShownAdListener extends com.google.android.gms.ads.AdListener
{
  private AdListener listener;
  private InterstitialAd interstitialAd;

  ShownAdListener(final AdListener listener, final InterstitialAd interstitialAd)
  {
    this.listener = listener;
    this.interstitialAd = interstitialAd;
  }

  @Override
  public final void onAdClosed()
  {
    interstitialAd.loadAd(new AdRequest.Builder().build());
    if(listener != null)
    {
      listener.onAdClosed();
    }
  }
}
