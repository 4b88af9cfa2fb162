/*
 * Represents a video entry backed by a JSON object, with lenient getters that return null or -1
 * when a field is missing. Formats are resolved in fetchFormats, which reuses a recent result or
 * else optionally fetches a raw source page for the type. It then posts everything to the process
 * URL and maps the returned formats to VideoFormat objects, caching them with a timestamp. The
 * async entry points start tasks that call back into this object, while saving, play counts and
 * images go through the UserSession singleton's stores.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.model.JsonMessage;
import com.app.common.Callback;
import com.app.common.ImageCallback;
import com.app.common.ImageRequest;
import com.app.net.ApiException;
import com.app.net.ApiResponse;
import com.app.net.UserAgentApiClient;

public final class VideoItem extends JsonMessage implements VideoSource {
    /**
     * Last fetched formats, which are meaningful only together with fetchTime.
     */
    private List formats;
    /**
     * Stays null until the first successful fetch, so the reuse check is skipped before then.
     */
    private Date fetchTime = null;

    public VideoItem(JSONObject json) {
        super(json);
    }

    /**
     * Throws JSONException when "v" is missing; getKey turns that into null.
     */
    public static String parseVersion(JSONObject json) throws JSONException {
        return JsonMessage.formatKey("v", json.getString("v"));
    }

    @Override
    public final ImageRequest loadImage(ImageCallback imageCallback) {
        return UserSession.getInstance().imageCache.requestImage(getThumbnailUrl(), 0, 0, imageCallback);
    }

    @Override
    public final String getVersion() {
        String str = null;
        try {
            str = this.json.getString("v");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final boolean saveTo(LocalItem localItem) {
        return UserSession.getInstance().localStore.save(localItem, this);
    }

    @Override
    public final boolean loadThumbnail(Callback callback) {
        return UserSession.getInstance().imageCache.loadImage(getThumbnailUrl(), callback);
    }

    @Override
    public final boolean download(List formats, String name, Callback callback) {
        // Returns true when start gives a non-null value.
        return new DownloadTask(callback, this, formats, name).start(new Void[0]) != null;
    }

    @Override
    public final Date getPublishTime() {
        Date date = null;
        try {
            // A missing "publish_time" gives null; present text is parsed by
            // UserSession.parseUtcDate.
            date = UserSession.parseUtcDate(this.json.getString("publish_time"));
        } catch (JSONException e) {
        }
        return date;
    }

    @Override
    public final boolean removeFrom(LocalItem localItem) {
        return UserSession.getInstance().localStore.remove(localItem, this);
    }

    @Override
    public final boolean loadFormats(Callback callback) {
        return new VideoFormatsTask(callback, this).start(new Void[0]) != null;
    }

    @Override
    public final boolean fetchDescription(Callback callback) {
        return new VideoDescriptionTask(callback, this).start(new Void[0]) != null;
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
    public final String getKey() {
        String str = null;
        try {
            str = parseVersion(this.json);
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final int getType() {
        // -1 marks a missing type, and fetchFormats still sends it as the text "-1".
        int i = -1;
        try {
            i = this.json.getInt("type");
        } catch (JSONException e) {
        }
        return i;
    }

    @Override
    public final String getOriginalId() {
        String str = null;
        try {
            str = this.json.getString("original_id");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final int getDuration() {
        // -1 when "duration" is absent.
        int i = -1;
        try {
            i = this.json.getInt("duration");
        } catch (JSONException e) {
        }
        return i;
    }

    @Override
    public final int getRibbon() {
        // -1 when "ribbon" is absent.
        int i = -1;
        try {
            i = this.json.getInt("ribbon");
        } catch (JSONException e) {
        }
        return i;
    }

    @Override
    public final String getUrl() {
        String str = null;
        try {
            str = this.json.getString("url");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final String getThumbnailUrl() {
        String str = null;
        try {
            str = this.json.getString("thumbnail");
        } catch (JSONException e) {
        }
        return str;
    }

    @Override
    public final boolean refresh() {
        // The non-short-circuit | makes the thumbnail load run even when the format task starts;
        // both are given a null callback.
        return new VideoFormatsTask(null, this).start(new Void[0]) != null | loadThumbnail(null);
    }

    @Override
    public final int getPlayCount() {
        // Counts plays by the "v" value, so entries sharing a version share one count.
        return UserSession.getInstance().localStore.stats.countOf(getVersion());
    }

    /**
     * Runs on the caller's thread and may make two network requests; VideoFormatsTask calls it
     * from its background work. Failures propagate unchecked through rethrow.
     */
    public final List fetchFormats() {
        try {
            List list = null;
            // Formats fetched less than five minutes ago are reused.
            try {
                // For example, a fetch made 299 seconds ago gives 299 / 60 = 4 by integer
                // division, which is under 5, so the cached list is returned. At 300 seconds the
                // result is 5, and a new fetch starts.
                if (this.fetchTime != null && (new Date().getTime() - this.fetchTime.getTime()) / 1000 / 60 < 5) {
                    return this.formats;
                }
            } catch (Exception e) {
            }
            UserSession instance = UserSession.getInstance();
            // The fetched-type set is parsed once per session; with no "api_fetch_types"
            // preference, the string "[4,6]" is parsed instead.
            if (instance.fetchedTypeIds == null) {
                String preference = instance.getPreference("api_fetch_types");
                if (preference == null) {
                    preference = "[" + 4 + "," + 6 + "]";
                }
                instance.parseFetchTypes(preference);
            }
            Set set = instance.fetchedTypeIds;
            List arrayList = new ArrayList();
            // Type and original id identify the video in both requests.
            arrayList.add(new BasicNameValuePair("type", String.valueOf(getType())));
            arrayList.add(new BasicNameValuePair("id", getOriginalId()));
            // Type 2 also sends a token read from the "api_facebook_token" preference, which is
            // cached in facebookToken.
            if (getType() == 2) {
                UserSession session = UserSession.getInstance();
                if (session.facebookToken == null) {
                    session.facebookToken = session.getPreference("api_facebook_token");
                }
                arrayList.add(new BasicNameValuePair("token", session.facebookToken));
            }
            // Only types in the fetched set make the extra page request; other types go straight
            // to the process post.
            if (set.contains(Integer.valueOf(getType()))) {
                UserAgentApiClient client = new UserAgentApiClient("");
                UserSession session = UserSession.getInstance();
                // The rewritten URL is cached on the session, so the replacement is applied only
                // on the first read and never twice.
                if (session.fetchUrl == null) {
                    session.fetchUrl = session.getPreference("api_fetch_url");
                    session.fetchUrl = session.fetchUrl.replace("urlrdr", "19.urlrdr");
                }
                ApiResponse sourceResponse = client.request(session.fetchUrl, arrayList, Collections.unmodifiableList(UserSession.getInstance().requestParams));
                // A failed page request returns null without posting and without touching the
                // cache, so the next call tries again.
                if (!sourceResponse.isSuccess()) {
                    return list;
                }
                String body = sourceResponse.getBody();
                body.contains("url_encoded_fmt_stream_map");
                // The raw page body is forwarded in the post as "data".
                arrayList.add(new BasicNameValuePair("data", body));
            }
            // Unlike the page request, this post passes null instead of the session's request
            // params.
            ApiResponse response = UserSession.httpClient.post(UserSession.getInstance().getProcessUrl(), arrayList, null);
            if (!response.isSuccess()) {
                new StringBuilder("getMedias - Network Error Status=").append(response.getStatus()).append(" parameters=").append(arrayList.toString());
                int status = response.getStatus();
                // A non-success status throws ApiException carrying that status, which leaves the
                // earlier cache untouched.
                throw new ApiException(status);
            }
            list = new ArrayList();
            // A missing "formats", "url", "info", "name" or "type" throws JSONException, and so do
            // the h, w and br reads below when those keys are missing or not numeric.
            JSONArray formatsJson = response.getJson().getJSONArray("formats");
            for (int i = 0; i < formatsJson.length(); i++) {
                JSONObject format = formatsJson.getJSONObject(i);
                String url = format.getString("url");
                JSONObject info = format.getJSONObject("info");
                info.getInt("h");
                info.getInt("w");
                info.getDouble("br");
                String name = info.getString("name");
                String type = info.getString("type");
                String fallbackUrl;
                if (format.has("fallback_host")) {
                    fallbackUrl = url.replaceFirst("^http://[^/]*", "http://" + format.getString("fallback_host"));
                } else {
                    fallbackUrl = null;
                }
                list.add(new VideoFormat(name, url, fallbackUrl, type));
                new StringBuilder("url=").append(url).append(" fallback_url=").append(fallbackUrl);
            }
            // Cache and timestamp are set only after every format has parsed, so a failure partway
            // keeps the previous cache.
            this.formats = list;
            this.fetchTime = new Date();
            return list;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
