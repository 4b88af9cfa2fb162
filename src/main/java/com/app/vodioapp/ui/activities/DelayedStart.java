package com.app.vodioapp.ui.activities;

/**
 * Runs shortly after the splash resumes: when no billing service has connected, the splash goes
 * on without restoring purchases.
 */
final class DelayedStart implements Runnable
{
	private SplashActivity activity;

	DelayedStart(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.billingService == null && !activity.initialized)
		{
			activity.initialized = true;
			activity.showAds();
		}
	}
}
