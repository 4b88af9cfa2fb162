/*
 * Background loader that asks the API for a video's URL by its type and original id, and returns
 * the "url" field of the JSON reply as the result. The endpoint is derived from the session's
 * process URL.
 */
package com.app.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.app.common.AsyncLoaderBase;
import com.app.common.Callback;
import com.app.net.ApiException;
import com.app.net.ApiResponse;

final class VideoDescriptionTask extends AsyncLoaderBase {
    private VideoItem video;

    VideoDescriptionTask(Callback callback, VideoItem videoItem) {
        super(callback);
        this.video = videoItem;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        try {
            VideoItem videoItem = this.video;
            List arrayList = new ArrayList();
            // Sends the same type and id pair that fetchFormats sends, so both requests identify a
            // video the same way.
            arrayList.add(new BasicNameValuePair("type", String.valueOf(videoItem.getType())));
            arrayList.add(new BasicNameValuePair("id", videoItem.getOriginalId()));
            // Every "/process/" in the process URL becomes "/url/". The session's request params
            // are passed as an unmodifiable view, so the client cannot alter the shared list.
            ApiResponse response = UserSession.httpClient.request(UserSession.getInstance().getProcessUrl().replace("/process/", "/url/"), arrayList, Collections.unmodifiableList(UserSession.getInstance().requestParams));
            if (response.isSuccess()) {
                return response.getJson().getString("url");
            }
            new StringBuilder().append("getDescription - Network Error Status=").append(response.getStatus()).append(" parameters=").append(arrayList.toString());
            // A non-success status becomes an ApiException that carries that status.
            throw new ApiException(response.getStatus());
        } catch (Throwable thrown) {
            // Checked and unchecked failures alike are rethrown unchanged, without wrapping.
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions pass without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception object is thrown as is.
        throw (T) thrown;
    }
}
