// Stand-in for the Facebook SDK's Settings: the app pings an install for its Facebook app id; here
// the ping is only recorded (nothing is sent).
package com.facebook;

import android.content.Context;

public final class Settings {
    private static String publishedAppId;

    private Settings() {
    }

    public static void publishInstallAsync(Context context, String applicationId) {
        publishedAppId = applicationId;
    }

    /** The app id of the last install ping, or null. */
    public static String getPublishedAppId() {
        return publishedAppId;
    }
}
