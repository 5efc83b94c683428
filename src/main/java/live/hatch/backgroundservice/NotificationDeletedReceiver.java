/*
 * Carries a notification's id, external id and analytics details through a service intent. When it
 * is handled on the worker thread, these are passed to the inbox presenter's scheduleNotification
 * with true as the third argument.
 */
package live.hatch.backgroundservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import live.hatch.HatchApplication;

import app.notification.data.NotificationAnalytics;
import app.presenter.InboxPresenter;

public class NotificationDeletedReceiver
    extends IntentService
{
    public static final String TAG = "NotificationDeletedR";

    public NotificationDeletedReceiver()
    {
        super(TAG);
    }

    public static Intent createIntent(Context context, int notificationId, String externalId,
                                      String analyticsEventId, NotificationAnalytics notificationData)
    {
        Intent intent = new Intent(context, NotificationDeletedReceiver.class);
        intent.putExtra("notification-id", notificationId);
        intent.putExtra("notification-external-id", externalId);
        intent.putExtra("analytics-event-id", analyticsEventId);
        if (notificationData != null)
        {
            // NotificationAnalytics travels as JSON rather than as a parcel; onHandleIntent reads
            // it back with a plain Gson, so both sides rely on the same default serialization.
            intent.putExtra("analytics-event-data", new Gson().toJson(notificationData));
        }
        return intent;
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // Any exception, including a JSON parse error, is logged and dropped, so that intent has
        // no further effect.
        try
        {
            if ((getApplication() != null) && (intent != null))
            {
                InboxPresenter inboxPresenter = ((HatchApplication) getApplication()).getNotificationService();
                // A missing id extra becomes 0.
                int id = intent.getIntExtra("notification-id", 0);
                String externalId = intent.getStringExtra("notification-external-id");
                String analyticsEventId = intent.getStringExtra("analytics-event-id");
                String analyticsEventDataJson = intent.getStringExtra("analytics-event-data");
                NotificationAnalytics analyticsEventData = null;
                // Absent analytics data stays null instead of being parsed.
                if (analyticsEventDataJson != null)
                {
                    analyticsEventData = new Gson().fromJson(analyticsEventDataJson, NotificationAnalytics.class);
                }
                inboxPresenter.scheduleNotification(id, externalId, true, analyticsEventId, analyticsEventData);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Intent error", e);
        }
    }
}
