package com.app.data.inapp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Free trial terms: trial days, videos a day after the trial, dialog slots in the trial, and the
 * product ids on sale (null when not given).
 */
public final class TrialPolicy {
    private final JSONObject json;

    public TrialPolicy(JSONObject json) {
        this.json = json;
    }

    public final int getTrialLimit() {
        return json.optInt("trial_limit", 0);
    }

    public final int getVideoLimit() {
        return json.optInt("video_limit", 0);
    }

    public final int getTotalSlots() {
        return json.optInt("total_slots", 0);
    }

    public final List getPurchases() {
        JSONArray array = json.optJSONArray("purchases");
        if (array == null) {
            return null;
        }
        List purchases = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            purchases.add(array.optString(i));
        }
        return purchases;
    }
}
