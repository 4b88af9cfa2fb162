/*
 * Robolectric tests of the MediaService that MainActivity hands out, covering channel add and
 * remove, account links, feedback, watch time, badge, deep links and the HTTPS endpoints against a
 * StubServer. service() launches the app once for the whole class and keeps the driver, the main
 * activity and the signed-in user's server record in static fields; every test reads or changes
 * that shared state, so routes and the http client are always put back. Helpers build search
 * results, read the current bundle and its ids, and copy a user's list from the server under its
 * lock.
 */
package com.app.data;

import static com.app.stub.AppDriver.call;
import static com.app.stub.AppDriver.run;
import static com.app.stub.AppDriver.settle;
import static com.app.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.app.net.ApiClient;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import com.app.stub.AppDriver;
import com.app.stub.AppDriver.Result;
import com.app.stub.StubServer;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.activities.SelectTopicsActivity;
import com.app.vodioapp.ui.channel.ChannelController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	private static AppDriver driver;
	private static Activity main;
	/**
	 * The server's record of the session user; tests read what the app sent from its own,
	 * accounts, watch_times and badge entries.
	 */
	private static Map<String, Object> user;

	@Test
	public void addedChannelJoinsTheBundleAndRemovedOneLeavesIt() throws Exception {
		MediaService service = service();
		// The server answers with a channel of 4 videos in total, which must then appear in both
		// the local bundle and the server's channel list.
		MediaStream added = (MediaStream) call(cb -> service.addChannelAsync(result("103", "0"), cb));
		assertEquals(Arrays.asList("103", 4L), Arrays.asList(added.getId(), added.getVideoTotal()));
		assertTrue(bundle().contains(added) && state("channels").contains("103"));

		assertEquals(true, call(cb -> service.removeChannelAsync(added, cb)));
		assertFalse(ids(bundle()).contains("103") || state("channels").contains("103"));
		// A second removal of the same channel yields false rather than an error.
		assertEquals(false, call(cb -> service.removeChannelAsync(added, cb)));
	}

	@Test
	public void channelStillBuildingIsPolledUntilReadyAndGetsTheColoursSent() throws Exception {
		SearchChannel found = result("u77", "4");
		found.json.put("color", "#336699").put("middle_color", "#224466").put("top_color", "#112233");
		// The call takes at least five seconds, showing the service kept polling until the channel
		// was ready instead of returning it at once.
		long start = System.currentTimeMillis();
		MediaStream built = (MediaStream) call(cb -> service().addChannelAsync(found, cb));
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertEquals(3, built.getVideoCount());
		assertTrue(bundle().contains(built));
		Map<String, Object> channel = (Map<String, Object>) ((Map) user.get("own")).get("u77");
		// Colours reach the server with full alpha prefixed, e.g. #336699 becomes #ff336699.
		assertEquals(Arrays.asList("#ff336699", "#ff224466", "#ff112233"),
				Arrays.asList(channel.get("color"), channel.get("middle_color"), channel.get("top_color")));
	}

	@Test
	public void searchResultsChannelLoadsInFullAndIsSubscribedFromItsScreen() throws Exception {
		service();
		// The channel is seeded on the server but not in the bundle, so loadThumbnailAsync fetches
		// it in full without subscribing.
		synchronized (driver.server) {
			driver.server.channels.put("104", map("id", "104", "name", "Stand-up", "title", "Stand-up", "type", "0", "video_count", 2));
			driver.server.channelVideos.put("104", new ArrayList<>(Arrays.asList("1010", "1020")));
		}
		MediaStream full = (MediaStream) call(result("104", "0")::loadThumbnailAsync);
		assertEquals(Arrays.asList("104", "Stand-up", 2), Arrays.asList(full.getId(), full.getTitle(), full.getVideoCount()));
		assertFalse(ids(bundle()).contains("104"));

		ChannelController screen = new ChannelController(main);
		screen.setChannel(full);
		screen.subscribeToChannel();
		settle();
		// Subscribing replaces the screen's channel with the server's copy, a different object
		// that is also in the bundle.
		assertNotSame(full, screen.getChannel());
		assertTrue(bundle().contains(screen.getChannel()) && state("channels").contains("104"));
	}

	@Test
	public void linkedAccountGoesToItsEntryAndUnlinkingTakesItsChannelAway() throws Exception {
		MediaService service = service();
		AccountEntry facebook = entry(AccountType.ACCOUNT_TYPE_FACEBOOK);
		assertNull(facebook.getAccount());
		// Linking fills the personal entry of that type, and the returned ref carries the entry's
		// id.
		AccountRef ref = (AccountRef) call(cb -> service.addAccountAsync("fb-token", AccountType.ACCOUNT_TYPE_FACEBOOK, cb));
		assertEquals(Arrays.asList(facebook.getId(), facebook.getId()), Arrays.asList(ref.getId(), facebook.getAccount().getId()));
		call(cb -> service.addChannelAsync(facebook, cb));
		assertTrue(ids(bundle()).contains(facebook.getId()));

		assertEquals(true, call(cb -> service.removeAccountAsync(AccountType.ACCOUNT_TYPE_FACEBOOK, cb)));
		assertNull(facebook.getAccount());
		assertFalse(ids(bundle()).contains(facebook.getId()) || state("channels").contains(facebook.getId()));
		// Unlinking also removes the link from the server's accounts map.
		assertFalse(((Map) user.get("accounts")).containsKey("1"));
	}

	@Test
	public void accountTypeWithoutPersonalEntryIsNotLinked() throws Exception {
		// Google+ has no personal entry, so linking yields null; removeAccountAsync returns false
		// straight away for it and for YouTube.
		assertNull(call(cb -> service().addAccountAsync("token", AccountType.ACCOUNT_TYPE_GPLUS, cb)));
		assertFalse(service().removeAccountAsync(AccountType.ACCOUNT_TYPE_GPLUS, new Result()));
		assertFalse(service().removeAccountAsync(AccountType.ACCOUNT_TYPE_YOUTUBE, new Result()));
	}

	@Test
	public void justDiscoveredAndFeedbackReachTheServer() throws Exception {
		AccountRef twitter = (AccountRef) call(cb -> service().addAccountAsync("tw-token", AccountType.ACCOUNT_TYPE_TWITTER, cb));
		assertEquals(true, call(cb -> service().reportDiscoveredApps(Arrays.asList(twitter), cb)));
		assertEquals(Arrays.asList(twitter.getId()), state("discovered"));

		assertEquals(true, call(cb -> service().postFeedbackAsync("bug", "me@example.com", "Stops at start", "4", null, cb)));
		// A null extra still reaches the server as an extra key.
		assertEquals(map("type", "bug", "email_address", "me@example.com", "description", "Stops at start", "rate", "4", "extra", null),
				state("feedback").get(0));
	}

	@Test
	public void watchTimeAndVideoSentToAChannelReachTheServer() throws Exception {
		// The second post of the first two-post page of channel 101 supplies the video.
		VideoSource video = ((VideoPost) ((List) call(cb -> stream("101").loadStream(0, 2, cb))).get(1)).getVideo();
		assertEquals(true, call(cb -> service().sendWatchTime(video, 42.5f, cb)));
		assertEquals(42.5f, ((Map) user.get("watch_times")).get(video.getOriginalId()));

		assertEquals(true, call(cb -> service().sendToChannel(video, stream("102"), cb)));
		assertEquals(video.getOriginalId(), driver.server.channelVideos.get("102").get(0));
		// Sending to a search result that is not subscribed yields false.
		assertEquals(false, call(cb -> service().sendToChannel(video, result("103", "0"), cb)));
	}

	@Test
	public void badgeDropsByTheAmountNeverBelowZeroAndIsNotSentAtZero() throws Exception {
		service();
		// service() set the server badge to 3 while the topics screen was shown, so the session
		// starts at 3; 3 minus 2 gives 1, and 1 minus 5 floors at 0.
		assertEquals("3", UserSession.getInstance().getPreference("badge_count"));
		assertEquals(true, call(cb -> service().zeroBadgeAsync(2, cb)));
		assertEquals(Arrays.asList("1", 1), Arrays.asList(UserSession.getInstance().getPreference("badge_count"), user.get("badge")));
		assertEquals(true, call(cb -> service().zeroBadgeAsync(5, cb)));
		assertEquals(Arrays.asList("0", 0), Arrays.asList(UserSession.getInstance().getPreference("badge_count"), user.get("badge")));

		synchronized (driver.server) {
			// With the local count already 0, zeroBadgeAsync returns false and the server's 7
			// stays untouched.
			user.put("badge", 7);
		}
		assertFalse(service().zeroBadgeAsync(1, new Result()));
		settle();
		assertEquals(7, user.get("badge"));
	}

	@Test
	public void sessionHandsOutEntriesPromotionsMessagesAndTheDeepLinkedVideo() throws Exception {
		MediaService service = service();
		assertEquals(Arrays.asList(AccountType.ACCOUNT_TYPE_FACEBOOK, AccountType.ACCOUNT_TYPE_TWITTER, AccountType.ACCOUNT_TYPE_YOUTUBE),
				((List<AccountEntry>) ((PersonalChannelList) service.getPersonalChannels()).entries).stream()
						.map(AccountEntry::getAccountType).collect(Collectors.toList()));
		assertEquals("promo-103", ((JSONObject) service.getPromotions().get(0)).getString("id"));
		assertTrue(service.hasMessages() && service.hasUnreadMessages());
		service.clearApiHost();
		assertNull(service.getApiHost());

		assertNull(service.getDeepLinkChannel());
		// A VIEW intent with a link, passed through AppSession.getInstance, gives the service a
		// deep-link channel whose first post is video 1010.
		main.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/fz")));
		AppSession.getInstance(main);
		VideoPost post = (VideoPost) ((List) call(cb -> service.getDeepLinkChannel().loadStream(0, 1, cb))).get(0);
		assertEquals("1010", post.getVideo().getVersion());
	}

	@Test
	public void loginOrNewUserAnswerLackingItsConfigOrIdFailsAndAnAccountChannelNeedsNoAccounts() throws Exception {
		service();
		AppSettings app = AppSession.getInstance(main);
		Function<StubServer.Request, Object> login = driver.server.routes.get("/user/user_login/");
		Function<StubServer.Request, Object> create = driver.server.routes.get("/user/create_user/");
		// Routes are swapped inside try and restored in finally so a failing assertion cannot
		// leave later tests with altered routes.
		try {
			driver.server.routes.put("/user/user_login/", r -> {
				Map<String, Object> answer = (Map<String, Object>) login.apply(r);
				answer.remove("config");
				return answer;
			});
			// A create-user answer with only pref, and a login answer without config, each fail
			// with JSONException.
			driver.server.routes.put("/user/create_user/", r -> map("pref", new ArrayList<>()));
			assertTrue(run(app::startInitialDataLoad).error instanceof JSONException);
			assertTrue(run(app::createUserAsync).error instanceof JSONException);

			// A channel that names an account type still loads into the bundle when the login
			// answer has no accounts list.
			driver.server.routes.put("/user/user_login/", r -> {
				Map<String, Object> answer = (Map<String, Object>) login.apply(r);
				answer.remove("accounts");
				((List<Object>) answer.get("channels")).add(map("id", "fb-9", "type", "1", "account_type", 1));
				return answer;
			});
			assertTrue(ids(((MediaService) call(app::startInitialDataLoad)).getBundles().getContents()).contains("fb-9"));
		} finally {
			driver.server.routes.put("/user/user_login/", login);
			driver.server.routes.put("/user/create_user/", create);
		}
	}

	@Test
	public void signInLoginAndAccountLinkGoOverHttps() throws Exception {
		MediaService service = service();
		AppSettings app = AppSession.getInstance(main);
		ApiClient client = UserSession.httpClient;
		List<String> urls = new ArrayList<>();
		// Wraps the current client to record each URL; both post and request delegate, so the
		// app's behaviour is otherwise unchanged.
		UserSession.httpClient = new ApiClient() {
			@Override
			public ApiResponse post(String url, List params, List headers) throws ApiException {
				urls.add(url);
				return client.post(url, params, headers);
			}

			@Override
			public ApiResponse request(String url, List params, List headers) throws ApiException {
				urls.add(url);
				return client.request(url, params, headers);
			}
		};
		try {
			run(cb -> app.getUserService().signInAsync("nobody", "pw", cb));
			run(app::startInitialDataLoad);
			run(cb -> service.addAccountAsync("tw-token", AccountType.ACCOUNT_TYPE_TWITTER, cb));
		} finally {
			UserSession.httpClient = client;
		}
		// Only the three matching URLs are compared, each on its own host and all over https.
		assertEquals(Arrays.asList("https://app.example/user_data/secure/profile/signin/", "https://app.videoapp.example/user/user_login/",
				"https://app.streamhub.example/user/add_account/"),
				urls.stream().filter(url -> url.matches(".*/(signin|user_login|add_account)/")).collect(Collectors.toList()));
	}

	/** The session service as MainActivity hands it out, after one first launch of this class (badge 3). */
	private static MediaService service() throws Exception {
		if (driver == null) {
			driver = new AppDriver();
			// The callback runs for each activity the launch starts; on the topics screen every
			// server user's badge becomes 3 before the login that reads it.
			main = driver.launchToMain(2, activity -> {
				if (activity instanceof SelectTopicsActivity) {
					synchronized (driver.server) {
						driver.server.users.values().forEach(u -> u.put("badge", 3));
					}
				}
			});
			// Looked up by the session's id after launch, so it is the signed-in user's record in
			// the server map.
			user = driver.server.users.get(UserSession.getInstance().getUserId());
		}
		return MainActivity.getContentService();
	}

	private static SearchChannel result(String id, String type) throws Exception {
		return new SearchChannel(new JSONObject().put("channel_id", id).put("channel_type", type));
	}

	private static List bundle() throws Exception {
		return service().getBundles().getContents();
	}

	private static List<String> ids(List channels) {
		return ((List<ChannelInfo>) channels).stream().map(ChannelInfo::getId).collect(Collectors.toList());
	}

	private static MediaStream stream(String id) throws Exception {
		// Finds the bundle entry with that id; an unknown id makes indexOf give -1 and get then
		// throws.
		return (MediaStream) bundle().get(ids(bundle()).indexOf(id));
	}

	private static AccountEntry entry(AccountType type) throws Exception {
		for (AccountEntry entry : (List<AccountEntry>) ((PersonalChannelList) service().getPersonalChannels()).entries) {
			if (entry.getAccountType() == type) {
				return entry;
			}
		}
		return null;
	}

	private static List<Object> state(String key) {
		synchronized (driver.server) {
			// Copied under the server's lock so the caller can read it while the app keeps
			// changing the original; a missing key gives an empty list.
			return user.get(key) == null ? new ArrayList<>() : new ArrayList<>((List<?>) user.get(key));
		}
	}
}
