package com.app.data.ads;

import com.app.data.inapp.TrialPolicy;

import org.json.JSONObject;

/**
 * The login response's "app_metadata": the purchase policy and the ad schedule, each null when
 * absent.
 */
public final class AdConfig {
    private final JSONObject json;

    public AdConfig(JSONObject json) {
        this.json = json;
    }

    public final TrialPolicy getPolicy() {
        JSONObject policy = json.optJSONObject("policy");
        return policy == null ? null : new TrialPolicy(policy);
    }

    public final AdSchedule getSchedule() {
        JSONObject schedule = json.optJSONObject("schedule");
        return schedule == null ? null : new AdSchedule(schedule);
    }
}
