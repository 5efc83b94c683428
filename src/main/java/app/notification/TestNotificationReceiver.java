/*
 * Broadcast receiver that, for each broadcast it receives, builds a text describing the incoming
 * intent.
 */
package app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TestNotificationReceiver extends BroadcastReceiver {
    public static final String TEST_TAG = "TelcoraTestHere";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "onReceive: " + intent;
    }
}
