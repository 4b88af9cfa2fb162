/*
 * Tests the user settings and device-token sending, reusing the app launch and the stub server
 * from AccountJobsTest. Settings start at fixed defaults, and notification choices reach the
 * server after settle. A valid push registration sends the device token, and a newly created user
 * also gets the latest token.
 */
package com.app.data;

import static com.app.data.AccountJobsTest.app;
import static com.app.stub.AppDriver.call;
import static com.app.stub.AppDriver.run;
import static com.app.stub.AppDriver.settle;
import static com.app.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.stub.StubServer;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	@Test
	public void settingsStartAtTheDefaultsAndSendTheNotificationChoices() throws Exception {
		AppSettings app = app();
		UserConfig settings = app.getUserConfig();
		// The array is indexed by ordinal, so it needs one entry per constant, in declaration
		// order.
		boolean[] defaults = {true, false, false, true, false, false, true, true, false};
		for (UserConfiguration each : UserConfiguration.values()) {
			assertEquals(each.name(), defaults[each.ordinal()], settings.isConfigured(each));
		}
		assertFalse(settings.isYoutubePlayer());
		// Both the cached flag and the stored preference are cleared, so with nothing stored
		// isYoutubePlayer reads false.
		UserSession.getInstance().youtubePlayerFlag = null;
		UserSession.getInstance().savePreference("api_is_yt_player", null);
		assertFalse("never stored", settings.isYoutubePlayer());
		assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(settings.getFirstName(), settings.getLastName(),
				settings.getUsername(), run(settings::loadUserPhoto).value()));

		settings.setConfiguration(UserConfiguration.USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS, false);
		settings.setConfiguration(UserConfiguration.USER_CONFIGURATION_PLAY_VIDEO_IN_HD, true);
		settle();
		Map<String, Object> user = AccountJobsTest.server().users.get(app.getUserId());
		assertFalse(settings.isConfigured(UserConfiguration.USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS));
		assertTrue(settings.isConfigured(UserConfiguration.USER_CONFIGURATION_PLAY_VIDEO_IN_HD));
		// personal_notification stays unset on the server until that choice is changed itself.
		assertEquals(Arrays.asList(false, null), Arrays.asList(user.get("editorial_notification"), user.get("personal_notification")));
		settings.setConfiguration(UserConfiguration.USER_CONFIGURATION_SEND_PERSONAL_NOTIFICATIONS, true);
		settle();
		assertEquals(true, user.get("personal_notification"));
	}

	@Test
	public void pushRegistrationAndANewUserIdSendTheDeviceToken() throws Exception {
		AppSettings app = app();
		StubServer server = AccountJobsTest.server();
		register("apid-1", "reg-1");
		assertEquals(Arrays.asList(map("token", "apid-1", "registration_id", "reg-1")), server.users.get(app.getUserId()).get("devices"));
		// A second registration replaces the server's device list instead of adding to it.
		register("apid-2", "reg-2");
		assertEquals(Arrays.asList(map("token", "apid-2", "registration_id", "reg-2")), server.users.get(app.getUserId()).get("devices"));

		String old = app.getUserId();
		// A new user id gets the last token without another registration.
		call(app::createUserAsync);
		settle();
		assertFalse(old.equals(app.getUserId()));
		assertEquals(Arrays.asList(map("token", "apid-2", "registration_id", "reg-2")), server.users.get(app.getUserId()).get("devices"));
	}

	private static void register(String apid, String registrationId) throws Exception {
		assertTrue(PushManager.shared().deliver(RuntimeEnvironment.getApplication(), new Intent(PushManager.ACTION_REGISTRATION_FINISHED)
				.putExtra(PushManager.EXTRA_APID, apid).putExtra(PushManager.EXTRA_REGISTRATION_ID, registrationId)
				.putExtra(PushManager.EXTRA_REGISTRATION_VALID, true)));
		// Settled twice so that work started during the first pass also finishes before the server
		// is checked.
		settle();
		settle();
	}
}
