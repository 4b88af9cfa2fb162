/*
 * Enumerates user settings, each with a numeric code that forms its stored preference key.
 */
package com.app.data;

public enum UserConfiguration {
    USER_CONFIGURATION_SOUNDS(16),
    USER_CONFIGURATION_BACKGRAUND_PLAY(32),
    USER_CONFIGURATION_OVER_THE_AIR_PLAY(48),
    USER_CONFIGURATION_CONTINUOUSE(64),
    USER_CONFIGURATION_SHARE_ACTIVITY_FACEBOOK(80),
    USER_CONFIGURATION_SHARE_ACTIVITY_TWITTER(96),
    USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS(112),
    USER_CONFIGURATION_SEND_PERSONAL_NOTIFICATIONS(128),
    USER_CONFIGURATION_PLAY_VIDEO_IN_HD(144);
    
    /**
     * Codes step by 16 from 16 to 144, and UserSettings embeds them in keys such as
     * "USER_CONFIGURATION-16".
     */
    int code = 0;

    private UserConfiguration(int i) {
        this.code = i;
    }
}
