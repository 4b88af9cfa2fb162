/*
 * Checks that the splash screen recovers from a failed first load. With the create-user route
 * removed, setup shows an error dialog. Once the route is back and connectivity broadcasts report
 * disconnected and then connected, the dialog closes and splash moves on to topic selection.
 */
package com.app.vodioapp.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.stub.AppDriver;
import com.app.stub.StubServer;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

	@Test
	public void splashLoadsAgainWhenTheConnectionComesBack() throws Exception {
		AppDriver driver = new AppDriver();
		// Removing the route returns its handler, which is put back later so the retry succeeds.
		Function<StubServer.Request, Object> createUser = driver.server.routes.remove("/user/create_user/");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.settle();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());

		driver.server.routes.put("/user/create_user/", createUser);
		network(splash, NetworkInfo.State.DISCONNECTED);
		network(splash, NetworkInfo.State.CONNECTED);
		AppDriver.settle();

		assertFalse(error.isShowing());
		assertEquals(SelectTopicsActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		driver.server.stop();
	}

	private static void network(Context context, NetworkInfo.State state) throws InterruptedException {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports an available Wi-Fi network in the given state, then broadcasts the connectivity
		// change so the app sees it.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, state));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.settle();
	}
}
