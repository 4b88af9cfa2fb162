// Stand-in for the support library's MediaRouter (android.support.v7.media): the app asks it to
// watch for cast routes; no route is found here.
package android.support.v7.media;

import android.content.Context;

public final class MediaRouter {
    /** Asks for route discovery while the callback is added. */
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static final MediaRouter instance = new MediaRouter();

    public static MediaRouter getInstance(Context context) {
        return instance;
    }

    /** Watches for routes that match the selector; there are none here. */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
    }

    /** Receives route events; none are sent here. */
    public static abstract class Callback {
    }
}
