package com.app.vodioapp.ui.activities;

import android.content.Intent;

import com.app.common.Callback;
import com.app.data.SessionLoader;

import java.util.List;

/**
 * Receives the created user. With topics to pick it opens the topics screen (the splash logs in
 * when it resumes); without any it logs in at once.
 */
final class AdFetchCallback implements Callback
{
	private SplashActivity activity;

	private AdLoadCallback loadCallback;

	private SplashActivity owner;

	AdFetchCallback(SplashActivity activity, AdLoadCallback loadCallback, SplashActivity owner)
	{
		this.activity = activity;
		this.loadCallback = loadCallback;
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object result)
	{
		SplashActivity.sessionLoader = (SessionLoader) result;

		List topics = SplashActivity.sessionLoader == null ? null : SplashActivity.sessionLoader.getPreferences();

		if (topics != null && topics.size() > 0)
		{
			owner.startActivityForResult(new Intent(owner, SelectTopicsActivity.class), owner.getRequestCode());
		}
		else
		{
			activity.session.startInitialDataLoad(loadCallback);
		}
	}

	@Override
	public final void onError(Throwable error)
	{
		SplashActivity.showCommunicationError(activity, error);
	}
}
