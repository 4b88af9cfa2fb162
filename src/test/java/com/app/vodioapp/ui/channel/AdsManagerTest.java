/*
 * Walks AdsManager through its ad-free start window. Right after the first launch it gives no
 * banner, interstitial or first-usage ad. Once the stored start date is three days back, banners
 * and loaded interstitials appear, and so does the first-usage ad from the second construction on.
 * Banner height is checked last.
 */
package com.app.vodioapp.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.data.MediaService;
import com.app.stub.AppDriver;
import com.app.vodioapp.ui.activities.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

	@Test
	public void noAdsInsideTheWindowThenInterstitialsBannersAndFirstUsage() throws Exception {
		AppDriver driver = new AppDriver();
		driver.launchToMain(0, a -> {});
		Context context = RuntimeEnvironment.getApplication();
		MediaService service = MainActivity.getContentService();
		AdsManager ads = MainActivity.getAdsManager();
		assertNull(ads.getFirstBanner());
		assertFalse(ads.showPrimaryInterstitial(null));
		assertFalse(new AdsManager(context, service).setFirstUsageListener(null));

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The start date is kept as UTC text, and 3 * 86400000 ms is three days. The ads object
		// built before this now gives banners, so it is expected to read the date when asked.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ads_manager_is_start_date",
				format.format(new Date(System.currentTimeMillis() - 3 * 86400000L))).commit();
		assertEquals("ad-banner-1", ((AdView) ads.getFirstBanner()).getAdUnitId());
		assertEquals("ad-banner-2", ((AdView) ads.getSecondBanner()).getAdUnitId());

		AdsManager first = new AdsManager(context, service);
		assertFalse("not loaded yet", first.showSecondaryInterstitial(null));
		assertFalse("first construction past the window", first.setFirstUsageListener(null));
		// Lets the main looper run the loads started above; only after that is an interstitial
		// reported shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.showThirdInterstitial(null));
		assertEquals("ad-third", InterstitialAd.getLastShown().getAdUnitId());

		assertTrue(new AdsManager(context, service).setFirstUsageListener(null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("shown once loaded", "ad-first-usage", InterstitialAd.getLastShown().getAdUnitId());

		assertEquals(100f, ads.getBannerHeight(), 0);
		// A 480 by 800 dp portrait screen expects 180, while the default and landscape screens
		// expect 100.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-port");
		assertEquals(180f, ads.getBannerHeight(), 0);
		RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
		assertEquals(100f, ads.getBannerHeight(), 0);
		driver.server.stop();
	}
}
