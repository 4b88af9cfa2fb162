/*
 * Sends a video to a channel by reusing WatchTimeTask.post, which adds the user, video id and type
 * before the channel pairs.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import org.apache.http.message.BasicNameValuePair;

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
	protected final Object doInBackground(Object[] args) {
		// channel_id and channel_type are added after the standard pairs in the form body.
		return WatchTimeTask.post("http://app.streamhub.example/user/send_to_channel/", video,
				new BasicNameValuePair("channel_id", channel.getId()),
				new BasicNameValuePair("channel_type", channel.getType()));
	}
}
