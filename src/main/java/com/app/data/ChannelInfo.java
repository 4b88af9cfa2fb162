package com.app.data;

import com.app.common.Callback;

/**
 * A channel as the server describes it: ids, names, colors and its images.
 */
public interface ChannelInfo {
    boolean loadThumbnailAsync(Callback callback);

    boolean loadThumbnail(Callback callback);

    String getId();

    boolean loadOverlay(Callback callback);

    int getBasicColor();

    boolean loadHeaderThumb(Callback callback);

    String getChannelName();

    String getDescription();

    String getType();

    int getMiddleColor();

    int getTopColor();

    String getTitle();

    int getTotalCount();
}
