/*
 * Runs a subclass-supplied notification action on the IntentService worker thread while holding a
 * partial wake lock for at most 10 seconds. onHandleIntent hops to the main thread, clears the
 * notifications that the intent refers to, then switches to the Observable from buildAction and
 * blocks until its first item arrives. Any failure is only logged, and the finally block releases
 * the wake lock if it is still held.
 */
package app.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import live.hatch.HatchApplication;

import app.activity.BaseActivity;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class NotificationActionService extends IntentService {
    public static final String LOG_TAG = "NotificActionR";
    public static final long WAKE_LOCK_TIMEOUT_MS = 10000L;
    public static final String WAKE_LOCK_TAG = "arcadia:notificationaction";

    /**
     * Called on the main thread because the chain observes there before mapping. Only the first
     * emission is awaited; an Observable that completes empty makes single() throw, which is then
     * caught and logged.
     */
    public abstract Observable<?> buildAction(
            HatchApplication application,
            Intent intent
    );

    public NotificationActionService() {
        super(LOG_TAG);
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        PowerManager powerManager =
                (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
        // The timeout lets the lock lapse on its own if the action hangs, which is why the finally
        // block checks isHeld before releasing.
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);

        try {
            // Blocking here is allowed because onHandleIntent runs on the service's worker thread,
            // not on the main thread that the chain switches to.
            Observable.just(RxUtils.NO_VALUE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(value -> {
                        HatchApplication application =
                                (HatchApplication)getApplication();
                        BaseActivity.clearNotificationsFromIntent(
                                intent,
                                application
                        );
                        return application;
                    })
                    .switchMap(application ->
                            buildAction(application, intent))
                    .take(1)
                    .toBlocking().single();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Disabling fail", e);
        } finally {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

}
