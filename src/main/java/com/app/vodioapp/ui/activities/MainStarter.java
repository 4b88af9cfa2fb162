package com.app.vodioapp.ui.activities;

import android.content.Intent;

/**
 * Opens the main screen in place of the splash; a second run after that does nothing.
 */
final class MainStarter implements Runnable
{
	private SplashActivity activity;

	MainStarter(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (!activity.isFinishing())
		{
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
