/*
 * Checks that a full_access purchase set on the billing service's Stub before launch turns off the
 * in-app offer, the trial dialog, the banner and the primary interstitial. It then clears the
 * purchases and relaunches, and checks that the offer comes back and the primary interstitial is
 * shown.
 */
package com.app.vodioapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IInAppBillingService;
import com.app.data.InAppPurchaseManager;
import com.app.stub.AppDriver;
import com.app.vodioapp.ui.channel.AdsManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashBillingTest {

	@Test
	public void restoredPurchaseTurnsAdsAndOfferOffUntilItIsGone() throws Exception {
		AppDriver driver = new AppDriver();
		IInAppBillingService.Stub.setPurchases("{\"productId\":\"full_access\",\"purchaseState\":0}");
		driver.launchToMain(0, SplashAdsTest.topics(-4, 0));
		InAppPurchaseManager inapp = MainActivity.getInAppPurchaseManager();
		AdsManager ads = MainActivity.getAdsManager();
		assertFalse(inapp.isInAppEnabled());
		assertFalse(inapp.shouldShowTrialDialog());
		assertNull(ads.getFirstBanner());
		assertFalse("loaded, but not shown", ads.showPrimaryInterstitial(null));

		IInAppBillingService.Stub.setPurchases();
		MainActivity.resetForNotification();
		// inapp was read before this relaunch, so the check below expects that same manager to be
		// updated rather than replaced.
		driver.launch(MainActivity.class, a -> {});
		assertTrue(inapp.isInAppEnabled());
		assertEquals("ad-primary", InterstitialAd.getLastShown().getAdUnitId());
		driver.server.stop();
	}
}
