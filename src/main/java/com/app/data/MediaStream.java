package com.app.data;

import com.app.common.Callback;

/**
 * Channel entry with stream size, bitrate and readiness; loadStream takes target dimensions.
 */
public interface MediaStream extends ChannelInfo {
    long getFileSize();

    int getBitrate();

    boolean isReady();

    boolean loadStream(int width, int height, Callback callback);
}
