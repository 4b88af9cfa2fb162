/*
 * Wraps one JSON object and reads each ad unit id from it on every call, with nothing cached. A
 * key that is absent yields null rather than an empty string.
 */
package com.app.data.ads;

import org.json.JSONObject;

/**
 * Ad unit ids of the interstitials and banners; null for a unit that is not given.
 */
public final class AdUnitIds {
    private final JSONObject json;

    AdUnitIds(JSONObject json) {
        this.json = json;
    }

    public final String getPrimaryId() {
        // Every getter does the same lookup; only the key differs.
        return json.optString("primary_id", null);
    }

    public final String getSecondaryId() {
        return json.optString("secondary_id", null);
    }

    public final String getThirdId() {
        return json.optString("third_id", null);
    }

    public final String getFirstUsageId() {
        return json.optString("first_usage_id", null);
    }

    public final String getFirstBannerId() {
        return json.optString("first_banner_id", null);
    }

    public final String getSecondBannerId() {
        return json.optString("second_banner_id", null);
    }
}
