/*
 * Tests how push events delivered through PushManager reach the app. Registration results are
 * stored and sent to the server only when marked valid. A received push saves its badge and
 * reloads messages, and an opened push records its message id and restarts the app from the splash
 * screen with a new content service. The launch is shared through static fields.
 */
package com.app.data;

import static com.app.stub.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.stub.AppDriver;
import com.app.stub.MessageRoutes;
import com.app.vodioapp.ui.activities.MainActivity;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// One launch for the class. Robolectric gives each test a new Application, and activities started
// through the old one are not seen, so the relaunch test runs first (name order).
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NotificationsTest {
	private static AppDriver driver;
	/**
	 * Captured once when the class loads, so every test delivers to this same Application object.
	 */
	private static final Application app = RuntimeEnvironment.getApplication();

	private static void launch() throws Exception {
		if (driver == null) {
			driver = new AppDriver();
			driver.launchToMain(0, activity -> {});
		}
	}

	private static Map<String, Object> user() {
		return driver.server.users.get(UserSession.getInstance().getUserId());
	}

	private static boolean listed(String id) {
		List playlist = MainActivity.getContentService().getMessages();
		// The playlist can still be null while messages load, and a null answer just makes await
		// poll again.
		return playlist != null && playlist.stream().anyMatch(message -> id.equals(((MediaInfo) message).getId()));
	}

	@Test
	public void registrationStoresTheDeviceIdsAndSendsThemWhenValid() throws Exception {
		launch();
		PushManager.shared().deliver(app, new Intent(PushManager.ACTION_REGISTRATION_FINISHED)
				.putExtra(PushManager.EXTRA_APID, "apid-0").putExtra(PushManager.EXTRA_REGISTRATION_ID, "reg-0"));
		// Idling the main looper lets the first registration be handled; it has no valid flag, so
		// no device id is stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(UserSession.getInstance().getPreference("api_device_apid"));

		PushManager.shared().deliver(app, new Intent(PushManager.ACTION_REGISTRATION_FINISHED).putExtra(PushManager.EXTRA_APID, "apid-1")
				.putExtra(PushManager.EXTRA_REGISTRATION_ID, "reg-1").putExtra(PushManager.EXTRA_REGISTRATION_VALID, true));
		// The device list reaches the server through a background request, so the test polls for
		// it before checking.
		await(() -> user().get("devices") != null);
		assertEquals("apid-1", UserSession.getInstance().getPreference("api_device_apid"));
		assertEquals("reg-1", UserSession.getInstance().getPreference("api_device_registration_id"));
		assertEquals(List.of(Map.of("token", "apid-1", "registration_id", "reg-1")), user().get("devices"));
	}

	@Test
	public void receivedPushStoresTheBadgeAndReloadsMessages() throws Exception {
		launch();
		String id = (String) MessageRoutes.add(driver.server, (String) user().get("user_id"), 3, "2.4", new Date()).get("id");
		PushManager.shared().deliver(app, new Intent(PushManager.ACTION_PUSH_RECEIVED).putExtra("badge", "3"));
		await(() -> listed(id));
		assertEquals("3", UserSession.getInstance().getPreference("badge_count"));

		String next = (String) MessageRoutes.add(driver.server, (String) user().get("user_id"), 3, "2.5", new Date()).get("id");
		// A push without a badge extra removes the stored badge count, and the message reload
		// still happens.
		PushManager.shared().deliver(app, new Intent(PushManager.ACTION_PUSH_RECEIVED).putExtra("alert", "no badge"));
		await(() -> listed(next));
		assertNull(UserSession.getInstance().getPreference("badge_count"));
	}

	@Test
	public void openedPushRecordsItsMessageAndRelaunchesTheApp() throws Exception {
		launch();
		MediaService before = MainActivity.getContentService();
		PushManager.shared().deliver(app, new Intent(PushManager.ACTION_NOTIFICATION_OPENED).putExtra("message_id", "5001"));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> screens = new ArrayList<>();
		driver.runUntil(MainActivity.class, activity -> screens.add(activity.getClass().getSimpleName()));
		assertEquals("5001", UserSession.getInstance().notificationMessageId);
		assertEquals(List.of("SplashActivity", "MainActivity"), screens);
		// The relaunch through splash replaces the content service with a new instance.
		assertNotSame(before, MainActivity.getContentService());
	}
}
