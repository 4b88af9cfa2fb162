package com.app.data;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiClient;

/**
 * Saves the format of the list that has the given name to a file in the app's cache. The result
 * is that file, or null when no format has the name.
 */
final class DownloadTask extends AsyncLoaderBase {
    private VideoItem video;
    private List formats;
    private String name;

    DownloadTask(Callback callback, VideoItem video, List formats, String name) {
        super(callback);
        this.video = video;
        this.formats = formats;
        this.name = name;
    }

    @Override
    protected final Object doInBackground(Object[] args) throws IOException {
        for (Object item : formats) {
            VideoFormat format = (VideoFormat) item;
            if (format.name.equals(name)) {
                File file = new File(UserSession.getInstance().context.getCacheDir(), video.getVersion() + "_" + name);
                ApiClient.download(format.url, file);
                return file;
            }
        }
        return null;
    }
}
