// Stand-in for the app's backend, video part: the process step of a video whose type is fetched first
// (the login config's fetch_types) takes the fetched source page as "data" and refuses a request
// without it, and the format URLs that process hands out (/media/<video id>-<height>.mp4) serve the
// video's bytes, both built from the StubServer's videos.
package com.app.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

final class VideoRoutes {
	/** The video types the login config names as fetched first. */
	private static final List<String> FETCH_TYPES = Arrays.asList("4", "6");

	private VideoRoutes() {
	}

	static void install(StubServer server) {
		Function<StubServer.Request, Object> process = server.routes.get("/video/process/");
		Function<StubServer.Request, Object> fetch = server.routes.get("/video/fetch/");
		server.routes.put("/video/process/", request -> FETCH_TYPES.contains(request.get("type"))
				&& !String.valueOf(fetch.apply(request)).equals(request.get("data")) ? null : process.apply(request));
		server.routes.put("/media/", request -> {
			String name = request.path.substring("/media/".length());
			String id = name.contains("-") ? name.substring(0, name.lastIndexOf('-')) : null;
			return name.endsWith(".mp4") && server.videos.containsKey(id)
					? ("video " + name).getBytes(StandardCharsets.UTF_8) : null;
		});
	}
}
