// Stand-in for the app's backend: a small HTTP server (JDK HttpServer) on 127.0.0.1 with in-memory
// state. Tests start it and set System property "app.server" to baseUrl(); the app then sends every
// request here keeping path and query, so requests are routed on the path only.
package com.app.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
	/** One request's input: query and form fields (repeated names kept in order) and headers. */
	public static final class Request {
		public final String path;
		public final Map<String, List<String>> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new LinkedHashMap<>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		public List<String> all(String name) {
			List<String> values = params.get(name);
			return values == null ? new ArrayList<String>() : values;
		}

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
	}

	/** Users by id: user_id, date_joined, pref (topic ids), messages, activities. */
	public final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	/** Topics offered at sign-up: id, name, type, thumb_url. */
	public final List<Map<String, Object>> topics = new ArrayList<>();
	/** Channels by id, as the app reads them. */
	public final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
	/** Videos by id ("v"), and the post ("p") that shares each video, by video id. */
	public final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
	public final Map<String, Map<String, Object>> posts = new LinkedHashMap<>();
	/** Video ids of each channel, newest first. */
	public final Map<String, List<String>> channelVideos = new LinkedHashMap<>();
	public final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
	/** The login's "app_metadata": the ad schedule and the trial policy. */
	public final Map<String, Object> appMetadata = map(
			"schedule", map("days_limit", 3, "unit_ids", map("primary_id", "ad-primary", "secondary_id", "ad-secondary",
					"third_id", "ad-third", "first_usage_id", "ad-first-usage", "first_banner_id", "ad-banner-1",
					"second_banner_id", "ad-banner-2")),
			"policy", map("trial_limit", 7, "video_limit", 5, "total_slots", 7, "purchases", Arrays.asList("full_access")));

	private final HttpServer server;
	private int nextId = 1000;

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		}));
		server.createContext("/", this::handle);
		seed();
		routes.put("/user/create_user/", this::createUser);
		routes.put("/user/user_login/", this::login);
		routes.put("/user/get_channel/", this::getChannel);
		routes.put("/video/get_videos_posts/", this::videoPosts);
		routes.put("/video/fetch/", this::fetch);
		routes.put("/video/process/", this::process);
		routes.put("/video/url/", this::videoUrl);
		SearchRoutes.install(this);
		AccountRoutes.install(this);
		MessageRoutes.install(this);
		ChannelRoutes.install(this);
		VideoRoutes.install(this);
	}

	public static StubServer start() {
		try {
			StubServer stub = new StubServer();
			stub.server.start();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void seed() {
		String[] topicNames = {"News", "Sports", "Music", "Comedy"};
		for (int i = 0; i < topicNames.length; i++) {
			topics.add(map("id", String.valueOf(i + 1), "name", topicNames[i], "type", 0, "thumb_url", image("topic-" + (i + 1))));
		}
		String[][] seeds = {
				{"101", "World Today", "1", "#1565c0", "Morning briefing|Markets at noon|City council vote|Weather week ahead"},
				{"102", "Match Day", "2", "#2e7d32", "Late winner|Training ground|Derby highlights|Coach interview"},
				{"103", "Live Sessions", "3", "#c62828", "Acoustic set|Studio tour|Drum solo|Encore"}};
		for (String[] seed : seeds) {
			String id = seed[0];
			List<String> ids = new ArrayList<>();
			String[] titles = seed[4].split("\\|");
			for (int i = 0; i < titles.length; i++) {
				String v = id + i;
				String time = utc(new Date(System.currentTimeMillis() - (i + 1) * 3600000L));
				videos.put(v, map("v", v, "title", titles[i], "thumbnail", image("video-" + v), "publish_time", time,
						"type", i == 1 ? 4 : 1, "original_id", v, "duration", 60 + 30 * i, "ribbon", i == 0 ? 1 : 0,
						"url", baseUrl() + "/watch/" + v));
				posts.put(v, map("p", "p" + v, "text", titles[i], "time", time, "type", 1, "original_id", v,
						"sharer_name", seed[1], "sharer_thumb", image("channel-" + id)));
				ids.add(v);
			}
			channelVideos.put(id, ids);
			channels.put(id, map("id", id, "name", seed[1], "title", seed[1], "type", "0", "topic_id", seed[2],
					"description", seed[1] + " videos", "color", seed[3], "middle_color", seed[3], "top_color", "#000000",
					"thumb_url", image("channel-" + id), "header_thumb", image("header-" + id), "overlay_thumb_url", "",
					"total_count", ids.size(), "video_count", ids.size()));
		}
		for (String id : new String[] {"favorite", "watched"}) {
			String name = Character.toUpperCase(id.charAt(0)) + id.substring(1);
			channelVideos.put(id, new ArrayList<String>());
			channels.put(id, map("id", id, "name", name, "title", name, "type", "activity", "color", "#455a64",
					"thumb_url", image("channel-" + id), "activity_overlay_thumb_url", image("overlay-" + id)));
		}
	}

	// Endpoints -----------------------------------------------------------------------------------

	private Object createUser(Request request) {
		String id = String.valueOf(nextId++);
		users.put(id, map("user_id", id, "date_joined", utc(new Date()), "pref", new ArrayList<String>(),
				"messages", new ArrayList<Object>(), "activities", map()));
		return map("user_id", id, "pref", topics, "config", map("secure_host", host()));
	}

	@SuppressWarnings("unchecked")
	private Object login(Request request) {
		Map<String, Object> user = user(request);
		if (user == null) {
			return null;
		}
		if (!request.all("p").isEmpty()) {
			user.put("pref", new ArrayList<>(request.all("p")));
		}
		List<Object> messages = (List<Object>) user.get("messages");
		List<Object> list = new ArrayList<>();
		List<String> pref = (List<String>) user.get("pref");
		boolean all = true;
		for (Map<String, Object> channel : channels.values()) {
			all &= !pref.contains(channel.get("topic_id"));
		}
		for (Map<String, Object> channel : channels.values()) {
			if (all || pref.contains(channel.get("topic_id")) || "activity".equals(channel.get("type"))) {
				list.add(channel);
			}
		}
		String front = (String) ((Map<String, Object>) list.get(0)).get("id");
		if (messages.isEmpty()) {
			String v = channelVideos.get(front).get(0);
			messages.add(map("id", String.valueOf(nextId++), "type", 1, "title", videos.get(v).get("title"), "message", "",
					"url", videos.get(v).get("url"), "thumbnail", videos.get(v).get("thumbnail"), "time", utc(new Date()),
					"info", map("initial_data", initialData(Arrays.asList(v)))));
		}
		return map("date_joined", user.get("date_joined"), "messages", messages,
				"config", map("fetch_url", baseUrl() + "/video/fetch/", "fetch_types", Arrays.asList(4, 6),
						"use_youtube_player", "0", "process_url", baseUrl() + "/video/process/", "secure_host", host()),
				"channels", list, "front_channel", front, "personal", new ArrayList<Object>(),
				"accounts", new ArrayList<Object>(), "promotion", new ArrayList<Object>(), "activities", user.get("activities"),
				"initial_data", initialData(channelVideos.get(front)), "badge", "0", "app_metadata", appMetadata);
	}

	private Object getChannel(Request request) {
		Map<String, Object> channel = channels.get(request.get("channel_id"));
		return channel == null ? null : map("channel", channel, "initial_data", initialData(channelVideos.get(channel.get("id"))));
	}

	/** A channel's videos and their posts from "start" (default 0), "count" of them (default all); or video "v". */
	private Object videoPosts(Request request) {
		List<String> ids = videos.containsKey(request.get("v")) ? Arrays.asList(request.get("v")) : channelVideos.get(request.get("channel_id"));
		if (ids == null) {
			return null;
		}
		int start = Math.min(ids.size(), Integer.parseInt(or(request.get("start"), "0")));
		int count = Integer.parseInt(or(request.get("count"), String.valueOf(ids.size())));
		return initialData(ids.subList(start, Math.min(ids.size(), start + count)));
	}

	/** The source page of a video whose type is in fetch_types; its body goes to process as "data". */
	private Object fetch(Request request) {
		return videos.containsKey(request.get("id")) ? "source:" + request.get("type") + ":" + request.get("id") : null;
	}

	private Object process(Request request) {
		String id = request.get("id");
		if (!videos.containsKey(id)) {
			return null;
		}
		List<Object> formats = new ArrayList<>();
		for (int h : new int[] {360, 720}) {
			formats.add(map("url", baseUrl() + "/media/" + id + "-" + h + ".mp4",
					"info", map("h", h, "w", h * 16 / 9, "br", h * 2.5, "name", h + "p", "type", "video/mp4")));
		}
		return map("formats", formats);
	}

	private Object videoUrl(Request request) {
		Map<String, Object> video = videos.get(request.get("id"));
		return video == null ? null : map("url", video.get("url"));
	}

	// Helpers -------------------------------------------------------------------------------------

	public Map<String, Object> user(Request request) {
		return users.get(or(request.get("user_id"), request.headers.get("vodio_user_id")));
	}

	public Map<String, Object> initialData(List<String> ids) {
		List<Object> v = new ArrayList<>();
		List<Object> p = new ArrayList<>();
		for (String id : ids) {
			v.add(videos.get(id));
			p.add(posts.get(id));
		}
		return map("videos", v, "posts", p);
	}

	public String image(String name) {
		return baseUrl() + "/img/" + name + ".png";
	}

	private String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private static String or(String value, String fallback) {
		return value == null ? fallback : value;
	}

	public static String utc(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	public static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	// HTTP ----------------------------------------------------------------------------------------

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(path);
			exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
			parseForm(request, exchange.getRequestURI().getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = or(exchange.getRequestHeaders().getFirst("Content-Type"), "");
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseForm(request, new String(body, StandardCharsets.UTF_8));
			}
			Object result;
			if (path.startsWith("/img/") || path.startsWith("/__img__/")) {
				result = png(path.hashCode() & 0xffffff, 64, 64);
			} else {
				Function<Request, Object> route = routes.getOrDefault(path.endsWith("/") ? path : path + "/", routes.get(path.replaceFirst("^(/[^/]*/).*", "$1")));
				synchronized (this) {
					result = route == null ? null : route.apply(request);
				}
			}
			if (result == null) {
				send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
			} else if (result instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) result);
			} else {
				send(exchange, 200, result instanceof String ? "text/plain" : "application/json",
						(result instanceof String ? (String) result : json(result)).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(Request request, String form) throws IOException {
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				request.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Text parts as values; file parts keep their bytes as ISO-8859-1 text. */
	private static void parseMultipart(Request request, byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split > 0 && name > 0 && name < split) {
				String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				boolean file = part.substring(0, split).contains("filename=");
				request.add(part.substring(name + 6, part.indexOf('"', name + 6)),
						file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	public static String json(Object value) {
		if (value == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder();
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(out.length() == 0 ? "{" : ",").append(json(String.valueOf(entry.getKey()))).append(':').append(json(entry.getValue()));
			}
			return out.length() == 0 ? "{}" : out.append('}').toString();
		}
		if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				out.append(out.length() == 0 ? "[" : ",").append(json(item));
			}
			return out.length() == 0 ? "[]" : out.append(']').toString();
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		out.append('"');
		for (char c : value.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}

	/** A solid-colour RGB PNG. */
	public static byte[] png(int rgb, int width, int height) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		byte[] head = ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array();
		CRC32 crc = new CRC32();
		crc.update(head, 4, 4);
		crc.update(data);
		out.write(head);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
