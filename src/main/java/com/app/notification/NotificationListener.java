package com.app.notification;

import java.util.Map;

/**
 * Told of push registration and of pushes received or opened.
 */
public interface NotificationListener {
    void onNotificationRegistered(String apid, String registrationId, boolean valid);

    void onNotificationReceived(Map extraData);

    void onNotificationOpened(Map extraData);
}
