/*
 * Tests the message list built by the content service. Messages come from login and from the
 * server through fillMessages, are kept in the message cache, and are listed newest first, each as
 * a class chosen by its type. The tests share one launch kept in static fields and run in name
 * order, because later ones change the cache the earlier ones read.
 */
package com.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.app.stub.AppDriver;
import com.app.stub.MessageRoutes;
import com.app.stub.StubServer;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.channel.MessagesSection;
import com.app.vodioapp.ui.channel.VideoChannel;
import com.crittercism.app.Crittercism;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

// One launch for the class; the later tests change the cache, so they run after the first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest {
	/**
	 * Shared by every test so that the server and the session persist from one test to the next.
	 */
	private static AppDriver driver;
	private static Activity main;

	private static MediaService launch() throws Exception {
		// Launches only on the first call; later calls return the same service.
		if (driver == null) {
			driver = new AppDriver();
			main = driver.launchToMain(0, activity -> {});
		}
		return MainActivity.getContentService();
	}

	/** Adds server messages (type, subject, minutes from now), then fillMessages until it answers. */
	private static List<String> loadAll(MediaService service, Object... typeSubjectMinutes) throws Exception {
		// Arguments come in groups of three, and each publish time is now plus the given minutes.
		// For example, the groups with 1 and 3 minutes are dated two minutes apart.
		List<String> ids = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < typeSubjectMinutes.length; i += 3) {
			ids.add((String) MessageRoutes.add(driver.server, UserSession.getInstance().getUserId(), (Integer) typeSubjectMinutes[i],
					(String) typeSubjectMinutes[i + 1], new Date(now + 60000L * (Integer) typeSubjectMinutes[i + 2])).get("id"));
		}
		// The service answers through a callback, and true means the load finished without error.
		assertEquals(true, AppDriver.call(service::fillMessages));
		return ids;
	}

	private static List<String> ids(List playlist) {
		List<String> ids = new ArrayList<>();
		for (Object message : playlist) {
			ids.add(((MediaInfo) message).getId());
		}
		return ids;
	}

	@Test
	public void messagesFromLoginAndLoadAllAreListedNewestFirstAndTrendingOnesShown() throws Exception {
		MediaService service = launch();
		// The login message is the first entry in the user's message list on the stub server.
		Map<String, Object> login = (Map<String, Object>) ((List<?>) driver.server.users.get(UserSession.getInstance().getUserId()).get("messages")).get(0);
		assertTrue(ids(service.getMessages()).contains(login.get("id")));

		List<String> added = loadAll(service, 1, "1020", 1, 2, "102", 2, 3, "2.1", 3);
		List playlist = service.getMessages();
		// Added at +1, +2 and +3 minutes, the messages of types 1, 2 and 3 come back in the order
		// type 3, type 2, type 1, followed by the login message. The next line therefore pairs
		// type 3 with NewVersionBundle, type 2 with NewChannelMessage and type 1 with
		// TrendingBundle.
		assertEquals(List.of(added.get(2), added.get(1), added.get(0), login.get("id")), ids(playlist).subList(0, 4));
		assertTrue(playlist.get(0) instanceof NewVersionBundle && playlist.get(1) instanceof NewChannelMessage && playlist.get(2) instanceof TrendingBundle);
		assertEquals("2", ((NewChannelMessage) playlist.get(1)).getSubtitle());
		for (int i = 1; i < playlist.size(); i++) {
			assertFalse(((MediaInfo) playlist.get(i)).getPublishDate().after(((MediaInfo) playlist.get(i - 1)).getPublishDate()));
		}

		MessagesSection section = new MessagesSection(main);
		// The section shows two items, the first a channel built from the trending message's
		// subject "1020".
		assertEquals(2, section.getItemCount());
		assertTrue(section.getItem(0) instanceof VideoChannel);
		assertEquals("1020", section.getItem(0).getSource().getVersion());
	}

	@Test
	public void olderThanClearTimeBadRowsAndBadTimesAreLeftOut() throws Exception {
		MediaService service = launch();
		MessageCache cache = UserSession.getInstance().messageCache;
		// The third message is dated a year in the past, earlier than the user's joined date, so
		// it is not listed.
		List<String> added = loadAll(service, 3, "2.2", 10, 3, "2.3", 20, 3, "before joining", -60 * 24 * 365);
		assertFalse(ids(service.getMessages()).contains(added.get(2)));

		// With the joined date moved 15 minutes ahead, the +10 minute message drops out and only
		// the +20 minute one remains. The row holding malformed JSON is skipped rather than
		// breaking the list.
		cache.setJoinedDate(new Date(System.currentTimeMillis() + 15 * 60000));
		cache.getWritableDatabase().execSQL("insert into messages (key, time, content) values (?, ?, ?)",
				new Object[] {"bad", "2999-01-01 00:00:00", "{not json"});
		assertEquals(List.of(added.get(1)), ids(service.getMessages()));

		// A message whose time does not parse makes insertMessages return false and adds one
		// handled exception to Crittercism.
		int reported = Crittercism.getHandledExceptions().size();
		assertFalse(cache.insertMessages(new JSONArray("[{\"id\":\"x\",\"type\":3,\"time\":\"soon\"}]")));
		assertEquals(reported + 1, Crittercism.getHandledExceptions().size());
	}

	@Test
	public void unreadStateFollowsClearInsertAndReset() throws Exception {
		MediaService service = launch();
		MessageCache cache = UserSession.getInstance().messageCache;
		// Clearing leaves nothing listed and nothing unread, and a new insert marks the list
		// unread. Reset then drops the unread state while keeping rows listed.
		cache.clear();
		assertEquals(List.of(), service.getMessages());
		assertFalse(service.hasUnreadMessages());
		cache.insertMessages(new JSONArray("[{\"id\":\"n\",\"type\":3,\"time\":\"" + StubServer.utc(new Date()) + "\"}]"));
		assertTrue(service.hasUnreadMessages());
		cache.reset();
		assertFalse(service.hasUnreadMessages());
		assertEquals(Set.of("n", "9999999"), new HashSet<>(ids(service.getMessages())));
	}
}
