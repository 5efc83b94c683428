/*
 * Handles incoming Firebase pushes by sending each data payload down one of three routes. Payloads
 * with an lp_message key are Leanplum messages: a marketing-channel one is dropped when the
 * selected NotificationSettings has marketing set to false, and the rest go to the superclass.
 * Payloads whose origin is helpshift go to the Helpshift event bus, and all others are parsed as
 * app notification data for the inbox presenter. A push that also carries a notification block is
 * then shown as a system notification, unless the marketing check returned early.
 */
package live.hatch.backgroundservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.leanplum.LeanplumPushFirebaseMessagingService;

import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.state.SdkState;

import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.notification.Notification;
import live.hatch.kids.activity.MainActivity;

import org.json.JSONObject;

import app.core.DebugFlags;
import app.rx.LazyValue;
import app.notification.data.NotificationActionAdapter;
import app.notification.inapp.NotificationService;
import app.linking.token.NotificationSettings;
import app.presenter.AccountProvider;
import app.presenter.InboxPresenter;

public class FcmPushListenerService
    extends LeanplumPushFirebaseMessagingService
{
    public static final String TAG = "FcmPushListenerS";

    /**
     * Keys and values read from the push data map; lp_channel holds a JSON object whose id field
     * is compared with CHANNEL_MARKETING.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_ORIGIN = "origin";
    public static final String ORIGIN_HELPSHIFT = "helpshift";
    public static final String KEY_LP_MESSAGE = "lp_message";
    public static final String KEY_LP_CHANNEL = "lp_channel";
    public static final String KEY_ID = "id";
    public static final String CHANNEL_MARKETING = "marketing";

    /**
     * Keys of the app's own pushes: type with data is forwarded as a raw string, and
     * socialNotification holds JSON parsed into a Notification.
     */
    public static final String KEY_SOCIAL_NOTIFICATION = "socialNotification";
    public static final String KEY_TYPE = "type";

    public final LazyValue<InboxPresenter> analyticsService = new LazyValue<>(() -> ((HatchApplication) getApplication()).getNotificationService());
    public final LazyValue<AccountProvider> settingsService = new LazyValue<>(() -> ((HatchApplication) getApplication()).getProfileCache());
    public final LazyValue<Gson> gson = new LazyValue<>(FcmPushListenerService::createGson);

    /**
     * Builds the Gson used for social notification JSON, with NotificationActionAdapter registered
     * as a type adapter factory so it takes part in that parsing.
     */
    public static Gson createGson()
    {
        return new GsonBuilder()
            .registerTypeAdapterFactory(new NotificationActionAdapter())
            .create();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String receivedMessage = "Notification message received, data: " + remoteMessage.getData();
        // When getData() is null nothing below runs, including showing the notification block.
        Map<String, String> data = remoteMessage.getData();
        if (data != null)
        {
            if (isLeanplumMessage(data))
            {
                NotificationSettings settings = settingsService.get().getSelectedItem();
                // A marketing message is dropped only when settings exist and marketing is
                // explicitly FALSE; null settings or a null marketing flag let it through.
                // Returning here also skips the system notification at the end.
                if (isMatchingChannel(data, CHANNEL_MARKETING) && (settings != null) && Boolean.FALSE.equals(settings.getMarketing()))
                {
                    return;
                }
                ((HatchApplication) getApplication()).initMessaging();
                // initMessaging runs just before this call, so whatever it sets up is in place
                // when the superclass handles the push.
                super.onMessageReceived(remoteMessage);
            }
            else if (isHelpshiftMessage(data))
            {
                // Helpshift pushes are handed on only once the support SDK is installed.
                // Otherwise they are dropped without any notification logic of their own.
                if (SdkState.initialized.get())
                {
                    // Let Helpshift handle the push on its own handler
                    app.helpshift.sdk.PushMessageTask pushTask = new app.helpshift.sdk.PushMessageTask(data, this);
                    EventDispatcher.bus.post(pushTask);
                }
            }
            else
            {
                try
                {
                    // Forwarding needs both type and data; the social notification is checked
                    // independently, so one payload can trigger both.
                    String type = data.get(KEY_TYPE);
                    if (type != null)
                    {
                        String notificationData = data.get(KEY_DATA);
                        if (notificationData != null)
                        {
                            analyticsService.get().sendNotification(type, notificationData);
                        }
                    }
                    String socialJson = data.get(KEY_SOCIAL_NOTIFICATION);
                    if (socialJson != null)
                    {
                        // A parse failure here lands in the catch below, after any
                        // sendNotification call above has already run.
                        Notification notification = gson.get().fromJson(socialJson, Notification.class);
                        String socialMessage = "Social notification: " + notification;
                        analyticsService.get().addNotification(notification);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Notification error", e);
                    // In debug builds the error is rethrown wrapped in a RuntimeException and
                    // escapes onMessageReceived; in other builds it is only logged.
                    if (DebugFlags.isDebug())
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
            // Reached after all three routes, so a Leanplum or Helpshift push that carries a
            // notification block is also shown here.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null)
            {
                showNotification(notification);
            }
        }
    }

    private boolean isHelpshiftMessage(Map<String, String> data)
    {
        return ORIGIN_HELPSHIFT.equals(data.get(KEY_ORIGIN));
    }

    private boolean isLeanplumMessage(Map<String, String> data)
    {
        return data.containsKey(KEY_LP_MESSAGE);
    }

    /**
     * Returns false when lp_channel is absent, is not JSON, or has no id. Parse errors are
     * reported to Crashlytics and are not rethrown. For example, {"id":"marketing"} matches
     * CHANNEL_MARKETING.
     */
    private boolean isMatchingChannel(Map<String, String> data, String id)
    {
        try
        {
            if (data.containsKey(KEY_LP_CHANNEL))
            {
                return id.equals(new JSONObject(data.get(KEY_LP_CHANNEL)).getString(KEY_ID));
            }
        }
        catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Builds a big-text notification that opens the main activity: the kids MainActivity in kids
     * builds, the standard one otherwise.
     */
    private void showNotification(RemoteMessage.Notification notification)
    {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo_45dp);

        PendingIntent intent;
        if (DebugFlags.isKidsBuild())
        {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // update it instead of creating a new one.
            intent = PendingIntent.getActivity(this, 0, MainActivity.createBaseIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            intent = PendingIntent.getActivity(this, 0, live.hatch.activity.MainActivity.createBaseIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, ensureChannel());
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());
        builder.setLargeIcon(icon);
        builder.setSmallIcon(R.drawable.hatch_emblem_v3_bnw_notification);
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(notification.getBody());
        builder.setStyle(style);
        builder.setCategory("promo");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification wrappedNotification = builder.build();
        // With the fixed id 2, each new push replaces the notification shown for the previous one
        // instead of stacking.
        notificationManager.notify(2, wrappedNotification);
    }

    /**
     * From Android O a channel must exist before posting. Creating one with an existing id only
     * updates its name, so calling this per notification keeps a single channel. Older versions
     * ignore the id.
     */
    private String ensureChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NotificationService.CHANNEL_ID, getString(R.string.menu_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return NotificationService.CHANNEL_ID;
    }
}
