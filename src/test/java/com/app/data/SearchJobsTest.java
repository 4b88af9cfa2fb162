/*
 * Tests the search, suggestion, bundle and topic jobs of the app settings against the stub server.
 * The server draws each image in a single colour, so a loaded thumbnail is checked by its first
 * pixel. Native graphics mode gives real bitmap pixels. One launch, made by app(), is shared
 * through static fields, and asynchronous results are collected through AppDriver.call.
 */
package com.app.data;

import static com.app.stub.AppDriver.await;
import static com.app.stub.AppDriver.call;
import static com.app.stub.StubServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.app.stub.AppDriver;
import com.app.stub.AppDriver.Result;
import com.app.stub.StubServer;
import com.app.vodioapp.ui.activities.SelectTopicsActivity;
import com.app.vodioapp.ui.channel.CachedImage;
import com.app.vodioapp.ui.channel.CachedImageRegistry;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest {
	private static AppDriver driver;
	private static AppSettings app;

	@Test
	public void searchFindsChannelsAndUsersWithTheirThumbnailsAndColours() throws Exception {
		AppSettings app = app();
		// The server's collections are changed while holding the server's own lock.
		synchronized (driver.server) {
			driver.server.channels.put("150", map("id", "150", "name", "Match Replays", "type", "5", "video_count", 0,
					"thumb_url", driver.server.image("channel-150")));
		}
		// The search result list holds channel results first and user results second.
		List<SearchChannel> channels = ((SearchResults) ((List) call(a -> app.searchUsersAsync("match", a))).get(0)).getItems();
		assertEquals(Arrays.asList("102", "150"), Arrays.asList(channels.get(0).getId(), channels.get(1).getId()));
		// For search channels the name is the video count text, such as "4 videos" for a channel
		// with four.
		assertEquals(Arrays.asList("4 videos", "0 videos"), Arrays.asList(channels.get(0).getName(), channels.get(1).getName()));
		assertEquals(Color.parseColor("#2e7d32"), channels.get(0).getBasicColor());
		assertEquals(colour(driver.server.image("channel-102")), pixel(call(channels.get(0)::loadThumbnail)));

		SearchChannel replays = channels.get(1);
		// The new channel has no colour field, so its colour is 0 until the thumbnail loads. After
		// that, all three colours take the thumbnail's colour.
		assertEquals(0, replays.getBasicColor());
		int thumb = colour(driver.server.image("channel-150"));
		assertEquals(thumb, pixel(call(replays::loadThumbnail)));
		assertEquals(Arrays.asList(thumb, thumb, thumb), Arrays.asList(replays.getBasicColor(), replays.getMiddleColor(), replays.getTopColor()));

		// Searching by the user's own id finds no channels and one user, whose type is "4".
		List results = (List) call(a -> app.searchUsersAsync(app.getUserId(), a));
		assertEquals(0, ((SearchResults) results.get(0)).getItems().size());
		SearchChannel user = (SearchChannel) ((SearchResults) results.get(1)).getItems().get(0);
		assertEquals(Arrays.asList(app.getUserId(), "4"), Arrays.asList(user.getId(), user.getType()));
		assertEquals(colour(driver.server.image("user-" + app.getUserId())), pixel(call(user::loadThumbnail)));
		assertEquals(colour(driver.server.image("user-" + app.getUserId())), user.getTopColor());

		// A result entry that is not an object makes getItems null, and a type "4" channel without
		// an image makes loadThumbnail return false.
		assertNull(new SearchResults(new JSONObject("{\"results\":[{\"channel_id\":\"1\"},7]}")).getItems());
		assertFalse(new SearchChannel(new JSONObject("{\"channel_type\":\"4\"}")).loadThumbnail(new Result()));
	}

	@Test
	public void suggestionsShowThroughCachedImages() throws Exception {
		AppSettings app = app();
		AtomicInteger hits = new AtomicInteger();
		byte[] png = StubServer.png(0x336699, 8, 8);
		synchronized (driver.server) {
			// The route answers null on its first hit and the PNG after that, counting every
			// request.
			driver.server.routes.put("/late/replays.png/", request -> hits.incrementAndGet() == 1 ? null : png);
			driver.server.topics.add(map("id", "9", "name", "Replays", "type", 0, "thumb_url", driver.server.baseUrl() + "/late/replays.png"));
		}
		List<SearchSource> suggestions = (List) call(app::getSearchSuggestionsAsync);
		assertEquals("News", suggestions.get(0).getTitle());
		assertEquals(Arrays.asList("World Today"), suggestions.get(0).getSearches());

		CachedImageRegistry registry = new CachedImageRegistry();
		CachedImage news = registry.getOrCreate(suggestions.get(0));
		// A suggestion with the same title gets the same CachedImage back from the registry.
		assertSame(news, registry.getOrCreate(new SearchSuggestion(new JSONObject("{\"title\":\"News\"}"))));
		List<Bitmap> shown = new ArrayList<>();
		news.setListener(shown::add);
		await(() -> !shown.isEmpty());
		assertEquals(colour(driver.server.image("topic-1")), shown.get(0).getPixel(0, 0));
		// Setting a listener after the load finished hands back the same bitmap again without
		// another load.
		news.setListener(shown::add);
		assertSame(shown.get(0), shown.get(1));

		// the first load fails; a listener set while it is pending starts none, the next one retries
		CachedImage replays = registry.getOrCreate(suggestions.stream().filter(s -> s.getTitle().equals("Replays")).findFirst().get());
		List<Bitmap> late = new ArrayList<>();
		await(() -> {
			replays.setListener(late::add);
			return !late.isEmpty();
		});
		// Two hits mean the failed load was retried exactly once.
		assertEquals(2, hits.get());
		assertEquals(0xff336699, late.get(0).getPixel(0, 0));
	}

	@Test
	public void bundlesAndPresetSubCategoriesCarryTheirLooks() throws Exception {
		AppSettings app = app();
		synchronized (driver.server) {
			driver.server.topics.add(map("id", "8", "name", "Local", "type", 0, "thumb_url", ""));
			driver.server.channels.put("180", map("id", "180", "name", "Town Hall", "type", "0", "topic_id", "8", "color", "#",
					"thumb_url", driver.server.image("channel-180")));
		}
		List<TopicBundleData> bundles = (List) call(app::getAppBundlesAsync);
		TopicBundleData news = bundle(bundles, "1"), comedy = bundle(bundles, "4"), local = bundle(bundles, "8");
		assertEquals(Arrays.asList("1", "News", BundleType.BUNDLE_TYPE_NORMAL, 0), Arrays.asList(news.getTopicId(), news.getTopicName(), news.getBundleType(), news.getImageType()));
		assertEquals(Color.parseColor("#1565c0"), news.getColor());
		assertEquals(colour(driver.server.image("topic-1")), pixel(call(news::loadThumbnail)));
		// Comedy and Local both come out black; Local's colour field is just "#".
		assertEquals(Arrays.asList(Color.BLACK, Color.BLACK), Arrays.asList(comedy.getColor(), local.getColor()));
		Result placeholder = new Result();
		// With an empty thumbnail URL, loadThumbnail answers true at once and fills the result
		// with a placeholder image.
		assertTrue(local.loadThumbnail(placeholder));
		assertNotNull(placeholder.value);

		List<TopicBundleData> presets = (List) call(app::getPresetChannelsAsync);
		TopicBundleData world = bundle(presets, "101");
		// Preset channels carry image type 1, while normal bundles carry 0.
		assertEquals(Arrays.asList("101", "World Today", 1), Arrays.asList(world.getTopicId(), world.getTopicName(), world.getImageType()));
		assertEquals(Color.parseColor("#1565c0"), world.getColor());
		assertEquals(colour(driver.server.image("channel-101")), pixel(call(world::loadThumbnail)));
	}

	@Test
	public void pickedTopicsShowTheirThumbnails() throws Exception {
		app();
		// The first launch picked two topics.
		List topics = SelectTopicsActivity.getSelectedTopics();
		assertEquals(2, topics.size());
		for (Object topic : topics) {
			Preference preference = (Preference) topic;
			assertEquals(colour(driver.server.image("topic-" + preference.getId())), pixel(call(preference::loadThumbnail)));
		}
	}

	/** The app as MainActivity gets it, after one first launch of this class. */
	private static AppSettings app() throws Exception {
		// Launches once, on the first call, and keeps the app settings for every later test.
		if (app == null) {
			driver = new AppDriver();
			app = AppSession.getInstance(driver.launchToMain());
		}
		return app;
	}

	private static TopicBundleData bundle(List<TopicBundleData> bundles, String id) {
		return bundles.stream().filter(b -> id.equals(b.getTopicId())).findFirst().get();
	}

	/** The server draws each image in one colour computed from its path. */
	private static int colour(String url) {
		// Keeps the low 24 bits of the path's hash and adds full alpha, so a path hash of
		// 0x12345678 gives the colour 0xff345678.
		return 0xff000000 | (URI.create(url).getPath().hashCode() & 0xffffff);
	}

	private static int pixel(Object bitmap) {
		return ((Bitmap) bitmap).getPixel(0, 0);
	}
}
