/*
 * Loads a page with a GET, stores each item's JSON text in an SQLite cache, then pairs each post
 * with its video by looking the video up in that cache. Because the lookup runs after storing, a
 * post can also pair with a video cached by an earlier page. The cache belongs to this request and
 * can be read or cleared from outside.
 */
package com.app.video;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.common.DescriptionCache;
import com.app.data.ShareMessage;
import com.app.data.VideoItem;
import com.app.data.VideoPost;
import com.app.model.JsonMessage;
import com.app.net.ApiClient;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

/**
 * Fetches pages of a channel's video posts from one URL. A page is {"videos": [...], "posts":
 * [...]}, as the "initial_data" of other answers; both are kept in the cache under their keys, and
 * each post finds its video there by its "original_id". Posts whose video is unknown are left out.
 */
public final class VideoPostsRequest {
    private final String url;
    /**
     * Sent as headers on every GET, wrapped read-only.
     */
    private final List requestParams;
    private final Cache cache;
    /**
     * A plain ApiClient, whose addHeaders adds nothing.
     */
    private final ApiClient client = new ApiClient();

    public VideoPostsRequest(Context context, String url, List requestParams) {
        this.url = url;
        this.requestParams = requestParams;
        this.cache = new Cache(context);
    }

    public Cache getCache() {
        return cache;
    }

    public void clearCache() {
        cache.clear();
    }

    /**
     * Fetches the page that params name in the background; the callback gets its List of VideoPost.
     */
    public boolean load(final List params, Callback callback) {
        // Returns true when start returns a non-null value; the page's list of VideoPost comes
        // from fetch.
        return new AsyncLoaderBase(callback) {
            @Override
            protected Object doInBackground(Object... args) throws Exception {
                return fetch(params);
            }
        }.start() != null;
    }

    private List fetch(List params) throws Exception {
        ApiResponse response = client.get(url, params, Collections.unmodifiableList(requestParams));
        if (!response.isSuccess()) {
            throw new ApiException(response.getStatus());
        }
        // A body that is not a JSON object makes getJson return null, and a missing "videos" or
        // "posts" array throws, so either ends the fetch before anything is cached.
        JSONObject page = response.getJson();
        JSONArray videos = page.getJSONArray("videos");
        JSONArray posts = page.getJSONArray("posts");
        // Videos and posts share one map, so an item repeated on the page keeps its last JSON
        // text.
        Map<String, String> items = new HashMap<String, String>();
        for (int i = 0; i < videos.length(); i++) {
            items.put(VideoItem.parseVersion(videos.getJSONObject(i)), videos.getJSONObject(i).toString());
        }
        for (int i = 0; i < posts.length(); i++) {
            items.put(ShareMessage.parseKey(posts.getJSONObject(i)), posts.getJSONObject(i).toString());
        }
        // Stored before pairing so the lookups below see this page's videos.
        cache.store(items);
        List result = new ArrayList();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            // An original_id of 42 looks up the key "v:42".
            String videoJson = cache.get(JsonMessage.formatKey("v", post.optString("original_id")));
            // Posts whose video is not cached are skipped, so the list can be shorter than posts;
            // its order follows posts.
            if (videoJson != null) {
                result.add(new VideoPost(new VideoItem(new JSONObject(videoJson)), new ShareMessage(post)));
            }
        }
        return result;
    }

    /**
     * SQLite table of JSON text by key.
     */
    public static final class Cache extends SQLiteOpenHelper {
        Cache(Context context) {
            // Version 1 with an empty onUpgrade: the schema is the one made in onCreate.
            super(context, "__video_posts__.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE items (key VARCHAR(100) PRIMARY KEY, content TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * The methods are synchronized on this helper so store, get and clear do not interleave.
         */
        public synchronized void store(Map<String, String> items) {
            SQLiteDatabase db = getWritableDatabase();
            SQLiteStatement insert = db.compileStatement(DescriptionCache.buildInsertSql("items", new String[] { "key", "content" }));
            // All inserts run in one transaction; if any fails, endTransaction without
            // setTransactionSuccessful rolls the whole batch back.
            db.beginTransaction();
            try {
                for (Map.Entry<String, String> item : items.entrySet()) {
                    insert.bindString(1, item.getKey());
                    insert.bindString(2, item.getValue());
                    insert.executeInsert();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public synchronized String get(String key) {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT content FROM items WHERE key = ?", new String[] { key });
            try {
                // Only the first matching row is read; no match gives null.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }

        public synchronized void clear() {
            // Deletes every row but keeps the table.
            getWritableDatabase().delete("items", null, null);
        }
    }
}
