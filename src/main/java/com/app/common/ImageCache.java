/*
 * Fetches images by URL into files under a named folder of the app's cache, then decodes them and
 * optionally scales them. loadImage and requestImage run the same fetch on a background Loader.
 * requestImage also calls onStart first and returns an ImageRequest whose cancel keeps the result
 * or error from reaching the callback. loadBitmap runs the fetch on the calling thread.
 */
package com.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import com.app.net.ApiClient;

/**
 * Images fetched by URL and kept as files in a folder of the app's cache.
 */
public final class ImageCache {
    private final File folder;

    public ImageCache(Context context, String name) {
        folder = new File(context.getCacheDir(), name);
        folder.mkdirs();
    }

    /** Loads the image in the background; the callback gets the Bitmap. */
    public boolean loadImage(String url, Callback callback) {
        return new Loader(callback, url, 0, 0, null).start() != null;
    }

    /** Loads the image scaled to width and height (when both are above 0). */
    public ImageRequest requestImage(String url, int width, int height, ImageCallback callback) {
        ImageRequest request = new ImageRequest();
        callback.onStart();
        new Loader(callback, url, width, height, request).start();
        return request;
    }

    /** Loads the image on the calling thread; null when it can't be had. */
    public Bitmap loadBitmap(String url, int width, int height, AsyncTaskBase task) {
        try {
            return fetch(url, width, height);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap fetch(String url, int width, int height) throws IOException {
        // The file name is the URL's hash in hex, then its length. For example, a 20-character URL
        // whose hash is 255 gives "ff_20". An existing file is reused without downloading again.
        File file = new File(folder, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (!file.exists()) {
            ApiClient.download(url, file);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that doesn't decode is deleted, so the next call downloads it again instead of
        // failing on the same bytes.
        if (bitmap == null) {
            file.delete();
            throw new IOException("Not an image: " + url);
        }
        return width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }

    private final class Loader extends AsyncLoaderBase {
        private final String url;
        private final int width, height;
        private final ImageRequest request;

        Loader(Callback callback, String url, int width, int height, ImageRequest request) {
            super(callback);
            this.url = url;
            this.width = width;
            this.height = height;
            this.request = request;
        }

        @Override
        protected Object doInBackground(Object... args) throws IOException {
            return fetch(url, width, height);
        }

        @Override
        protected void onResult(Object result) {
            // request is null for loadImage, so only requestImage's loads can be silenced. The
            // flag is checked on the main thread when the outcome arrives.
            if (request == null || !request.cancelled) {
                super.onResult(result);
            }
        }

        @Override
        protected void onFailure(Throwable error) {
            if (request == null || !request.cancelled) {
                super.onFailure(error);
            }
        }
    }
}
