package com.app.data;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the feed, read from its JSON. Missing fields read as null, and a missing "type"
 * as -1.
 */
class BaseMessage implements MediaInfo {
    final JSONObject json;

    BaseMessage(JSONObject json) {
        this.json = json;
    }

    /**
     * Type 1 is a trending video, 2 a new channel, 3 a new version; any other type is a plain
     * message.
     */
    static BaseMessage parse(JSONObject json) {
        switch (json.optInt("type", -1)) {
            case 1:
                return new TrendingBundle(json);
            case 2:
                return new NewChannelMessage(json);
            case 3:
                return new NewVersionBundle(json);
            default:
                return new BaseMessage(json);
        }
    }

    @Override
    public String getId() {
        return json.optString("id", null);
    }

    @Override
    public Date getPublishDate() {
        Date date = null;
        try {
            date = UserSession.parseUtcDate(json.getString("time"));
        } catch (JSONException e) {
        }
        return date;
    }

    @Override
    public int getType() {
        return json.optInt("type", -1);
    }

    @Override
    public String getUrl() {
        return json.optString("url", null);
    }

    @Override
    public String getThumbnailUrl() {
        return json.optString("thumbnail", null);
    }

    @Override
    public String getTitle() {
        return json.optString("title", null);
    }
}
