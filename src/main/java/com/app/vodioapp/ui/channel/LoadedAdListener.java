package com.app.vodioapp.ui.channel;

/**
 * Shows the first-usage interstitial as soon as it is loaded. When it cannot be shown, or fails to
 * load, the listener hears onAdClosed at once.
 */
final class LoadedAdListener extends com.google.android.gms.ads.AdListener
{
  private AdsManager manager;
  private AdListener listener;

  LoadedAdListener(final AdsManager manager, final AdListener listener)
  {
    this.manager = manager;
    this.listener = listener;
  }

  @Override
  public final void onAdLoaded()
  {
    if(!manager.showFirstUsageInterstitial(listener))
    {
      listener.onAdClosed();
    }
  }

  @Override
  public final void onAdFailedToLoad(final int errorCode)
  {
    listener.onAdClosed();
  }
}
