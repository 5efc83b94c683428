/*
 * Turns off leaderboard notifications in the notification settings when its intent is handled, and
 * carries an analytics event in the intent for the parsePayload step of
 * NotificationTypeDisableService.
 */
package live.hatch.backgroundservice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationTypeDisableService;
import app.analytics.LogStreamInfo;
import app.linking.token.NotificationSettings;

public class LeaderboardNotificationsDisabledReceiver
    extends NotificationTypeDisableService
{
    public static final String TAG = "LeaderboardNotDisR";

    public static final String EXTRA_ANALYTICS_EVENT = "analytics-event";

    public LeaderboardNotificationsDisabledReceiver()
    {
        super(TAG);
    }

    public static Intent createIntent(Context context, LogStreamInfo analyticsEvent)
    {
        Intent intent = new Intent(context, LeaderboardNotificationsDisabledReceiver.class);
        intent.putExtra(EXTRA_ANALYTICS_EVENT, analyticsEvent);
        return intent;
    }

    @Override
    public void disableType(NotificationSettings settings)
    {
        settings.setLeaderboards(false);
    }

    @Override
    public LogStreamInfo parsePayload(Intent intent)
    {
        // Returns null when the intent carries no event, for example one not built by
        // createIntent.
        return intent.getParcelableExtra(EXTRA_ANALYTICS_EVENT);
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // Cancels the shown notification with id 300 before the superclass handles the intent; a
        // null manager just skips the cancel.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            notificationManager.cancel(300);
        }
        super.onStart(intent, startId);
    }
}
