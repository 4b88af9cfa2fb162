package com.app.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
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
                HttpURLConnection connection = ApiClient.open(format.url);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(ApiClient.readAll(connection.getInputStream()));
                    out.close();
                } finally {
                    connection.disconnect();
                }
                return file;
            }
        }
        return null;
    }
}
