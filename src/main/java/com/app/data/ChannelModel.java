package com.app.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.app.common.Callback;

/**
 * A channel of the user's list. Its videos ("video_count", 0 while the server still builds the
 * channel) are fetched a page at a time through VideoPostsRequest.
 */
class ChannelModel extends ChannelData implements MediaStream {
    private String frontId;

    ChannelModel(JSONObject json, String frontId) {
        super(json);
        this.frontId = frontId;
    }

    @Override
    public long getVideoTotal() {
        return json.optLong("video_count", 0);
    }

    @Override
    public int getVideoCount() {
        return json.optInt("video_count", 0);
    }

    /**
     * True for the channel the app opens on: the login's "front_channel", else its first channel.
     */
    @Override
    public boolean isFrontChannel() {
        return getId() != null && getId().equals(frontId);
    }

    /**
     * The callback gets the List of VideoPost from position start on, at most count of them.
     */
    @Override
    public boolean loadStream(int start, int count, Callback callback) {
        return UserSession.getInstance().videoPostsRequest.load(streamParams(start, count), callback);
    }

    List streamParams(int start, int count) {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("user_id", UserSession.getInstance().getUserId()));
        params.add(new BasicNameValuePair("channel_id", getId()));
        params.add(new BasicNameValuePair("type", getType()));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return params;
    }
}
