/*
 * Tests interstitial ads shown from the splash screen, and a failed login there. The ads' start
 * date is moved four days back while the topics screen is up. The first splash then goes straight
 * to main, and later launches show the ad: closing it opens main at once, while leaving it open
 * delays main by seven seconds. A failed login shows a dialog, and its positive button dismisses
 * it.
 */
package com.app.vodioapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.app.stub.AppDriver;
import com.app.vodio.R;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
	/** On the topics screen (the new user's preferences are fresh): the ads' first launch days ago. */
	static AppDriver.Screen topics(int days, int firstUsage) {
		// Days are added to now, so -4 puts the start date four days back; commit stores it before
		// the splash reads it.
		return a -> {
			if (!(a instanceof SelectTopicsActivity)) return;
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("ads_manager_is_first_usage", firstUsage)
					.putString("ads_manager_is_start_date", format.format(new Date(System.currentTimeMillis() + days * 86400000L))).commit();
		};
	}

	@Test
	public void interstitialPastTheWindowWithItsTimeoutThenFailedLogin() throws Exception {
		AppDriver driver = new AppDriver();
		driver.launchToMain(0, topics(-4, 0));
		assertNull("not loaded at the first splash: straight to main", InterstitialAd.getLastShown());

		MainActivity.resetForNotification();
		long start = SystemClock.uptimeMillis();
		driver.launch(MainActivity.class, a -> {
			// Closing the ad from the splash callback should hand over to main without waiting.
			if (a instanceof SplashActivity) InterstitialAd.getLastShown().getAdListener().onAdClosed();
		});
		assertEquals("ad-primary", InterstitialAd.getLastShown().getAdUnitId());
		assertTrue("closed: main at once", SystemClock.uptimeMillis() - start < 7000);

		MainActivity.resetForNotification();
		start = SystemClock.uptimeMillis();
		driver.launch(MainActivity.class, a -> {});
		assertTrue(InterstitialAd.getLastShown().isShown());
		assertTrue("left open: main after 7 s", SystemClock.uptimeMillis() - start >= 7000);

		MainActivity.resetForNotification();
		// A login route that answers null makes the next login fail.
		driver.server.routes.put("/user/user_login/", r -> null);
		SplashActivity splash = (SplashActivity) driver.launch(SplashActivity.class, a -> {});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(splash.getString(R.string.communication_failed)));
		// Clicking the positive button and idling the looper dismisses the dialog and clears the
		// splash screen's dialog field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(splash.dialog);
		driver.server.stop();
	}
}
