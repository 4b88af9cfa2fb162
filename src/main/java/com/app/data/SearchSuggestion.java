/*
 * Adapts a suggestion JSON object to SearchSource, reading title, thumbnail and the "searchs"
 * array afresh on each call rather than caching them.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.List;

import com.app.common.Callback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchSuggestion implements SearchSource {
    private JSONObject json;

    public SearchSuggestion(JSONObject json) {
        this.json = json;
    }

    /**
     * Null when "thumbnail" is absent, which loadThumbnail treats like an empty URL.
     */
    private String getThumbnail() {
        String str = null;
        try {
            str = this.json.getString("thumbnail");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final String getTitle() {
        String str = null;
        try {
            str = this.json.getString("title");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final boolean loadThumbnail(Callback callback) {
        String thumbnail = getThumbnail();
        // A missing or empty thumbnail returns false and never reaches the image cache.
        return (thumbnail == null || thumbnail.equals("")) ? false : UserSession.getInstance().imageCache.loadImage(thumbnail, callback);
    }

    @Override
    public final List getSearches() {
        // A missing or non-array "searchs" gives null. Entries are read with optString, so
        // non-string values become text instead of failing; for example, ["a","b"] yields a list
        // of "a" and "b".
        List list = null;
        try {
            JSONArray jSONArray = this.json.getJSONArray("searchs");
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                arrayList.add(jSONArray.optString(i, null));
            }
            return arrayList;
        } catch (JSONException e) {
            return list;
        }
    }
}
