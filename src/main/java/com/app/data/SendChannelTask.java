package com.app.data;

import java.util.ArrayList;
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
 * Sends a video to a channel; true when the server answers status "ok".
 */
final class SendChannelTask extends AsyncLoaderBase {

	private VideoSource video;
	private ChannelInfo channel;

	SendChannelTask(Callback callback, RemoteSession parent, VideoSource source, ChannelInfo info) {
		super(callback);
		video = source;
		channel = info;
	}

	@Override
	@SneakyThrows
	protected final Object doInBackground(Object[] args) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UserSession.getInstance().getUserId()));
		params.add(new BasicNameValuePair("id", video.getOriginalId()));
		params.add(new BasicNameValuePair("type", String.valueOf(video.getType())));
		params.add(new BasicNameValuePair("channel_id", channel.getId()));
		params.add(new BasicNameValuePair("channel_type", channel.getType()));
		final ApiResponse response = UserSession.httpClient
				.post("http://app.streamhub.example/user/send_to_channel/", params,
						Collections.unmodifiableList(UserSession.getInstance().requestParams));
		if (! response.isSuccess()) {
			throw new ApiException(response.getStatus());
		}
		JSONObject json = response.getJson();
		return json != null && json.optString("status").equals("ok");
	}
}
