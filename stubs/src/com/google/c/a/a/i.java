// Stand-in for the obfuscated cast manager of the cast companion library the app bundles: the app
// starts it once from its Application and registers a consumer; no cast device is found here.
package com.google.c.a.a;

import android.content.Context;

import com.google.c.a.a.a.d;

import java.util.ArrayList;
import java.util.List;

public class i {
    private static i instance;

    private final String applicationId;
    private final List<d> consumers = new ArrayList<d>();
    private boolean featuresEnabled;
    private boolean reconnectTried;

    private i(String applicationId) {
        this.applicationId = applicationId;
    }

    /** Creates the shared manager for the receiver application id on the first call, then returns it. */
    public static synchronized i a(Context context, String applicationId, Class<?> targetActivity) {
        if (instance == null) {
            instance = new i(applicationId);
        }
        return instance;
    }

    /** Turns the manager's features on. */
    public void n() {
        featuresEnabled = true;
    }

    /** Tries to rejoin a cast session of an earlier run; there is none here. */
    public void m() {
        reconnectTried = true;
    }

    /** Adds a consumer of cast events. */
    public void a(d consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }
}
