/*
 * Contract for the current user's profile fields, photo, player flag and per-setting on/off
 * switches keyed by UserConfiguration.
 */
package com.app.data;

import com.app.common.Callback;

public interface UserConfig {
    String getFirstName();

    String getLastName();

    String getUsername();

    boolean isConfigured(UserConfiguration userConfiguration);

    boolean isYoutubePlayer();

    boolean loadUserPhoto(Callback callback);

    void setConfiguration(UserConfiguration userConfiguration, boolean enabled);
}
