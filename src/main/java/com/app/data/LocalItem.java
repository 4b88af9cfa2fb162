package com.app.data;

/**
 * Hears of activity changes that LocalStore records, for one video or for all of them.
 */
public interface LocalItem {
    void onChannelUpdated(VideoSource source, ActivityType type, boolean wasRemoval);
}
