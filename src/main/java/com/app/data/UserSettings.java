/*
 * Implements the user's profile and settings view on top of the UserSession singleton. Each
 * setting maps to a preference key built from its code, and the key's presence means on: enabling
 * writes "true" and disabling removes the key. Profile fields are read lazily from stored
 * preferences and cached on the session whenever they are still null. Only the two notification
 * settings, when changed through setConfiguration, are also sent to the server together with the
 * user id.
 */
package com.app.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.app.common.Callback;

final class UserSettings implements UserConfig {
    /**
     * The sync flag separates user changes, which may reach the server, from the local seeding
     * done by initDefaults.
     */
    private static void saveConfiguration(UserConfiguration userConfiguration, boolean enabled, boolean sync) {
        // For example, PLAY_VIDEO_IN_HD with code 144 gives the key "USER_CONFIGURATION-144".
        String key = String.format("USER_CONFIGURATION-%d", new Object[]{Integer.valueOf(userConfiguration.code)});
        if (enabled) {
            UserSession.getInstance().savePreference(key, "true");
        } else {
            // Disabling removes the key rather than storing "false", because isConfigured tests
            // only for a non-null value.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UserSession.getInstance().context).edit();
            edit.remove(key);
            edit.commit();
        }
        // Other settings stay local even when sync is true.
        if (sync && (userConfiguration == UserConfiguration.USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS || userConfiguration == UserConfiguration.USER_CONFIGURATION_SEND_PERSONAL_NOTIFICATIONS)) {
            UserSession instance = UserSession.getInstance();
            List arrayList = new ArrayList();
            if (userConfiguration == UserConfiguration.USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS) {
                if (enabled) {
                    arrayList.add(new BasicNameValuePair("editorial_notification", "1"));
                } else {
                    arrayList.add(new BasicNameValuePair("editorial_notification", "0"));
                }
            }
            if (userConfiguration == UserConfiguration.USER_CONFIGURATION_SEND_PERSONAL_NOTIFICATIONS) {
                if (enabled) {
                    arrayList.add(new BasicNameValuePair("personal_notification", "1"));
                } else {
                    arrayList.add(new BasicNameValuePair("personal_notification", "0"));
                }
            }
            if (arrayList.size() != 0) {
                // The request carries the 1 or 0 flag plus the current user id; for example,
                // turning off personal notifications sends personal_notification=0 and user_id.
                arrayList.add(new BasicNameValuePair("user_id", instance.getUserId()));
                new UserConfigTask(arrayList).start(new Void[0]);
            }
        }
    }

    /**
     * Seeds every setting without syncing: SOUNDS, CONTINUOUSE and both notification settings are
     * turned on, and the other five are turned off. SessionLoader calls this right after wiping
     * the preferences, so these writes form the new user's starting state.
     */
    static void initDefaults() {
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_SOUNDS, true, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_BACKGRAUND_PLAY, false, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_OVER_THE_AIR_PLAY, false, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_CONTINUOUSE, true, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_SHARE_ACTIVITY_FACEBOOK, false, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_SHARE_ACTIVITY_TWITTER, false, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_SEND_EDITORIAL_NOTIFICATIONS, true, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_SEND_PERSONAL_NOTIFICATIONS, true, false);
        saveConfiguration(UserConfiguration.USER_CONFIGURATION_PLAY_VIDEO_IN_HD, false, false);
    }

    @Override
    public final String getUsername() {
        UserSession instance = UserSession.getInstance();
        // Cached on the session after the first read; an absent preference leaves it null, so it
        // is looked up again on the next call.
        if (instance.username == null) {
            instance.username = instance.getPreference("api_user_username");
        }
        return instance.username;
    }

    @Override
    public final void setConfiguration(UserConfiguration userConfiguration, boolean enabled) {
        saveConfiguration(userConfiguration, enabled, true);
    }

    @Override
    public final boolean isConfigured(UserConfiguration userConfiguration) {
        // True whenever the key exists, whatever text it holds.
        return UserSession.getInstance().getPreference(String.format("USER_CONFIGURATION-%d", new Object[]{Integer.valueOf(userConfiguration.code)})) != null;
    }

    @Override
    public final boolean loadUserPhoto(Callback callback) {
        UserSession instance = UserSession.getInstance();
        // Read lazily and cached the same way as the name fields.
        if (instance.photoUrl == null) {
            instance.photoUrl = instance.getPreference("api_user_photo_url");
        }
        String photoUrl = instance.photoUrl;
        // With no photo URL the callback is invoked with null immediately and false is returned,
        // so the caller still gets a completion.
        if (photoUrl == null) {
            callback.onSuccess(null);
            return false;
        } else {
            return UserSession.getInstance().imageCache.loadImage(photoUrl, callback);
        }
    }

    @Override
    public final String getFirstName() {
        UserSession instance = UserSession.getInstance();
        // Lazy read that is cached on the session once found.
        if (instance.firstName == null) {
            instance.firstName = instance.getPreference("api_user_firstname");
        }
        return instance.firstName;
    }

    @Override
    public final String getLastName() {
        UserSession instance = UserSession.getInstance();
        // Lazy read that is cached on the session once found.
        if (instance.lastName == null) {
            instance.lastName = instance.getPreference("api_user_lastname");
        }
        return instance.lastName;
    }

    @Override
    public final boolean isYoutubePlayer() {
        UserSession instance = UserSession.getInstance();
        // Only the exact string "1" counts as enabled, so an absent flag or any other value gives
        // false.
        if (instance.youtubePlayerFlag == null) {
            instance.youtubePlayerFlag = instance.getPreference("api_is_yt_player");
        }
        return "1".equals(instance.youtubePlayerFlag);
    }
}
