/*
 * Turns a server answer that holds a "channel" object into one "Channel Added" analytics event
 * carrying that channel's id and type. Answers without that object are ignored and record nothing.
 */
package com.app.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.app.analytics.Analytics;

/**
 * Reports channel changes answered by the server.
 */
final class ChannelEvents {
    static void publish(JSONObject json) {
        JSONObject channel = json.optJSONObject("channel");
        if (channel == null) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("Channel", channel.optString("id"));
        properties.put("Type", channel.optString("type"));
        Analytics.track("Channel Added", properties);
    }
}
