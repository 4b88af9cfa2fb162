// Stand-in for the support library's MediaRouter (android.support.v7.media): the app asks it to
// watch for cast routes; it keeps the callbacks it is given and never finds a route here.
package android.support.v7.media;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaRouter {
    private static MediaRouter instance;

    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<Callback, MediaRouteSelector>();

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    /** Registers a callback for routes that match the selector; flags are not used here. */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
    }

    /** Receives route events; none are sent here. */
    public static abstract class Callback {
    }
}
