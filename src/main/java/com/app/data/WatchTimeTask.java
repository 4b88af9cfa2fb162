/*
 * Reports a watched position for a video by POSTing it with the user and video ids. The static
 * post helper is shared with the channel-send task.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import lombok.SneakyThrows;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Reports how far a video was watched; true when the server answers status "ok".
 */
final class WatchTimeTask extends AsyncLoaderBase {

	private VideoSource video;
	private float position;

	WatchTimeTask(Callback callback, RemoteSession parent, VideoSource source, float value) {
		super(callback);
		video = source;
		position = value;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		// String.valueOf(float) gives text such as "12.5" for 12.5f.
		return post("http://app.streamhub.example/user_data/watch_time/", video,
				new BasicNameValuePair("time", String.valueOf(position)));
	}

	/**
	 * Posts the user, the video and the extra pairs to url; true when the server answers status "ok".
	 */
	@SneakyThrows
	static boolean post(String url, VideoSource video, NameValuePair... extra) {
		// Params go in this order: user_id, id, type, then the extra pairs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserSession.getInstance().getUserId()));
		params.add(new BasicNameValuePair("id", video.getOriginalId()));
		params.add(new BasicNameValuePair("type", String.valueOf(video.getType())));
		params.addAll(Arrays.asList(extra));
		// The session's request params travel as headers, wrapped read-only.
		final ApiResponse response = UserSession.httpClient
				.post(url, params, Collections.unmodifiableList(UserSession.getInstance().requestParams));
		// A non-2xx status throws ApiException, which @SneakyThrows lets escape without a throws
		// clause; a body that is not JSON, or has no status "ok", gives false.
		if (! response.isSuccess()) {
			throw new ApiException(response.getStatus());
		}
		JSONObject json = response.getJson();
		return json != null && json.optString("status").equals("ok");
	}
}
