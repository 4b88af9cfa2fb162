package com.app.vodioapp.ui.activities;

/**
 * Opens the main screen when the interstitial has not closed in time.
 */
final class TimeoutRunnable implements Runnable
{
	private SplashActivity activity;

	TimeoutRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.openMain();
	}
}
