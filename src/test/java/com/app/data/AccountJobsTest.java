/*
 * Robolectric tests of the account service from AppSettings, run against a StubServer through
 * AppDriver. One app and driver, created lazily by app(), are kept in static fields and shared by
 * every test, so users, session and settings left by one test are seen by the next. Users are
 * seeded straight into the server by registered; failures are provoked by taking a route out and
 * putting it back afterwards. call is used where a result is checked and run where the error is
 * read.
 */
package com.app.data;

import static com.app.stub.AppDriver.call;
import static com.app.stub.AppDriver.run;
import static com.app.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.app.net.ApiException;
import com.app.stub.AppDriver;
import com.app.stub.StubServer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	private static AppDriver driver;
	private static AppSettings app;

	@Test
	public void signInTakesTheServersProfileClearsCachesAndResetsSettings() throws Exception {
		ShareTarget account = app().getUserService();
		UserSession session = UserSession.getInstance();
		// A message timed an hour ahead is stored before sign-in, so the later hasUnreadMessages
		// check shows that sign-in cleared the cache.
		session.messageCache.insertMessages(new JSONArray("[{\"id\":1,\"time\":\"" + StubServer.utc(new Date(System.currentTimeMillis() + 3600000)) + "\"}]"));
		String id = registered("mia", "secret");

		assertEquals(true, call(cb -> account.signInAsync("mia", "secret", cb)));
		UserConfig settings = app.getUserConfig();
		assertEquals(id, app.getUserId());
		assertEquals(Arrays.asList("Mia", "Stone", "mia", "mia@example.com"), Arrays.asList(settings.getFirstName(),
				settings.getLastName(), settings.getUsername(), session.getPreference("api_user_email")));
		// The seeded photo is 64 px square, so a width of 64 shows the profile photo came from the
		// server.
		assertEquals(64, ((Bitmap) call(settings::loadUserPhoto)).getWidth());
		assertFalse(session.messageCache.hasUnreadMessages());
		assertTrue(account.isRegistered());

		// A setting is turned off before a failed and then a successful sign-in: the failure
		// leaves it off, the success sets it back on.
		settings.setConfiguration(UserConfiguration.USER_CONFIGURATION_SOUNDS, false);
		assertEquals("Wrong username or password", run(cb -> account.signInAsync("mia", "wrong", cb)).error.getMessage());
		assertFalse(settings.isConfigured(UserConfiguration.USER_CONFIGURATION_SOUNDS));
		assertEquals(true, call(cb -> account.signInAsync("mia", "secret", cb)));
		assertTrue(settings.isConfigured(UserConfiguration.USER_CONFIGURATION_SOUNDS));

		// Without the sign-in route the stub answers 404; the route is put back because later
		// tests share the same server.
		Function<StubServer.Request, Object> route = driver.server.routes.remove("/user_data/secure/profile/signin/");
		assertEquals(404, ((ApiException) run(cb -> account.signInAsync("mia", "secret", cb)).error).getStatus());
		driver.server.routes.put("/user_data/secure/profile/signin/", route);
	}

	@Test
	public void signOutWipesLocalStateButKeepsTheDeviceIdsAndNeedsAUserId() throws Exception {
		ShareTarget account = app().getUserService();
		registered("sam", "pw");
		call(cb -> account.signInAsync("sam", "pw", cb));
		UserSession session = UserSession.getInstance();
		session.savePreference("api_device_apid", "apid-1");
		session.savePreference("api_device_registration_id", "reg-1");

		assertEquals(true, call(account::signOutAsync));
		assertEquals(Arrays.asList(null, null, "apid-1", "reg-1"), Arrays.asList(app.getUserId(), session.getPreference("api_user_username"),
				session.getPreference("api_device_apid"), session.getPreference("api_device_registration_id")));
		assertFalse(account.isRegistered());
		assertNull(app.getUserConfig());

		Function<StubServer.Request, Object> route = driver.server.routes.remove("/user_data/secure/profile/signout/");
		assertEquals(false, call(account::signOutAsync));
		driver.server.routes.put("/user_data/secure/profile/signout/", route);
	}

	@Test
	public void registerUploadsTheProfileWithA120PixelJpegPhoto() throws Exception {
		ShareTarget account = app().getUserService();
		call(app::createUserAsync);
		// A 300 by 200 blue bitmap; the loaded photo is 120 by 120, so registration both scales
		// and squares it, and the centre pixel stays blue within a tolerance of 8.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);

		assertEquals(true, call(cb -> account.registerAsync("zoe", "pw", "Zoe", "Lee", "zoe@example.com", photo, cb)));
		Map<String, Object> user = driver.server.users.get(app.getUserId());
		assertEquals(Arrays.asList("zoe", "pw", "Zoe", "Lee", "zoe@example.com"), Arrays.asList(user.get("username"),
				user.get("password"), user.get("first_name"), user.get("last_name"), user.get("email")));
		assertEquals((byte) 0xd8, ((byte[]) user.get("photo"))[1]);
		Bitmap loaded = (Bitmap) call(app.getUserConfig()::loadUserPhoto);
		assertEquals(Arrays.asList(120, 120), Arrays.asList(loaded.getWidth(), loaded.getHeight()));
		assertEquals(255, Color.blue(loaded.getPixel(60, 60)), 8);
		assertEquals("zoe", app.getUserConfig().getUsername());
		assertTrue(account.isRegistered());

		// A fresh user is created before registering again with the same username, so the
		// rejection comes from the taken name alone.
		call(app::createUserAsync);
		assertEquals("Username is taken", run(cb -> account.registerAsync("zoe", "pw", null, null, "z@example.com", null, cb)).error.getMessage());
	}

	@Test
	public void usernameCheckAndPasswordResetAskTheServer() throws Exception {
		ShareTarget account = app().getUserService();
		String id = registered("kim", "pw");
		assertEquals(true, call(cb -> account.isUsernameTakenAsync("kim", cb)));
		assertEquals(false, call(cb -> account.isUsernameTakenAsync("kimberly", cb)));

		assertEquals(true, call(cb -> account.requestPasswordResetAsync("kim@example.com", cb)));
		assertEquals(1, ((List<?>) driver.server.users.get(id).get("resets")).size());
		assertEquals("No user with this email", run(cb -> account.requestPasswordResetAsync("nobody@example.com", cb)).error.getMessage());
	}

	/** A registered user on the server, with a 64 px photo; returns its id. */
	private static String registered(String username, String password) throws Exception {
		// Ids are 900 plus the current user count, so each call on the shared server gets a new id
		// while no users are removed; the first name is the username capitalised, e.g. mia gives
		// Mia, and the e-mail is the username at example.com, which the reset test uses.
		String id = String.valueOf(900 + driver.server.users.size());
		synchronized (driver.server) {
			driver.server.users.put(id, map("user_id", id, "username", username, "password", password, "first_name",
					Character.toUpperCase(username.charAt(0)) + username.substring(1), "last_name", "Stone",
					"email", username + "@example.com", "photo", StubServer.png(0xff0000, 64, 64)));
		}
		return id;
	}

	/** The app as MainActivity gets it, after one first launch of this class. */
	static AppSettings app() throws Exception {
		// Only the first call launches; later calls, from any test in any order, reuse the same
		// app.
		if (app == null) {
			driver = new AppDriver();
			app = AppSession.getInstance(driver.launchToMain());
		}
		return app;
	}

	static StubServer server() {
		return driver.server;
	}
}
