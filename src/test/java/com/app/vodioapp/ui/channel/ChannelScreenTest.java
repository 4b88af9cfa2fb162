/*
 * Tests ChannelController, the items and sources it gives, and TutorialManager on the app that
 * service() launches on the stub server. Each test builds controllers on that launch's
 * MainActivity and drives them. It lets the work finish with settle(), then asserts on the results
 * and on what recorder proxies heard. driver and main are static and set only while driver is
 * null, so later tests reuse that one launch and whatever state earlier tests left in it.
 */
package com.app.vodioapp.ui.channel;

import static com.app.data.ActivityType.*;
import static com.app.stub.AppDriver.call;
import static com.app.stub.AppDriver.settle;
import static com.app.stub.StubServer.map;
import static com.app.vodio.R.drawable.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.os.*;

import com.app.analytics.Analytics;
import com.app.data.*;
import com.app.stub.*;
import com.app.vodioapp.ui.activities.MainActivity;
import com.app.vodioapp.ui.activities.SelectTopicsActivity;
import com.app.vodioapp.ui.controls.ChannelFragmentView;
import com.app.vodioapp.ui.util.ImageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelScreenTest {
	private static AppDriver driver;
	private static Activity main;
	/**
	 * Holds one "name:method" per recorder call, in call order. args keeps each method's latest
	 * last argument, so a later call overwrites an earlier one.
	 */
	private final List<String> events = new ArrayList<>();
	private final Map<String, Object> args = new HashMap<>();

	@Test
	public void setChannelGivesSlotsImagesAndObserversInOrder() throws Exception {
		ChannelController controller = controller("101", "a", "b");
		settle();
		assertEquals(asList(4, null, 64, 12), asList(controller.getItemCount(), controller.getItem(0),
				controller.getHeaderBitmap().getWidth(), ((Bitmap) args.get("onBackgroundLoaded")).getWidth()));
		assertTrue(events.containsAll(asList("a:onChannelSet", "a:onBackgroundLoaded", "a:onHeaderChanged")));
		// Observers are told in the order they were added: every a event sits at an even index,
		// with b's copy right after it.
		for (int i = 0; i < events.size(); i += 2) {
			assertEquals(events.get(i).replace("a:", "b:"), events.get(i + 1));
		}
		controller("102", "a");
		// 102's thumb_url is blank, so its background should equal channel_overlay passed through
		// applyCount and resizeBitmap with these arguments.
		Bitmap counted = ImageUtil.applyCount(4, BitmapFactory.decodeResource(main.getResources(), channel_overlay));
		assertTrue(ImageUtil.resizeBitmap(counted, 9).sameAs((Bitmap) args.get("onBackgroundLoaded")));
	}

	@Test
	public void sponsoredChannelGetsItsAccountBadge() throws Exception {
		String account = service().addAccount("fb-token", AccountType.ACCOUNT_TYPE_FACEBOOK).getId();
		String user = MainActivity.getAppSettings().getUserId();
		// Adds the account as the user's channel directly on the stub server, so the next login
		// lists it among the bundles.
		new URL(driver.server.baseUrl() + "/user/add_channel/?user_id=" + user + "&channel_id=" + account).openStream().close();
		MediaStream sponsored = stream(AppSession.login(null), account);
		ChannelController controller = new ChannelController(main);
		controller.setChannelInfo(sponsored);
		controller.addObserver(recorder(ChannelObserver.class, "a"));
		controller.setChannel(sponsored);
		settle();
		assertEquals(asList("Facebook user " + user, 48, 64), asList(controller.getTitle(),
				((Bitmap) args.get("onBadgeLoaded")).getWidth(), ((Bitmap) args.get("onThumbnailLoaded")).getWidth()));
	}

	@Test
	public void loadVideosAndReloadPageFillTheWindow() throws Exception {
		ChannelController controller = controller("102", "a");
		// Window (1, 3) fills slots 1 to 3 and leaves slot 0 null. loadVideos(0, 1) then fills
		// slot 0, which makes four onItemLoaded in all.
		controller.setWindow(1, 3);
		controller.reloadPage();
		settle();
		assertEquals(asList(null, "Training ground", "Derby highlights", "Coach interview"), titles(controller));
		assertEquals(asList(controller, 3), asList(controller.getItem(3).getHost(), controller.getItem(3).getId()));
		controller.loadVideos(0, 1);
		settle();
		assertEquals("Late winner", controller.getItem(0).getTitle());
		assertEquals(4, Collections.frequency(events, "a:onItemLoaded"));
	}

	@Test
	public void itemWithoutThumbnailLeavesAndReloadsOnlyAWindow() throws Exception {
		// Video 1010 has no thumbnail, so once the view loads the page that item is removed and
		// three titles stay.
		ChannelController inside = shown("101", "a");
		assertTrue(events.contains("a:onItemRemoved"));
		assertEquals(asList("Markets at noon", "City council vote", "Weather week ahead"), titles(inside));
		ChannelController outside = shown("102");
		// Reloading only slot 3, video 1023, which has no thumbnail, drops it; the first three
		// items stay.
		outside.loadVideos(3, 1);
		settle();
		assertEquals(asList("Late winner", "Training ground", "Derby highlights"), titles(outside));
	}

	@Test
	public void videoChannelHoldsThumbnailsWhileListened() throws Exception {
		VideoItem item = page("102").getItem(0);
		ItemChangeListener listener = recorder(ItemChangeListener.class, "l");
		// Adding a listener loads the thumbnail and avatar with one onItemChanged. Removing the
		// last listener drops both images again.
		item.addChangeListener(listener);
		settle();
		assertEquals(asList(true, 64, 100), asList(item.isReady(), item.getThumbnail().getWidth(), item.getAvatar().getWidth()));
		assertEquals(asList("l:onItemChanged"), events);
		item.removeChangeListener(listener);
		assertEquals(asList(false, null, null), asList(item.isReady(), item.getThumbnail(), item.getAvatar()));
	}

	@Test
	public void activityTogglesReachStoreItemAndAnalytics() throws Exception {
		ChannelController page = page("102");
		VideoItem item = page.getItem(0);
		VideoItemListener second = (heard, type) -> events.add("second");
		item.addActionListener((heard, type) -> events.add("first:" + type));
		item.addActionListener(second);
		// Each row holds the activity set, the play count then expected, the overlay, and the
		// event name. The last row sets ACTIVITY_THUMBSUP again and undoes it: the count falls
		// from 15 back to 11 and the thumbs-down overlay returns.
		Object[][] steps = {{ACTIVITY_WATCHED, 1, channel_view_video_cell_indicator_watched, "Activity Watched"},
				{ACTIVITY_FAVORITE, 3, channel_view_video_cell_indicator_watchlater, "Activity Watch Later"},
				{ACTIVITY_THUMBSDOWN, 11, channel_view_video_cell_indicator_thumb_down, "Activity Thumb Down"},
				{ACTIVITY_THUMBSUP, 15, channel_view_video_cell_indicator_thumb_up, "Activity Thumb Up"},
				{ACTIVITY_THUMBSUP, 11, channel_view_video_cell_indicator_thumb_down, "Activity Thumb Up"}};
		for (Object[] step : steps) {
			item.setActivityType((ActivityType) step[0]);
			List<Analytics.Event> tracked = Analytics.getEvents(MainActivity.getAppSettings().getUserId());
			Analytics.Event last = tracked.get(tracked.size() - 1);
			// Value must match isActivityEnabled, read from the item after the toggle.
			assertEquals(asList(step[1], step[3], String.valueOf(item.isActivityEnabled((ActivityType) step[0]))),
					asList(item.getSource().getPlayCount(), last.name, last.properties.get("Value")));
			assertTrue(is(item.getOverlay(), (Integer) step[2]));
		}
		item.removeActionListener(second);
		item.setActivityType(ACTIVITY_SHARED);
		// 27 is 16 more than the 11 the steps left. The events total 2 * 5 + 1 = 11, since both
		// listeners heard the five steps and only the first heard the share.
		assertEquals(asList(27, 2 * steps.length + 1, "first:ACTIVITY_SHARED"),
				asList(item.getSource().getPlayCount(), events.size(), events.get(events.size() - 1)));
		// 1020: ribbon 1, post type 1, video type 1; 1021 (shared only): ribbon 0, post type 99, video type 4.
		assertTrue(is(item.getPlaceholder(), channel_view_video_cell_trending_ribbon) && is(item.getStartIcon(), video_post_source_rss)
				&& is(item.getEndIcon(), null));
		item = page.getItem(1);
		assertTrue(is(item.getOverlay(), null) && is(item.getPlaceholder(), null) && is(item.getStartIcon(), video_post_source_vodio)
				&& is(item.getEndIcon(), video_water_mark_youtube));
	}

	@Test
	public void activityChannelRefreshesOnItsType() throws Exception {
		ChannelController favorites = controller("favorite", "favorite");
		controller("watched", "watched");
		int before = favorites.getItemCount();
		VideoItem item = page("101").getItem(2);
		// A reload puts 1012 first in favorites. The second set takes it out with no reload or
		// settle, and watched gets no onRefreshed.
		item.setActivityType(ACTIVITY_FAVORITE);
		favorites.reloadPage();
		assertEquals(asList(before + 1, item.getTitle()), asList(favorites.getItemCount(), favorites.getItem(0).getTitle()));
		item.setActivityType(ACTIVITY_FAVORITE);
		assertEquals(before, favorites.getItemCount());
		assertEquals(2, Collections.frequency(events, "favorite:onRefreshed"));
		assertFalse(events.contains("watched:onRefreshed"));
	}

	@Test
	public void loginActivitiesFillTheLocalStore() throws Exception {
		ChannelController page = page("102");
		// service() made 1021 shared and 1022 a favorite. Their counts, 16 and 2, match what the
		// toggle test sees sharing and favoriting add.
		assertEquals(asList(16, 2), asList(page.getItem(1).getSource().getPlayCount(), page.getItem(2).getSource().getPlayCount()));
		assertTrue(titles(page("favorite")).contains("Derby highlights"));
	}

	@Test
	public void formatsFromProcessUrlAfterFetchKeptFiveMinutes() throws Exception {
		ChannelController page = page("101");
		for (int i = 0; i < 2; i++) {
			// Item i of channel 101 is video 101i, whose 720p file is served under /media/.
			List<VideoFormat> formats = (List<VideoFormat>) call(page.getItem(i).getSource()::loadFormats);
			assertEquals(asList("360p", "720p", driver.server.baseUrl() + "/media/101" + i + "-720.mp4"),
					asList(formats.get(0).name, formats.get(1).name, formats.get(1).url));
		}
		VideoSource video = page.getItem(2).getSource();
		Object formats = call(video::loadFormats);
		// fetchTime belongs to com.app.data.VideoItem, so the source must be one. An age of
		// 299,000 ms keeps the cached list, while 300,000 ms (five minutes) fetches a new one.
		fetchTime().set(video, new Date(System.currentTimeMillis() - 299000));
		assertSame(formats, call(video::loadFormats));
		fetchTime().set(video, new Date(System.currentTimeMillis() - 300000));
		assertNotSame(formats, call(video::loadFormats));
	}

	@Test
	public void descriptionUrlDownloadAndRefresh() throws Exception {
		VideoSource video = page("102").getItem(1).getSource();
		assertEquals(driver.server.videos.get("1021").get("url"), call(video::fetchDescription));
		List formats = (List) call(video::loadFormats);
		File file = (File) call(cb -> video.download(formats, "720p", cb));
		assertEquals("video 1021-720.mp4", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// Asking for a format name that is not in the list yields null.
		assertNull(call(cb -> video.download(formats, "1080p", cb)));
		// With the fetch time at the epoch, refresh() is expected to return true and, once
		// settled, to store a new time.
		fetchTime().set(video, new Date(0));
		assertTrue(video.refresh());
		settle();
		assertTrue(((Date) fetchTime().get(video)).getTime() > 0);
	}

	@Test
	public void tutorialShowsUntilMarkedAndAfterReset() throws Exception {
		service();
		TutorialManager tutorials = new TutorialManager(main);
		List<Boolean> seen = new ArrayList<>();
		// The listener records whether swipe shows each time it is told: false after markShown,
		// then true after resetTutorials.
		tutorials.addListener(() -> seen.add(tutorials.shouldShow("swipe")));
		assertTrue(tutorials.shouldShow("swipe") && tutorials.shouldShow("share"));
		tutorials.markShown("swipe");
		// A new manager also skips swipe, so markShown outlives the instance.
		assertEquals(asList(false, true), asList(new TutorialManager(main).shouldShow("swipe"), tutorials.shouldShow("share")));
		tutorials.resetTutorials();
		assertEquals(asList(false, true), seen);
	}

	/** After one launch: 1010 and 1023 lack a thumbnail, 102 an image, 1021's post has source 99; 1022 is a favorite, 1021 shared. */
	private static MediaService service() throws Exception {
		// Server data changes before the first launch, so the login and page loads see these gaps.
		if (driver == null) {
			driver = new AppDriver();
			StubServer server = driver.server;
			server.videos.get("1010").remove("thumbnail");
			server.videos.get("1023").remove("thumbnail");
			server.channels.get("102").put("thumb_url", "");
			server.posts.get("1021").put("type", 99);
			// While the topics screen is up, before done is clicked, every user gets a shared 1021
			// and a favorite 1022 with its post. This is written under the server's lock.
			main = driver.launchToMain(2, activity -> {
				if (activity instanceof SelectTopicsActivity) {
					synchronized (server) {
						server.users.values().forEach(user -> user.put("activities", map("shared", asList(map("video", server.videos.get("1021"))),
								"favorite", asList(map("video", server.videos.get("1022"), "post", server.posts.get("1022"))))));
					}
				}
			});
		}
		return MainActivity.getContentService();
	}

	private static MediaStream stream(MediaService service, String id) {
		// get() throws when no id matches, and any content that is not a MediaStream fails the
		// cast.
		return (MediaStream) service.getBundles().getContents().stream().filter(s -> ((MediaStream) s).getId().equals(id)).findFirst().get();
	}

	private ChannelController controller(String id, String... observers) throws Exception {
		MediaStream stream = stream(service(), id);
		ChannelController controller = new ChannelController(main);
		for (String name : observers) {
			// Observers go on before setChannel so they hear the events it starts, such as
			// onChannelSet.
			controller.addObserver(recorder(ChannelObserver.class, name));
		}
		controller.setChannel(stream);
		return controller;
	}

	/** Shown as MainActivity shows its own. */
	private ChannelController shown(String id, String... observers) throws Exception {
		ChannelController controller = controller(id, observers);
		// The view is not kept. Building it starts the loading, and settle() lets that loading
		// finish.
		new ChannelFragmentView(main, controller, new Handler(Looper.getMainLooper()));
		settle();
		return controller;
	}

	private ChannelController page(String id) throws Exception {
		ChannelController controller = controller(id);
		controller.reloadPage();
		settle();
		return controller;
	}

	private static List<String> titles(ChannelController c) {
		return IntStream.range(0, c.getItemCount()).mapToObj(i -> c.getItem(i) == null ? null : c.getItem(i).getTitle()).collect(Collectors.toList());
	}

	private static boolean is(Drawable drawable, Integer id) {
		// Drawables from one resource share a ConstantState. A null id expects no drawable.
		return id == null ? drawable == null : drawable.getConstantState() == main.getResources().getDrawable(id).getConstantState();
	}

	private static Field fetchTime() throws Exception {
		Field field = com.app.data.VideoItem.class.getDeclaredField("fetchTime");
		field.setAccessible(true);
		return field;
	}

	/** Records each call as "name:method" and the last argument of each method. */
	private <T> T recorder(Class<T> type, String name) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) -> {
			// Object methods are answered but not recorded: equals and hashCode by identity, and
			// toString with the name. This lets listeners be kept in collections and removed.
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == arguments[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : name;
			}
			events.add(name + ":" + method.getName());
			if (arguments != null) {
				args.put(method.getName(), arguments[arguments.length - 1]);
			}
			// Each method answers null, so a recorded interface method must not return a
			// primitive.
			return null;
		}));
	}
}
