/*
 * Checks that the first-usage interstitial is shown on the splash screen and that closing it lets
 * the app reach MainActivity, both on the first launch and on a relaunch.
 */
package com.app.vodioapp.ui.activities;

import static org.junit.Assert.assertEquals;

import com.app.stub.AppDriver;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashFirstUsageTest {

	@Test
	public void firstUsageAdShowsWhenLoadedAndItsCloseOpensMain() throws Exception {
		AppDriver driver = new AppDriver();
		List<String> closed = new ArrayList<>();
		// Plays the user closing the ad, and only on the splash screen: records the unit of the
		// last shown interstitial, then fires its onAdClosed.
		AppDriver.Screen closeAd = a -> {
			InterstitialAd ad = InterstitialAd.getLastShown();
			if (a instanceof SplashActivity && ad != null) {
				closed.add(ad.getAdUnitId());
				ad.getAdListener().onAdClosed();
			}
		};
		AppDriver.Screen topics = SplashAdsTest.topics(-4, 1);
		driver.launchToMain(0, a -> {
			topics.shown(a);
			closeAd.shown(a);
		});
		assertEquals(List.of("ad-first-usage"), closed);

		MainActivity.resetForNotification();
		driver.launch(MainActivity.class, closeAd);
		assertEquals("loaded already: shown at once", List.of("ad-first-usage", "ad-first-usage"), closed);
		driver.server.stop();
	}
}
