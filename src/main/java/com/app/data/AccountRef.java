package com.app.data;

import org.json.JSONObject;

import com.app.common.Callback;

/**
 * A linked social account as the server returns it.
 */
public final class AccountRef {
    private final JSONObject json;

    AccountRef(JSONObject json) {
        this.json = json;
    }

    public final String getId() {
        return json.optString("id");
    }

    public final String getDisplayName() {
        return json.optString("display_name", null);
    }

    public final AccountType getType() {
        return AccountType.fromValue(json.optInt("type"));
    }

    /**
     * Loads the account's picture; false when it has none.
     */
    public final boolean loadPhoto(Callback callback) {
        String url = json.optString("photo", null);
        return url != null && !url.equals("") && UserSession.getInstance().imageCache.loadImage(url, callback);
    }
}
