package com.app.data;

import com.app.common.Callback;

/**
 * Channel entry with its video counts and whether it is the front channel; loadStream takes a start
 * and a count.
 */
public interface MediaStream extends ChannelInfo {
    long getVideoTotal();

    int getVideoCount();

    boolean isFrontChannel();

    boolean loadStream(int start, int count, Callback callback);
}
