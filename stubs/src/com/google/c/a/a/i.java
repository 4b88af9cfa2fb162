// Stand-in for the obfuscated cast manager of the cast companion library the app bundles: the app
// starts it once from its Application and registers a consumer; no cast device is found here.
package com.google.c.a.a;

import android.content.Context;

import com.google.c.a.a.a.d;

public class i {
    private static final i instance = new i();

    /** The shared manager for the receiver application id. */
    public static i a(Context context, String applicationId, Class<?> targetActivity) {
        return instance;
    }

    /** Turns the manager's features on. */
    public void n() {
    }

    /** Tries to rejoin a cast session of an earlier run; there is none here. */
    public void m() {
    }

    /** Adds a consumer of cast events; none are sent here. */
    public void a(d consumer) {
    }
}
