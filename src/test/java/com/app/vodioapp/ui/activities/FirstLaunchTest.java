/*
 * Runs a brand-new user's first launch and checks the screen order, the push receiver, and that
 * main shows each channel of the picked topics together with its first video's title. A second
 * test checks that the callback registry accepts each callback only once.
 */
package com.app.vodioapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.notification.NotificationsManager;
import com.app.stub.AppDriver;
import com.app.vodioapp.ui.app.AppCallback;
import com.app.vodioapp.ui.app.VodioApplication;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@Test
	public void firstLaunchGoesThroughTopicsToTheServersChannels() throws Exception {
		AppDriver driver = new AppDriver();
		List<String> screens = new ArrayList<>();
		Activity main = driver.launchToMain(2, activity -> screens.add(activity.getClass().getSimpleName()));

		// The Application's onCreate ran whole: push took off last, with the app's receiver.
		assertEquals(NotificationsManager.class, PushManager.shared().getIntentReceiver());
		assertEquals(List.of("SplashActivity", "SelectTopicsActivity", "SplashActivity", "MainActivity"), screens);
		List<String> texts = AppDriver.texts(main.getWindow().getDecorView());
		Map<String, Object> user = driver.server.users.values().iterator().next();
		for (Map<String, Object> channel : driver.server.channels.values()) {
			// Only channels whose topic id is in the user's "pref" list are expected on screen.
			if (((List<?>) user.get("pref")).contains(channel.get("topic_id"))) {
				assertTrue(texts + " lacks " + channel.get("name"), texts.contains(channel.get("name")));
				String first = driver.server.channelVideos.get(channel.get("id")).get(0);
				assertTrue(texts + " lacks its first video", texts.contains(driver.server.videos.get(first).get("title")));
			}
		}
		driver.server.stop();
	}

	@Test
	public void callbackRegistryKeepsEachCallbackOnceAndLeavesTheListAlone() {
		AppCallback callback = new AppCallback() {
		};
		assertTrue(VodioApplication.registerCallback(callback));
		assertFalse(VodioApplication.registerCallback(callback));
		// The list from getRegisteredCallbacks stays empty after a successful registration.
		assertTrue(VodioApplication.getRegisteredCallbacks().isEmpty());
		assertTrue(VodioApplication.unregisterCallback(callback));
		assertFalse(VodioApplication.unregisterCallback(callback));
	}
}
