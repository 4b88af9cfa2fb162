package com.app.vodioapp.ui.activities;

import com.app.vodioapp.ui.channel.AdListener;

/**
 * The splash's interstitial closed: the timeout is dropped and the main screen opens.
 */
final class AdCallback implements AdListener
{
	private SplashActivity activity;

	private SplashActivity owner;

	AdCallback(SplashActivity activity, SplashActivity owner)
	{
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public final void onAdClosed()
	{
		if (activity.handler != null)
		{
			activity.handler.removeCallbacks(activity.timeoutRunnable);
		}

		owner.openMain();
	}
}
