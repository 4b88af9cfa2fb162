/*
 * Wraps one preference JSON object in lenient accessors. Missing or mistyped fields yield null for
 * strings and 0 for the type instead of throwing.
 */
package com.app.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.common.Callback;

public final class Preference {
    private JSONObject json;

    public Preference(JSONObject jSONObject) {
        this.json = jSONObject;
    }

    public final String getName() {
        String str = null;
        try {
            str = this.json.getString("name");
        } catch (JSONException e) {
        }
        return str;
    }

    /**
     * Prefers "thumb_url" and falls back to "thumbnail"; an absent or empty URL returns false
     * without touching the image cache.
     */
    public final boolean loadThumbnail(Callback callback) {
        String optString = this.json.optString("thumb_url", null);
        if (optString == null) {
            optString = this.json.optString("thumbnail", null);
        }
        return (optString == null || optString.equals("")) ? false : UserSession.getInstance().imageCache.loadImage(optString, callback);
    }

    /**
     * 0 doubles as the missing value, so a stored type of 0 cannot be told apart from an absent
     * one.
     */
    public final int getType() {
        int i = 0;
        try {
            i = this.json.getInt("type");
        } catch (JSONException e) {
        }
        return i;
    }

    public final String getId() {
        String str = null;
        try {
            str = this.json.getString("id");
        } catch (JSONException e) {
        }
        return str;
    }
}
