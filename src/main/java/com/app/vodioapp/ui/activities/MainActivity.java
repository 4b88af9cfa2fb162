package com.app.vodioapp.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.app.data.AppSession;
import com.app.data.AppSettings;
import com.app.data.InAppPurchaseManager;
import com.app.data.MediaService;
import com.app.data.MediaStream;
import com.app.vodio.R;
import com.app.vodioapp.ui.channel.AdsManager;
import com.app.vodioapp.ui.channel.ChannelController;
import com.app.vodioapp.ui.controls.ChannelFragmentView;

/**
 * Main screen: one row per channel of the logged-in session. Its statics hand the session service
 * and the ads and purchase managers to the rest of the app.
 */
public class MainActivity extends BaseActivity
{
	private static Context context;

	private static InAppPurchaseManager inAppPurchaseManager;

	private static AdsManager adsManager;

	private static Handler handler;

	public static void init(SplashActivity activity)
	{
		context = activity.getApplicationContext();

		if (inAppPurchaseManager == null)
		{
			inAppPurchaseManager = new InAppPurchaseManager(context);
		}
	}

	public static InAppPurchaseManager getInAppPurchaseManager()
	{
		return inAppPurchaseManager;
	}

	/**
	 * Built on first use once the login has given a session.
	 */
	public static AdsManager getAdsManager()
	{
		if (adsManager == null && getContentService() != null)
		{
			adsManager = new AdsManager(context, getContentService());
		}

		return adsManager;
	}

	public static MediaService getContentService()
	{
		return SplashActivity.getVodioService();
	}

	public static AppSettings getAppSettings()
	{
		return AppSession.getCachedInstance();
	}

	/**
	 * Drops the channel rows' pending redraws.
	 */
	public static void cancelPending()
	{
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The next start logs in again, so an opened notification's message is loaded.
	 */
	public static void resetForNotification()
	{
		SplashActivity.clearVodioService();
	}

	@Override
	protected final int getRequestCode()
	{
		return 112;
	}

	@Override
	protected final int getViewId()
	{
		return R.id.main_view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		handler = new Handler();

		LinearLayout channels = (LinearLayout) findViewById(R.id.main_channels);

		for (Object stream : getContentService().getBundles().getContents())
		{
			ChannelController controller = new ChannelController(this);
			controller.setChannel((MediaStream) stream);

			channels.addView(new ChannelFragmentView(this, controller, handler));
		}
	}
}
