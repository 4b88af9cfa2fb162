// Stand-in for the app's backend, channel part: each user's channel list (seeded at the first login from
// the picked topics), channels the server builds on add_channel (no videos until get_channel has polled
// them BUILD_POLLS times), the social accounts linked to the personal channels, just-discovered notes,
// feedback, watch times, videos sent to channels and the badge, all kept on the StubServer's users
// (channels, own, polls, accounts, discovered, feedback, watch_times, badge).
package com.app.stub;

import static com.app.stub.StubServer.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Wraps the login and get_channel handlers already in the server's map, so install must run after
 * those are registered, and adds the rest. Per-user state lives under keys of the user's map and
 * is created on first use by state; handlers that find no user answer null. A user's own channels,
 * kept under own, shadow the server's shared channels of the same id. A channel made by
 * add_channel stays without videos until get_channel has counted its BUILD_POLLS polls down to
 * zero.
 */
final class ChannelRoutes {
	/** How many get_channel polls a channel built on add_channel answers before it has videos. */
	static final int BUILD_POLLS = 1;
	/** The account types the server links, 1 to 3. */
	private static final String[] NETWORKS = {"Facebook", "Twitter", "YouTube"};

	private ChannelRoutes() {
	}

	static void install(StubServer server) {
		Function<StubServer.Request, Object> login = server.routes.get("/user/user_login/");
		Function<StubServer.Request, Object> seeded = server.routes.get("/user/get_channel/");
		server.routes.put("/user/user_login/", request -> login(server, server.user(request), login.apply(request)));
		server.routes.put("/user/get_channel/", request -> getChannel(server, request, seeded));
		server.routes.put("/user/add_channel/", request -> addChannel(server, request));
		server.routes.put("/user/delete_channel/", request -> withUser(server, request, user ->
				map("status", channels(user).remove(request.get("channel_id")) ? "ok" : "not_found")));
		server.routes.put("/user/add_account/", request -> addAccount(server, request));
		server.routes.put("/user/remove_account/", request -> withUser(server, request, user -> {
			Map<String, Object> account = accounts(user).remove(request.get("type"));
			if (account == null) {
				return map("status", "not_linked");
			}
			channels(user).remove(account.get("id"));
			return map("status", "ok");
		}));
		server.routes.put("/user/just_discovered_app/", request -> withUser(server, request, user -> {
			List<Object> linked = new ArrayList<>();
			accounts(user).values().forEach(account -> linked.add(account.get("id")));
			boolean known = !request.all("account_id").isEmpty() && linked.containsAll(request.all("account_id"));
			if (known) {
				state(user, "discovered", ArrayList<Object>::new).addAll(request.all("account_id"));
			}
			return map("status", known ? "ok" : "unknown_account");
		}));
		server.routes.put("/user/send_to_channel/", request -> sendToChannel(server, request));
		server.routes.put("/user_data/user_feedback/", request -> withUser(server, request, user -> {
			state(user, "feedback", ArrayList<Object>::new).add(map("type", request.get("type"),
					"email_address", request.get("email_address"), "description", request.get("description"),
					"rate", request.get("rate"), "extra", request.get("extra")));
			return map("status", "ok");
		}));
		server.routes.put("/user_data/watch_time/", request -> withUser(server, request, user -> {
			if (!server.videos.containsKey(request.get("id"))) {
				return null;
			}
			state(user, "watch_times", LinkedHashMap<String, Object>::new).put(request.get("id"), Float.valueOf(request.get("time")));
			return map("status", "ok");
		}));
		server.routes.put("/user_data/zero_badge/", request -> withUser(server, request, user -> {
			String amount = request.get("amount");
			user.put("badge", amount == null ? 0 : Math.max(0, badge(user) - Integer.parseInt(amount)));
			return map("status", "success");
		}));
	}

	/** The user's own channel list, personal entries with their accounts, promotions of the other channels, the badge. */
	@SuppressWarnings("unchecked")
	private static Object login(StubServer server, Map<String, Object> user, Object answer) {
		if (answer == null) {
			return null;
		}
		Map<String, Object> login = (Map<String, Object>) answer;
		List<String> ids = state(user, "channels", () -> {
			List<String> seeded = new ArrayList<>();
			((List<Map<String, Object>>) login.get("channels")).forEach(channel -> seeded.add((String) channel.get("id")));
			return seeded;
		});
		List<Object> channels = new ArrayList<>();
		ids.forEach(id -> channels.add(channel(server, user, id)));
		List<Object> personal = new ArrayList<>();
		for (int type = 1; type <= NETWORKS.length; type++) {
			Map<String, Object> entry = new LinkedHashMap<>(accountChannel(server, user, type));
			if (accounts(user).containsKey(String.valueOf(type))) {
				entry.put("account", accounts(user).get(String.valueOf(type)));
			}
			personal.add(entry);
		}
		List<Object> promotions = new ArrayList<>();
		for (Map<String, Object> channel : server.channels.values()) {
			if (!ids.contains(channel.get("id")) && !"activity".equals(channel.get("type"))) {
				promotions.add(map("id", "promo-" + channel.get("id"), "channel_id", channel.get("id"),
						"title", channel.get("name"), "thumbnail", channel.get("thumb_url")));
			}
		}
		login.putAll(map("channels", channels, "personal", personal, "accounts", new ArrayList<>(accounts(user).values()),
				"promotion", promotions, "badge", String.valueOf(badge(user))));
		return login;
	}

