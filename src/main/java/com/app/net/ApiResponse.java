package com.app.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status and body of one HTTP exchange.
 */
public class ApiResponse {
    private final int status;
    private final String body;

    public ApiResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    /** The body as a JSON object, or null when it is not one. */
    public JSONObject getJson() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
