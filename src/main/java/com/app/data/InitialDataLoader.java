/*
 * Background task that copies the "initial_data" videos and posts of a login reply into the cache
 * of the session's video/post request. Each item is keyed by its parsed version or key and stored
 * as JSON text.
 */
package com.app.data;

import com.app.common.AsyncTaskBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InitialDataLoader extends AsyncTaskBase {
    private JSONObject data;

    InitialDataLoader(final JSONObject json) {
        super();
        data = json;
    }

    private Void parseInitialData() {
        Void result = null;
        try {
            final JSONObject initialData = data.getJSONObject("initial_data");
            final Map<String, String> map = new HashMap<String, String>();
            // Both arrays are required: a missing one throws JSONException before store runs, so
            // nothing is cached. Videos and posts share one map, so a post with the same key as a
            // video replaces it.
            final JSONArray videos = initialData.getJSONArray("videos");
            for (int i = 0; i < videos.length(); ++i) {
                final JSONObject video = videos.getJSONObject(i);
                map.put(VideoItem.parseVersion(video), video.toString());
            }
            final JSONArray posts = initialData.getJSONArray("posts");
            for (int j = 0; j < posts.length(); ++j) {
                final JSONObject post = posts.getJSONObject(j);
                map.put(ShareMessage.parseKey(post), post.toString());
            }

            UserSession.getInstance().videoPostsRequest.getCache().store(map);
        } catch (JSONException ex) {
        }

        return result;
    }

    @Override
    protected final Object doInBackground(final Object[] args) {
        return parseInitialData();
    }
}