	/** A channel the server is building gets its videos at its last poll; other channels as seeded. */
	private static Object getChannel(StubServer server, StubServer.Request request, Function<StubServer.Request, Object> seeded) {
		Map<String, Object> user = server.user(request);
		String id = request.get("channel_id");
		Map<String, Object> channel = user == null ? null : own(user).get(id);
		if (channel == null) {
			return seeded.apply(request);
		}
		Map<String, Integer> polls = state(user, "polls", LinkedHashMap<String, Integer>::new);
		if (polls.containsKey(id) && polls.merge(id, -1, Integer::sum) <= 0) {
			polls.remove(id);
			List<String> videos = feed(server);
			server.channelVideos.put(id, videos);
			channel.putAll(map("total_count", videos.size(), "video_count", videos.size()));
		}
		return map("channel", channel, "initial_data", server.initialData(server.channelVideos.get(id)));
	}

	/** Joins a channel to the user's list; one the server doesn't know is built with the colours sent. */
	private static Object addChannel(StubServer server, StubServer.Request request) {
		return withUser(server, request, user -> {
			String id = request.get("channel_id");
			Map<String, Object> channel = channel(server, user, id);
			if (channel == null) {
				channel = channel(server, id, request.get("type"), "Channel " + id, new ArrayList<String>(),
						colour(request.get("color")), colour(request.get("middle_color")), colour(request.get("top_color")));
				own(user).put(id, channel);
				state(user, "polls", LinkedHashMap<String, Integer>::new).put(id, BUILD_POLLS);
			}
			if (!channels(user).contains(id)) {
				channels(user).add(id);
			}
			return map("channel", channel);
		});
	}

	private static Object addAccount(StubServer server, StubServer.Request request) {
		return withUser(server, request, user -> {
			int type = request.get("type") == null ? 0 : Integer.parseInt(request.get("type"));
			if (type < 1 || type > NETWORKS.length || request.get("token") == null || request.get("token").isEmpty()) {
				return map("status", "error");
			}
			Object id = accountChannel(server, user, type).get("id");
			Map<String, Object> account = map("id", id, "type", type, "display_name", NETWORKS[type - 1] + " user " + user.get("user_id"),
					"photo", server.image("account-" + id));
			String status = accounts(user).put(String.valueOf(type), account) == null ? "0" : "1";
			Map<String, Object> answer = new LinkedHashMap<>(account);
			answer.put("status", status);
			return answer;
		});
	}

	/** Puts the video first in one of the user's channels. */
	private static Object sendToChannel(StubServer server, StubServer.Request request) {
		return withUser(server, request, user -> {
			String v = request.get("id");
			String id = request.get("channel_id");
			if (!server.videos.containsKey(v)) {
				return null;
			}
			if (!channels(user).contains(id)) {
				return map("status", "not_found");
			}
			List<String> videos = server.channelVideos.computeIfAbsent(id, k -> new ArrayList<>());
			videos.remove(v);
			videos.add(0, v);
			channel(server, user, id).putAll(map("total_count", videos.size(), "video_count", videos.size()));
			return map("status", "ok");
		});
	}

	/** The personal channel of one account type, with the first videos of the server as its feed. */
	private static Map<String, Object> accountChannel(StubServer server, Map<String, Object> user, int type) {
		String id = "account-" + user.get("user_id") + "-" + type;
		return own(user).computeIfAbsent(id, k -> {
			Map<String, Object> channel = channel(server, id, "1", NETWORKS[type - 1], feed(server), "#3b5998", "#3b5998", "#000000");
			channel.put("account_type", type);
			return channel;
		});
	}

	private static Map<String, Object> channel(StubServer server, String id, String type, String name, List<String> videos,
			String color, String middle, String top) {
		server.channelVideos.put(id, videos);
		return map("id", id, "name", name, "title", name, "type", type, "description", name, "color", color,
				"middle_color", middle, "top_color", top, "thumb_url", server.image("channel-" + id),
				"header_thumb", server.image("header-" + id), "overlay_thumb_url", "",
				"total_count", videos.size(), "video_count", videos.size());
	}

	private static Map<String, Object> channel(StubServer server, Map<String, Object> user, String id) {
		return own(user).containsKey(id) ? own(user).get(id) : server.channels.get(id);
	}

	private static List<String> feed(StubServer server) {
		List<String> ids = new ArrayList<>(server.videos.keySet());
		return new ArrayList<>(ids.subList(0, Math.min(3, ids.size())));
	}

	private static String colour(String hex) {
		return hex == null ? "#000000" : "#" + hex;
	}

	private static Object withUser(StubServer server, StubServer.Request request, Function<Map<String, Object>, Object> route) {
		Map<String, Object> user = server.user(request);
		return user == null ? null : route.apply(user);
	}

	private static List<String> channels(Map<String, Object> user) {
		return state(user, "channels", ArrayList<String>::new);
	}

	private static Map<String, Map<String, Object>> own(Map<String, Object> user) {
		return state(user, "own", LinkedHashMap<String, Map<String, Object>>::new);
	}

	private static Map<String, Map<String, Object>> accounts(Map<String, Object> user) {
		return state(user, "accounts", LinkedHashMap<String, Map<String, Object>>::new);
	}

	private static int badge(Map<String, Object> user) {
		return ((Number) user.getOrDefault("badge", 0)).intValue();
	}

	@SuppressWarnings("unchecked")
	private static <T> T state(Map<String, Object> user, String key, Supplier<T> initial) {
		return (T) user.computeIfAbsent(key, k -> initial.get());
	}
}
