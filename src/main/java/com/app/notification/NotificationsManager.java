/*
 * Receives push broadcasts and forwards each one to the static listener. Registration results pass
 * their three extras, while received and opened pushes pass a copy of all intent extras as a map.
 */
package com.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The push intent receiver: hands push registration, received and opened intents to the one
 * listener last set or registered.
 */
public final class NotificationsManager extends BroadcastReceiver {
    /**
     * Static, so one listener serves every receiver instance; the last call to setListener or
     * register wins.
     */
    private static NotificationListener listener;

    public static void setListener(final NotificationListener notificationListener) {
        listener = notificationListener;
    }

    public static void register(final NotificationListener notificationListener) {
        setListener(notificationListener);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Read once into a local so the dispatch below uses a single listener even if it is
        // replaced meanwhile.
        final NotificationListener current = listener;
        final String action = intent.getAction();
        // With no listener or no action the broadcast is dropped; actions other than the three
        // below are ignored too.
        if (current == null || action == null) {
            return;
        }

        if (action.equals(PushManager.ACTION_REGISTRATION_FINISHED)) {
            // A missing validity extra counts as false.
            current.onNotificationRegistered(intent.getStringExtra(PushManager.EXTRA_APID),
                    intent.getStringExtra(PushManager.EXTRA_REGISTRATION_ID),
                    intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false));
        } else if (action.equals(PushManager.ACTION_PUSH_RECEIVED)) {
            current.onNotificationReceived(extrasOf(intent));
        } else if (action.equals(PushManager.ACTION_NOTIFICATION_OPENED)) {
            current.onNotificationOpened(extrasOf(intent));
        }
    }

    /**
     * An intent without extras gives an empty map, never null.
     */
    private static Map<String, Object> extrasOf(final Intent intent) {
        final Map<String, Object> extraData = new HashMap<String, Object>();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            for (final String key : extras.keySet()) {
                extraData.put(key, extras.get(key));
            }
        }
        return extraData;
    }
}
