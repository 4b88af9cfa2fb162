package com.app.vodioapp.ui.activities;

import com.app.common.Callback;
import com.app.data.MediaService;

import java.util.Date;

/**
 * Receives the login's session service: keeps it for the app, applies its purchase policy and
 * goes on to the ads.
 */
final class AdLoadCallback implements Callback
{
	private SplashActivity activity;

	private SplashActivity owner;

	AdLoadCallback(SplashActivity activity, SplashActivity owner)
	{
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object result)
	{
		if (result == null)
		{
			onError(new Exception(""));
			return;
		}

		SplashActivity.vodioService = (MediaService) result;
		SplashActivity.lastCheckTime = new Date();

		MainActivity.getInAppPurchaseManager().init(SplashActivity.vodioService);

		owner.showAds();
	}

	@Override
	public final void onError(Throwable error)
	{
		SplashActivity.showCommunicationError(activity, error);
	}
}
