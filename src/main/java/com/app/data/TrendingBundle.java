/*
 * Message for a trending video whose "info" object also seeds initial session data when the bundle
 * is constructed. getVideoPost builds the first video and the first post from that same data.
 */
package com.app.data;

import org.json.JSONException;
import org.json.JSONObject;

final class TrendingBundle extends BaseMessage implements TrendingSource {
    public TrendingBundle(JSONObject json) {
        super(json);
        // A missing "info" is ignored, so construction still succeeds and getVideoPost later
        // returns null.
        try {
            AppSession.loadInitialData(this.json.getJSONObject("info"));
        } catch (JSONException e) {
        }
    }

    @Override
    public final VideoPost getVideoPost() {
        VideoPost videoPost = null;
        try {
            // Any missing key or empty array throws inside, so null is returned instead of a
            // half-built post.
            JSONObject initialData = this.json.getJSONObject("info").getJSONObject("initial_data");
            VideoItem videoItem = new VideoItem(initialData.getJSONArray("videos").getJSONObject(0));
            ShareMessage shareMessage = new ShareMessage(initialData.getJSONArray("posts").getJSONObject(0));
            return new VideoPost(videoItem, shareMessage);
        } catch (JSONException e) {
            return videoPost;
        }
    }

    @Override
    public final String getTitle() {
        return "trending_video";
    }
}
