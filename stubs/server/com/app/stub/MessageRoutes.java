// Stand-in for the app's backend, messages part: each user's messages, kept newest first by their
// UTC "time" text, as get_user_messages answers them (the login sends the same list).
package com.app.stub;

import static com.app.stub.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class MessageRoutes {
	private static int nextId = 5000;

	private MessageRoutes() {
	}

	static void install(StubServer server) {
		server.routes.put("/user/get_user_messages/", request -> messages(server.users.get(request.get("u"))));
	}

	/**
	 * Adds a message for the user at the time: type 1 trending video (subject: a video id), 2 new
	 * channel (subject: a channel id), 3 new version (subject: the version's text).
	 */
	public static synchronized Map<String, Object> add(StubServer server, String userId, int type, String subject, Date time) {
		Map<String, Object> message = map("id", String.valueOf(nextId++), "type", type, "message", "", "time", StubServer.utc(time));
		if (type == 1) {
			Map<String, Object> video = server.videos.get(subject);
			message.putAll(map("title", video.get("title"), "url", video.get("url"), "thumbnail", video.get("thumbnail"),
					"info", map("initial_data", server.initialData(Arrays.asList(subject)))));
		} else if (type == 2) {
			Map<String, Object> channel = server.channels.get(subject);
			message.putAll(map("title", channel.get("name"), "thumbnail", channel.get("thumb_url"),
					"info", map("topic_id", channel.get("topic_id"))));
		} else {
			message.put("title", subject);
		}
		synchronized (server) {
			List<Object> list = messages(server.users.get(userId));
			list.add(message);
			list.sort(Comparator.comparing(m -> (String) ((Map<?, ?>) m).get("time")).reversed());
		}
		return message;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> messages(Map<String, Object> user) {
		return user == null ? null : (List<Object>) user.computeIfAbsent("messages", k -> new ArrayList<Object>());
	}
}
