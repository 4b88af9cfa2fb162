package com.app.data;

import com.app.common.Callback;

/**
 * Channel entry with stream size, bitrate and readiness; loadStream takes a start and a count.
 */
public interface MediaStream extends ChannelInfo {
    long getFileSize();

    int getBitrate();

    boolean isReady();

    boolean loadStream(int start, int count, Callback callback);
}
