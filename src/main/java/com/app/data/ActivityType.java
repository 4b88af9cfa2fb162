package com.app.data;

/**
 * What a user did with a video. Each is one bit of the flags LocalStore keeps per video, and the
 * key is the id of the activity channel listing those videos.
 */
public enum ActivityType {
    ACTIVITY_UNKNOWN(0, null),
    ACTIVITY_WATCHED(1, "watched"),
    ACTIVITY_FAVORITE(2, "favorite"),
    ACTIVITY_THUMBSUP(4, "thumbsup"),
    ACTIVITY_THUMBSDOWN(8, "thumbsdown"),
    ACTIVITY_SHARED(16, "shared");

    final int flag;
    private final String key;

    ActivityType(int flag, String key) {
        this.flag = flag;
        this.key = key;
    }

    public static String keyOf(ActivityType type) {
        return type.key;
    }

    /**
     * Null when the id is not an activity channel's.
     */
    public static ActivityType fromChannelId(String id) {
        for (ActivityType type : values()) {
            if (type.key != null && type.key.equals(id)) {
                return type;
            }
        }
        return null;
    }

    public static boolean hasActivity(int flags, ActivityType type) {
        return (flags & type.flag) != 0;
    }
}
