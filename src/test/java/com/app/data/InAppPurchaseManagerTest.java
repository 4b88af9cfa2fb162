/*
 * Checks the trial and daily-limit rules of the in-app purchase manager by rewriting the dates it
 * keeps in default shared preferences. The server policy is set to three trial-dialog slots. The
 * trial lasts seven days from first login, and the dialog shows once and then not again until the
 * next slot is reached. After the trial, watching stops after five videos until the stored
 * watching time is moved back.
 */
package com.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.app.stub.AppDriver;
import com.app.vodioapp.ui.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	@SuppressWarnings("unchecked")
	public void trialDialogsThenDailyVideoLimit() throws Exception {
		AppDriver driver = new AppDriver();
		((Map<String, Object>) driver.server.appMetadata.get("policy")).put("total_slots", 3);
		driver.launchToMain(0, a -> {});
		InAppPurchaseManager inapp = MainActivity.getInAppPurchaseManager();

		assertEquals(7, inapp.getRemainingTrialDays());
		assertTrue(inapp.shouldShowTrialDialog());
		// Asked again at once, the answer is false because the first call used up the current
		// slot.
		assertFalse(inapp.shouldShowTrialDialog());
		setDate("inapp_manager_first_login_time", -3 * DAY);
		assertEquals(4, inapp.getRemainingTrialDays());
		assertTrue("3 slots over 7 days: day 3 has the second", inapp.shouldShowTrialDialog());
		// Nine watches inside the trial still allow watching, so the daily count only limits once
		// the trial is over.
		for (int i = 0; i < 9; i++) inapp.recordWatch();
		assertTrue(inapp.canWatchVideo());

		setDate("inapp_manager_first_login_time", -8 * DAY);
		assertEquals(0, inapp.getRemainingTrialDays());
		assertFalse(inapp.shouldShowTrialDialog());
		for (int i = 0; i < 5; i++) {
			assertTrue(inapp.canWatchVideo());
			inapp.recordWatch();
		}
		assertFalse(inapp.canWatchVideo());
		// Just after the fifth watch, close to a full day is left; the minute of slack covers the
		// time the test itself takes.
		assertTrue(inapp.getRemainingWatchTime() > DAY - 60000);
		assertFalse(inapp.canWatchVideo());

		setDate("inapp_manager_net_watching_time", -1000);
		assertTrue("a day later", inapp.canWatchVideo());
		driver.server.stop();
	}

	/**
	 * Writes the date as month/day/year UTC text, offset from now by the given milliseconds, in
	 * the form the manager reads back. It uses commit rather than apply, so the value is stored
	 * before the next call reads it.
	 */
	private static void setDate(String key, long fromNow) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(key, format.format(new Date(System.currentTimeMillis() + fromNow))).commit();
	}
}
