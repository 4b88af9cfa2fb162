/*
 * Background task that writes the "activities" object of a login reply into the user session's
 * local store, and returns nothing.
 */
package com.app.data;

import com.app.common.AsyncTaskBase;

import org.json.JSONObject;

final class ActivitiesLoader extends AsyncTaskBase {
    private JSONObject data;

    ActivitiesLoader(final JSONObject json) {
        super();
        data = json;
    }

    @Override
    protected final Object doInBackground(final Object[] args) {
        // optJSONObject gives null when the value is absent or is not an object.
        final JSONObject activities = data.optJSONObject("activities");
        UserSession.getInstance().localStore.save(activities);
        return null;
    }
}
