package com.app.vodioapp.ui.activities;

import com.app.vodioapp.ui.channel.AdListener;

/**
 * The first-usage interstitial is over: the main screen opens.
 */
final class PurchaseCallback implements AdListener
{
	private SplashActivity activity;

	PurchaseCallback(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAdClosed()
	{
		activity.openMain();
	}
}
