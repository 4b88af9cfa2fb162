package com.app.vodioapp.ui.channel;

/**
 * Told when an interstitial that AdsManager showed, or tried to show, is over.
 */
public interface AdListener
{
  void onAdClosed();
}
