/*
 * Clears the notifications tied to the starting intent, then opens the intent's URL in whichever
 * activity handles ACTION_VIEW.
 */
package live.hatch.backgroundservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import live.hatch.HatchApplication;

import app.activity.BaseActivity;

public class LinkOpeningNotificationService
    extends Service
{
    @SuppressWarnings("unused")
    public static final String TAG = "LinkOpeningNotS";

    public static final String EXTRA_URL = "url";

    public static Intent createIntent(Context context, String url)
    {
        Intent service = new Intent(context, LinkOpeningNotificationService.class);
        service.putExtra(EXTRA_URL, url);
        return service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        BaseActivity.clearNotificationsFromIntent(intent, (HatchApplication) getApplication());
        // A missing url extra makes Uri.parse throw a NullPointerException.
        String url = intent.getStringExtra(EXTRA_URL);
        Intent baseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A service is not an activity, so starting one from it needs the new-task flag.
        baseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(baseIntent);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
