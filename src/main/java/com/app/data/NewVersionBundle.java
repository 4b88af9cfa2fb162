/*
 * Message built from JSON whose title is always the fixed key "new_version".
 */
package com.app.data;

import org.json.JSONObject;

final class NewVersionBundle extends BaseMessage {
    public NewVersionBundle(JSONObject jSONObject) {
        super(jSONObject);
    }

    @Override
    public final String getTitle() {
        return "new_version";
    }
}
