// Stand-in for Urban Airship's PushManager: keeps the push switch and the intent receiver class.
// deliver() hands that receiver an intent the way the push service would: a new receiver instance
// gets it on the main looper. The actions and extras below are the ones the receiver reads.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PushManager {
    /** Registration ended: EXTRA_APID, EXTRA_REGISTRATION_ID and EXTRA_REGISTRATION_VALID. */
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    /** A push arrived: its payload is the intent's extras. */
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    /** The user opened a push's notification: its payload is the intent's extras. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_ID = "com.urbanairship.push.REGISTRATION_ID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";

    private static final PushManager sharedManager = new PushManager();

    private boolean pushEnabled;
    private Class<? extends BroadcastReceiver> intentReceiver;

    public static PushManager shared() {
        return sharedManager;
    }

    public static void enablePush() {
        sharedManager.pushEnabled = true;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        intentReceiver = receiver;
    }

    public Class<? extends BroadcastReceiver> getIntentReceiver() {
        return intentReceiver;
    }

    /**
     * Sends the intent to the intent receiver class; false when push is off or no receiver is set.
     */
    public boolean deliver(final Context context, final Intent intent) {
        final Class<? extends BroadcastReceiver> receiver = intentReceiver;
        if (!pushEnabled || receiver == null) {
            return false;
        }
        intent.setClass(context, receiver);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    receiver.newInstance().onReceive(context, intent);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return true;
    }
}
