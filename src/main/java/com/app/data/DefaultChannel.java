package com.app.data;

import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The channel of the deep-linked video: one slot, fetched with that video's version as "v".
 */
final class DefaultChannel extends ChannelModel {
    DefaultChannel(String id) {
        super(new JSONObject(Collections.singletonMap("id", id)), null);
    }

    @Override
    public int getVideoCount() {
        return 1;
    }

    @Override
    List streamParams(int start, int count) {
        List params = super.streamParams(start, count);
        params.add(new BasicNameValuePair("v", UserSession.getInstance().getDeepLinkVideo()));
        return params;
    }
}
