/*
 * Keeps promotion JSON objects for the process. A promotion is appended only when no held one has
 * the same id, found by a linear scan of the list.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Promotions from the login response, kept for the process; one entry per "id".
 */
final class DataStore {
    List promotions = new ArrayList();

    final void addPromotions(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject promotion = array.optJSONObject(i);
            // Entries that aren't objects are skipped. All entries lacking "id" count as the same
            // id, so only the first of them is kept.
            if (promotion != null && !hasPromotion(promotion.optString("id"))) {
                promotions.add(promotion);
            }
        }
    }

    private boolean hasPromotion(String id) {
        for (Object promotion : promotions) {
            if (((JSONObject) promotion).optString("id").equals(id)) {
                return true;
            }
        }
        return false;
    }
}
