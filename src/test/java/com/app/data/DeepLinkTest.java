/*
 * Drives the app through a deep link. After a normal launch to the main screen, a VIEW intent
 * carrying a video path and a notification payload is started. The test checks that the splash
 * screen runs again before main, that the session holds the video and message ids, and that the
 * deep-link channel serves that video first. A second VIEW intent with no path clears the stored
 * video.
 */
package com.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.app.stub.AppDriver;
import com.app.vodioapp.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

	@Test
	public void viewIntentSetsTheCurrentVideoAndTheNotifiedMessage() throws Exception {
		AppDriver driver = new AppDriver();
		List<String> screens = new ArrayList<>();
		driver.launchToMain(0, activity -> {});
		Application app = RuntimeEnvironment.getApplication();
		// "fJ" is video 1020 in the app's base-65 ids (15 * 65 + 45).
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/fJ")).setPackage(app.getPackageName())
				.putExtra("notification_data", "{\"message_id\":\"77\"}");
		// The class name comes from resolving the intent through the package manager, so the test
		// follows whichever activity the manifest routes this URL to.
		view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		driver.top().startActivity(view);
		driver.runUntil(MainActivity.class, activity -> screens.add(activity.getClass().getSimpleName()));
		assertEquals(List.of("SplashActivity", "MainActivity"), screens);
		assertEquals("1020", UserSession.getInstance().getDeepLinkVideo());
		assertEquals("77", UserSession.getInstance().notificationMessageId);

		List<?> page = (List<?>) AppDriver.call(cb -> MainActivity.getContentService().getDeepLinkChannel().loadStream(0, 1, cb));
		assertEquals("1020", ((VideoPost) page.get(0)).getVideo().getVersion());

		// Copies the first intent with its extras and only swaps the data, so the message id is
		// still sent while the path is gone.
		driver.top().startActivity(new Intent(view).setData(Uri.parse("http://app.example")));
		driver.runUntil(MainActivity.class, activity -> {});
		assertNull("no path, no video", UserSession.getInstance().getDeepLinkVideo());
		driver.server.stop();
	}
}
