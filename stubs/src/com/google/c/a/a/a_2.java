// Stand-in for an obfuscated helper of the cast companion library the app bundles, called by the
// splash screen with itself as it is created: records the activity in front.
package com.google.c.a.a;

import android.app.Activity;

public final class a_2 {
    private static Activity current;

    private a_2() {
    }

    public static void a(Activity activity) {
        current = activity;
    }
}
