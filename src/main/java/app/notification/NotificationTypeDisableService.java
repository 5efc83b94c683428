/*
 * Turns off one notification type in the user's own profile when a notification intent arrives,
 * holding a partial wake lock for at most 10 seconds. On the main thread it logs the analytics
 * event from parsePayload if there is one and clears the intent's notifications. It then runs
 * editOwnProfile with a callback that creates missing settings, lets the subclass change them
 * through disableType and pushes them to the profile cache. The worker thread blocks for the first
 * result, and errors are only logged before the lock is released.
 */
package app.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import live.hatch.HatchApplication;

import app.activity.BaseActivity;
import app.analytics.LogStreamInfo;
import app.linking.token.NotificationSettings;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class NotificationTypeDisableService extends IntentService {
    public static final String LOG_TAG = "NotifTypeDisR";
    public static final long WAKE_LOCK_TIMEOUT_MS = 10000L;

    /**
     * Receives a settings object that is never null, because the edit callback attaches a fresh
     * one to profiles that lack it; changes are made in place.
     */
    public abstract void disableType(NotificationSettings settings);

    /**
     * Returning null skips the analytics event but still clears the notifications and disables the
     * type.
     */
    public abstract LogStreamInfo parsePayload(Intent intent);

    public NotificationTypeDisableService(String name) {
        super(name);
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        PowerManager powerManager =
                (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock =
                powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);

        try {
            Observable.just(RxUtils.NO_VALUE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(value -> {
                        HatchApplication application =
                                (HatchApplication)getApplication();
                        LogStreamInfo logStreamInfo = parsePayload(intent);
                        if (logStreamInfo != null) {
                            application.getClientInfo().logEvent(logStreamInfo);
                        }
                        BaseActivity.clearNotificationsFromIntent(
                                intent,
                                application);
                        // The user data service is handed on to switchMap, so the profile edit
                        // starts from the main thread.
                        return application.getUserDataService();
                    })
                    .switchMap(service ->
                            service.editOwnProfile(profile -> {
                        NotificationSettings settings = profile.getSettings();
                        // The new settings object is set on the profile before disableType runs,
                        // so the change is part of the edited profile.
                        if (settings == null) {
                            settings = new NotificationSettings();
                            profile.setSettings(settings);
                        }

                        disableType(settings);

                        HatchApplication application =
                                (HatchApplication)getApplication();
                        // The cache gets the same object that disableType just changed.
                        application.getProfileCache().setSelectedItem(settings);

                        return Boolean.TRUE;
                    }))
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
