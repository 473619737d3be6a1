/*
 * Stand-in for the RongCloud IM kit's push handling (io.rong.imkit.PushNotificationManager). The kit's own
 * notification is left out: the app posts its own for each push.
 */
package io.rong.imkit;

import io.rong.notification.PushNotificationMessage;

public class PushNotificationManager {
    private static final PushNotificationManager INSTANCE = new PushNotificationManager();

    public static PushNotificationManager getInstance() {
        return INSTANCE;
    }

    public void onReceivePush(PushNotificationMessage message) {
    }
}
