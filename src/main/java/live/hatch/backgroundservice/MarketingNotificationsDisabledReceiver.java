/*
 * Turns off marketing notifications by setting the marketing flag to false in the settings passed
 * in by NotificationTypeDisableService.
 */
package live.hatch.backgroundservice;

import android.content.Context;
import android.content.Intent;

import app.notification.NotificationTypeDisableService;
import app.analytics.LogStreamInfo;
import app.linking.token.NotificationSettings;

public class MarketingNotificationsDisabledReceiver
    extends NotificationTypeDisableService
{
    public static final String TAG = "MarketingNotDisR";

    public MarketingNotificationsDisabledReceiver()
    {
        super(TAG);
    }

    public static Intent createIntent(Context context)
    {
        return new Intent(context, MarketingNotificationsDisabledReceiver.class);
    }

    @Override
    public void disableType(NotificationSettings settings)
    {
        settings.setMarketing(false);
    }

    @Override
    public LogStreamInfo parsePayload(Intent intent)
    {
        // These intents carry no analytics event, so the payload is always null.
        return null;
    }
}
