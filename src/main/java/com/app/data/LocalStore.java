package com.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.model.JsonMessage;

/**
 * The user's activities on videos, kept in shared preferences by video version as {"flags" (the
 * ActivityType bits), "video", "post", "time"}. Listeners hear of changes to one video
 * (save/remove with the video) or to every video (contains/remove with null).
 */
final class LocalStore {
    private final SharedPreferences prefs;
    private final Map<String, JSONObject> entries = new HashMap<String, JSONObject>();
    private final Map<String, List<LocalItem>> listeners = new HashMap<String, List<LocalItem>>();
    private final List<LocalItem> allListeners = new ArrayList<LocalItem>();
    final Stats stats = new Stats();

    LocalStore(Context context) {
        prefs = context.getSharedPreferences("local_store", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> item : prefs.getAll().entrySet()) {
            try {
                entries.put(item.getKey(), new JSONObject((String) item.getValue()));
            } catch (JSONException e) {
            }
        }
    }

    final class Stats {
        /**
         * The activity flags of the video with this version, 0 for none.
         */
        int countOf(String version) {
            synchronized (LocalStore.this) {
                JSONObject entry = entries.get(version);
                return entry != null ? entry.optInt("flags") : 0;
            }
        }
    }

    /**
     * Adds the login's "activities": for each activity key, a list of {"video", "post"}, newest
     * first. Activities kept here already stay.
     */
    synchronized void save(JSONObject activities) {
        if (activities == null) {
            return;
        }
        long time = System.currentTimeMillis();
        try {
            for (ActivityType type : ActivityType.values()) {
                JSONArray items = type == ActivityType.ACTIVITY_UNKNOWN ? null : activities.optJSONArray(ActivityType.keyOf(type));
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject video = items.getJSONObject(i).getJSONObject("video");
                    JSONObject post = items.getJSONObject(i).optJSONObject("post");
                    if (post == null) {
                        post = ((JsonMessage) ShareMessage.fromShare(new VideoItem(video))).json;
                    }
                    record(video.getString("v"), video, post, type, true, time - i);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Sets (on) or clears the activity of the video, with the post it came with (a local share
     * post when null), and tells the listeners.
     */
    boolean setActivity(VideoSource source, MediaSource post, ActivityType type, boolean on) {
        String version = source.getVersion();
        List<LocalItem> targets;
        synchronized (this) {
            if (post == null) {
                post = ShareMessage.fromShare(source);
            }
            try {
                record(version, ((JsonMessage) source).json, ((JsonMessage) post).json, type, on, System.currentTimeMillis());
            } catch (JSONException e) {
                return false;
            }
            targets = new ArrayList<LocalItem>(allListeners);
            if (listeners.containsKey(version)) {
                targets.addAll(listeners.get(version));
            }
        }
        for (LocalItem item : targets) {
            item.onChannelUpdated(source, type, !on);
        }
        return true;
    }

    private void record(String version, JSONObject video, JSONObject post, ActivityType type, boolean on, long time) throws JSONException {
        JSONObject entry = entries.get(version);
        if (entry == null) {
            entry = new JSONObject();
            entries.put(version, entry);
        }
        int flags = entry.optInt("flags");
        entry.put("flags", on ? flags | type.flag : flags & ~type.flag);
        entry.put("video", video);
        entry.put("post", post);
        entry.put("time", time);
        prefs.edit().putString(version, entry.toString()).commit();
    }

    /**
     * The videos with the activity, newest first, as VideoPost.
     */
    synchronized List posts(ActivityType type) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject entry : entries.values()) {
            if (ActivityType.hasActivity(entry.optInt("flags"), type)) {
                found.add(entry);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.valueOf(b.optLong("time")).compareTo(a.optLong("time"));
            }
        });
        List result = new ArrayList();
        for (JSONObject entry : found) {
            result.add(new VideoPost(new VideoItem(entry.optJSONObject("video")), new ShareMessage(entry.optJSONObject("post"))));
        }
        return result;
    }

    private List<LocalItem> listenersOf(VideoItem video) {
        if (video == null) {
            return allListeners;
        }
        if (!listeners.containsKey(video.getVersion())) {
            listeners.put(video.getVersion(), new ArrayList<LocalItem>());
        }
        return listeners.get(video.getVersion());
    }

    /**
     * Makes the item hear of changes to the video, or to every video when it is null.
     */
    synchronized boolean contains(LocalItem item, VideoItem video) {
        List<LocalItem> list = listenersOf(video);
        if (!list.contains(item)) {
            list.add(item);
        }
        return true;
    }

    synchronized boolean save(LocalItem item, VideoItem video) {
        return contains(item, video);
    }

    synchronized boolean remove(LocalItem item, VideoItem video) {
        return listenersOf(video).remove(item);
    }

    synchronized void clear() {
        entries.clear();
        prefs.edit().clear().commit();
    }
}
