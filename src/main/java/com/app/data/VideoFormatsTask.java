/*
 * Background loader whose result is the format list from fetchFormats, including its reuse of a
 * fetch made less than five minutes earlier.
 */
package com.app.data;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;

final class VideoFormatsTask extends AsyncLoaderBase {
    private VideoItem video;

    VideoFormatsTask(Callback callback, VideoItem videoItem) {
        super(callback);
        this.video = videoItem;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return this.video.fetchFormats();
    }
}
