// Stand-in for the app's backend, account part: sign-up (multipart, optional photo), sign-in and
// sign-out, the username check, password reset requests, each user's notification settings and
// device tokens, all kept on the StubServer's users (username, password, first_name, last_name,
// email, photo bytes, resets, editorial_notification, personal_notification, devices).
package com.app.stub;

import static com.app.stub.StubServer.map;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers one handler per path in the server's routes map; each takes the parsed request and
 * returns what the server answers with. Handlers answer an error map when the request's user is
 * missing or a check fails, and the photo path answers the stored bytes or null. Users are matched
 * by username or email without regard to case, so names that differ only in case count as taken.
 */
final class AccountRoutes {
	private AccountRoutes() {
	}

	static void install(StubServer server) {
		server.routes.put("/user_data/secure/profile/create/", request -> register(server, request));
		server.routes.put("/user_data/secure/profile/signin/", request -> signIn(server, request));
		server.routes.put("/user_data/secure/profile/signout/", request -> server.user(request) == null
				? map("error", "Unknown user") : map("status", "ok"));
		server.routes.put("/user/is_taken/", request -> map("users", named(server, "username", request.get("username")).size()));
		server.routes.put("/user/psw/reset/", request -> reset(server, request.get("email")));
		server.routes.put("/user/configure/", request -> configure(server, request));
		server.routes.put("/user_data/update_device_token/", request -> updateDevice(server, request));
		server.routes.put("/user/photo/", request -> {
			Map<String, Object> user = server.users.get(request.get("id"));
			return user == null || user.get("photo") == null ? null : user.get("photo");
		});
	}

	/** The anonymous user of user_id becomes a registered one; its device ids are recorded. */
	private static Object register(StubServer server, StubServer.Request request) {
		Map<String, Object> user = server.user(request);
		String username = request.get("username");
		if (user == null || user.get("username") != null) {
			return map("error", user == null ? "Unknown user" : "Already registered");
		}
		if (username == null || username.isEmpty() || request.get("password") == null || request.get("email") == null) {
			return map("error", "Username, password and email are required");
		}
		if (!named(server, "username", username).isEmpty()) {
			return map("error", "Username is taken");
		}
		for (String key : new String[] {"username", "password", "email", "first_name", "last_name"}) {
			user.put(key, request.get(key) == null ? "" : request.get(key));
		}
		if (request.get("photo") != null) {
			user.put("photo", request.get("photo").getBytes(StandardCharsets.ISO_8859_1));
		}
		if (request.get("token") != null) {
			updateDevice(server, request);
		}
		return profile(server, user);
	}

	private static Object signIn(StubServer server, StubServer.Request request) {
		List<Map<String, Object>> found = named(server, "username", request.get("username"));
		if (found.isEmpty() || !found.get(0).get("password").equals(request.get("password"))) {
			return map("error", "Wrong username or password");
		}
		return profile(server, found.get(0));
	}

	private static Map<String, Object> profile(StubServer server, Map<String, Object> user) {
		Map<String, Object> profile = map("id", user.get("user_id"), "username", user.get("username"),
				"first_name", user.get("first_name"), "last_name", user.get("last_name"), "email", user.get("email"));
		if (user.get("photo") != null) {
			profile.put("photo", server.baseUrl() + "/user/photo/?id=" + user.get("user_id"));
		}
		return profile;
	}

	@SuppressWarnings("unchecked")
	private static Object reset(StubServer server, String email) {
		List<Map<String, Object>> found = named(server, "email", email);
		if (found.isEmpty()) {
			return map("error", "No user with this email");
		}
		((List<Object>) found.get(0).computeIfAbsent("resets", k -> new ArrayList<Object>())).add(StubServer.utc(new Date()));
		return map("status", "ok");
	}

	private static Object configure(StubServer server, StubServer.Request request) {
		Map<String, Object> user = server.user(request);
		if (user == null) {
			return map("error", "Unknown user");
		}
		for (String key : new String[] {"editorial_notification", "personal_notification"}) {
			if (request.get(key) != null) {
				user.put(key, "1".equals(request.get(key)));
			}
		}
		return map("status", "ok");
	}

	/** Replaces the user's device with the old ids by the new ids. */
	@SuppressWarnings("unchecked")
	private static Object updateDevice(StubServer server, StubServer.Request request) {
		Map<String, Object> user = server.user(request);
		if (user == null || request.get("token") == null || request.get("registration_id") == null) {
			return map("error", "Unknown user or device");
		}
		List<Map<String, Object>> devices = (List<Map<String, Object>>) user.computeIfAbsent("devices", k -> new ArrayList<Object>());
		devices.removeIf(device -> device.get("token").equals(request.get("old_token"))
				|| device.get("registration_id").equals(request.get("old_registration_id"))
				|| device.get("token").equals(request.get("token")));
		devices.add(map("token", request.get("token"), "registration_id", request.get("registration_id")));
		return map("status", "ok");
	}

	private static List<Map<String, Object>> named(StubServer server, String key, String value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> user : server.users.values()) {
			if (value != null && user.get(key) != null && value.equalsIgnoreCase(user.get(key).toString())) {
				found.add(user);
			}
		}
		return found;
	}
}
