package com.app.data.ads;

import org.json.JSONObject;

/**
 * Days without ads after the first launch, and the ad unit ids shown after them.
 */
public final class AdSchedule {
    private final JSONObject json;

    AdSchedule(JSONObject json) {
        this.json = json;
    }

    public final int getDaysLimit() {
        return json.optInt("days_limit", 0);
    }

    public final AdUnitIds getUnitIds() {
        JSONObject ids = json.optJSONObject("unit_ids");
        return ids == null ? null : new AdUnitIds(ids);
    }
}
