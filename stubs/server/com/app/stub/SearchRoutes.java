// Stand-in for the app's backend, search and discovery part: search over the server's own channels
// and users, the search page's suggestions, the app bundles (one per topic) and the preset channel
// sub-categories (one per channel), all built from the StubServer's state.
package com.app.stub;

import static com.app.stub.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchRoutes {
	private SearchRoutes() {
	}

	static void install(StubServer server) {
		server.routes.put("/user/search/", request -> search(server, request.get("q")));
		server.routes.put("/user/search_page/", request -> suggestions(server));
		server.routes.put("/channels/get_app_bundles/", request -> bundles(server));
		server.routes.put("/channels/get_preset_channels_sub_categories/", request -> subCategories(server));
	}

	/** A group of the channels whose name holds the text and a group of the users whose id holds it (type "4"). */
	private static Object search(StubServer server, String text) {
		if (text == null) {
			return null;
		}
		List<Object> channels = new ArrayList<>();
		for (Map<String, Object> channel : presets(server)) {
			if (String.valueOf(channel.get("name")).toLowerCase().contains(text.toLowerCase())) {
				Map<String, Object> item = new LinkedHashMap<>(channel);
				item.putAll(map("channel_id", channel.get("id"), "channel_type", channel.get("type"),
						"popularity_text", channel.get("video_count") + " videos"));
				channels.add(item);
			}
		}
		List<Object> users = new ArrayList<>();
		for (Map<String, Object> user : server.users.values()) {
			String id = (String) user.get("user_id");
			if (id.contains(text)) {
				users.add(map("channel_id", id, "channel_type", "4", "name", "User " + id,
						"popularity_text", ((List<?>) user.get("pref")).size() + " topics", "thumb_url", server.image("user-" + id)));
			}
		}
		return Arrays.asList(map("id", "channels", "name", "Channels", "results", channels),
				map("id", "users", "name", "Users", "results", users));
	}

	/** Per topic: its name, thumbnail and the names of its channels to search for. */
	private static Object suggestions(StubServer server) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> topic : server.topics) {
			List<Object> searches = new ArrayList<>();
			for (Map<String, Object> channel : presets(server)) {
				if (topic.get("id").equals(channel.get("topic_id"))) {
					searches.add(channel.get("name"));
				}
			}
			list.add(map("title", topic.get("name"), "thumbnail", topic.get("thumb_url"), "searchs", searches));
		}
		return list;
	}

	/** Per topic; its colour is its first channel's, "" without channels. */
	private static Object bundles(StubServer server) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> topic : server.topics) {
			Object color = null;
			for (Map<String, Object> channel : presets(server)) {
				if (color == null && topic.get("id").equals(channel.get("topic_id"))) {
					color = channel.get("color");
				}
			}
			list.add(bundle(topic.get("id"), topic.get("name"), color == null ? "" : color, 0, topic.get("thumb_url")));
		}
		return list;
	}

	private static Object subCategories(StubServer server) {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> channel : presets(server)) {
			list.add(bundle(channel.get("id"), channel.get("name"), channel.get("color"), 1, channel.get("thumb_url")));
		}
		return list;
	}

	private static Map<String, Object> bundle(Object id, Object name, Object color, int imageType, Object thumbUrl) {
		return map("topic_id", id, "topic_name", name, "topic_type", "0", "color", color, "image_type", imageType, "thumb_url", thumbUrl);
	}

	/** The channels a user can add: all but the activity channels. */
	private static List<Map<String, Object>> presets(StubServer server) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> channel : server.channels.values()) {
			if (!"activity".equals(channel.get("type"))) {
				list.add(channel);
			}
		}
		return list;
	}
}
