// Stand-in for the crash-reporting library the app bundles: records the handled exceptions it is
// given (nothing is sent).
package com.crittercism.app;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Crittercism {
    private static final List<Throwable> handledExceptions = new CopyOnWriteArrayList<Throwable>();

    private Crittercism() {
    }

    /** Starts crash reporting for the app id. */
    public static void initialize(Context context, String appId, CrittercismConfig config) {
    }

    /** Reports an exception the app caught. */
    public static void logHandledException(Throwable error) {
        handledExceptions.add(error);
    }

    public static List<Throwable> getHandledExceptions() {
        return handledExceptions;
    }
}
