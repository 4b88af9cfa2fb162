// Stand-in for the Facebook SDK's Settings: the app pings an install for its Facebook app id; here
// nothing is sent.
package com.facebook;

import android.content.Context;

public final class Settings {
    private Settings() {
    }

    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
