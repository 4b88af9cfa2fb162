package com.app.model;

import org.json.JSONObject;

/**
 * Holds one JSON object. Videos and posts are cached under formatKey of their kind ("v" or "p")
 * and their id.
 */
public abstract class JsonMessage implements JsonSource {
    public final JSONObject json;

    protected JsonMessage(JSONObject json) {
        this.json = json;
    }

    public static String formatKey(String kind, String id) {
        return kind + ":" + id;
    }
}
