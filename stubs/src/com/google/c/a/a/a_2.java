// Stand-in for an obfuscated helper of the cast companion library the app bundles, called by the
// splash screen with itself as it is created; nothing to do here.
package com.google.c.a.a;

import android.app.Activity;

public final class a_2 {
    private a_2() {
    }

    public static void a(Activity activity) {
    }
}
