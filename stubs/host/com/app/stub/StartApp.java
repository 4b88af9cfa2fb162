// The start command's runner (not a test): starts the stub backend and the app in Robolectric
// from the launcher intent, picks the first two topics on the topics screen, prints each screen
// (activity and shown texts) and saves a PNG of each under target/screens/.
package com.app.stub;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	private int count;

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		System.out.println("Stub server: " + driver.server.baseUrl());
		driver.launchToMain(2, activity -> {
			try {
				String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
				System.out.println("Screen " + name + ": " + AppDriver.texts(activity.getWindow().getDecorView()));
				AppDriver.screenshot(activity, new File("target/screens/" + name + ".png"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		driver.server.stop();
	}
}
