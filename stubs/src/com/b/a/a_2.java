// Stand-in for the obfuscated entry class of the crash-reporting library the app bundles: records
// the handled exceptions it is given (nothing is sent).
package com.b.a;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class a_2 {
    private static final List<Throwable> handledExceptions = new CopyOnWriteArrayList<Throwable>();

    private a_2() {
    }

    /** Starts crash reporting for the app id. */
    public static void a(Context context, String appId, b_2 config) {
    }

    /** Reports an exception the app caught. */
    public static void a(Throwable error) {
        handledExceptions.add(error);
    }

    public static List<Throwable> getHandledExceptions() {
        return handledExceptions;
    }
}
