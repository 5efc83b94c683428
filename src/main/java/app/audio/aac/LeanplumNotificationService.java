/*
 * Connects the app to the Leanplum SDK and keeps a local list of received push notifications. The
 * constructor sends user ID, sign-in state and purchase bundle to Leanplum as they change, loads
 * the notification store from a JSON file, writes the Leanplum device ID onto the profile, and
 * starts refresh timers. initialize starts the SDK once and installs a push customizer that turns
 * incoming messages into ExternalNotification entries. Store changes go through saveStore under
 * the lock, which writes the file and then emits on the subject that observeCount and observeItems
 * map from.
 */
package app.audio.aac;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumDeviceIdMode;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.StartCallback;

import androidx.core.app.NotificationCompat;

import com.annimon.stream.Optional;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.service.IUserDataService;

import org.threeten.bp.ZonedDateTime;

import app.core.DebugFlags;
import app.config.AppConfigs;
import app.linking.token.OwnProfile;
import app.notification.data.ExternalNotification;
import app.notification.data.NotificationStore;
import app.presenter.ActivityGateway;
import app.presenter.AppLifecycleHandler;
import app.presenter.JsonProvider;
import app.presenter.MeasurementSource;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import org.apache.commons.io.IOUtils;

public class LeanplumNotificationService extends DelegatingLifecycle implements AppLifecycleHandler {
    public static final String TAG = "LeanplumS";

    public static final String EXTRA_MESSAGE_ID = "lp_messageId";
    public static final String EXTRA_MESSAGE = "lp_message";
    public static final String EXTRA_IMAGE_URL = "lp_imageUrl";
    public static final String EXTRA_ACTION_DATA = "_lpx";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BUTTON = "button";

    public static final String STORE_FILE_NAME = "lp_notifications_v1";
    public static final String CHARSET_UTF8 = "utf-8";
    /**
     * Most notifications kept; prependNotification is given this cap each time one arrives.
     */
    public static final int MAX_DISPLAYED = 200;

    public static final String ATTR_IS_SIGNED_IN = "isSignedIn";
    public static final String VALUE_YES = "Yes";
    public static final String VALUE_NO = "No";

    public static final String ATTR_PURCHASE_BUNDLE = "purchaseBundle";
    public static final String VALUE_NONE = "NONE";

    // Minimum time between two forced content updates
    public static final long SESSION_INTERVAL_MILLIS = 1000 * 3 * 60;
    /**
     * Seconds after the app reports ready before that signal reaches the update throttle.
     */
    public static final long INITIAL_DELAY_SECONDS = 5;
    /**
     * Seconds each measurement emission is delayed before it forces a content update.
     */
    public static final long REFRESH_DELAY_SECONDS = 3;

    public final Gson gson;
    public final Context context;
    /**
     * Holds a store from the constructor on: either the loaded file or an empty store.
     */
    public final BehaviorSubject<NotificationStore> notifications = BehaviorSubject.create();
    /**
     * Guards read-and-replace of the store, so a notification arriving during getLastUpdated isn't
     * lost between the read and the write.
     */
    public final Object lock = new Object();
    /**
     * Receives the SDK's device ID after the start response, or null if initialization threw.
     */
    public final BehaviorSubject<String> deviceIdSubject = BehaviorSubject.create();
    /**
     * Set by the first initialize call, so later calls return at once.
     */
    public boolean started = false;
    /**
     * Time of the last forced update; the initial -1 makes the timer treat the app as never
     * updated.
     */
    public long lastUpdateMillis = -1;

    public LeanplumNotificationService(Context context, IUserDataService userDataManager,
                                       JsonProvider jsonManager, AuthController authController,
                                       ActivityGateway foregroundTracker,
                                       MeasurementSource metricsProvider,
                                       PurchaseSource purchaseSource,
                                       SchedulerProvider schedulers) {
        this.context = context;

        // Only non-anonymous profiles set the Leanplum user ID, and only when that ID changes.
        delegate.attachObservable(userDataManager.observeOwnProfile()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .filter((j) -> !j.isAnonymous())
                .map(OwnProfile::getId)
                .distinctUntilChanged(), Leanplum::setUserId);
        // Sets isSignedIn to Yes when the data is non-null and No otherwise, once per distinct
        // value.
        delegate.attachObservable(authController.observeErrorsText()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .distinctUntilChanged(), (data) ->
                Leanplum.setUserAttributes(Collections.singletonMap(ATTR_IS_SIGNED_IN, data != null ? VALUE_YES : VALUE_NO)));
        // Reports the available bundle's name, or NONE when the config or bundle is missing, again
        // only on change.
        delegate.attachObservable(purchaseSource.observePurchaseOptions()
                .map(LeanplumNotificationService::toPurchaseBundle)
                .distinctUntilChanged(), (data) ->
                Leanplum.setUserAttributes(Collections.singletonMap(
                        ATTR_PURCHASE_BUNDLE, data.isPresent() ? ((PurchaseBundle) data.get()).name() : VALUE_NONE)));

        gson = jsonManager.getGson();

        // A read or parse failure leaves store null and is logged, so startup continues with an
        // empty store.
        NotificationStore store = null;
        final File file = getStoreFile();
        if (file.exists()) {
            try {
                final InputStreamReader reader = new InputStreamReader(
                        new BufferedInputStream(new FileInputStream(file)), CHARSET_UTF8);
                try {
                    store = gson.fromJson(reader, NotificationStore.class);
                    final String message = "Loaded external notifications: " + store;
                } finally {
                    IOUtils.closeQuietly(reader);
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Bad encoding of notification store", e);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Could not open notification store file", e);
            } catch (Exception e) {
                Log.e(TAG, "Could not open notification store read error", e);
            }
        }

        // Only a store with version 2 is reused; a missing file, failed parse or other version
        // starts empty.
        if (store != null && store.getVersion() == 2) {
            this.notifications.onNext(store);
        } else {
            this.notifications.onNext(NotificationStore.createEmpty());
        }

        final Observable<String> dataCenter =
                userDataManager.getOwnProfileId()
                        .filter(Result::hasDataValue)
                        .map(Result::getData)
                        .distinctUntilChanged();

        // Null IDs from a failed initialize are dropped, so the profile edit never receives null.
        final Observable<String> deviceId = this.deviceIdSubject.filter((id) -> id != null);

        // Keep the Leanplum device ID stored on the user up to date
        delegate.attachObservable(Observable.combineLatest(dataCenter, deviceId, (center, devId) -> devId)
                .switchMap((devId) -> userDataManager.editOwnProfile((user) -> {
                            // The editor returns false when the profile already holds this device
                            // ID, and true after setting it.
                            if (Objects.equals(devId, user.getDeviceId())) {
                                return false;
                            }

                            user.setDeviceId(devId);
                            return true;
                        })
                        .map((i) -> RxUtils.NO_VALUE)
                        .onErrorReturn((err) -> {
                            Log.e(TAG, "LP device ID update error", err);
                            return RxUtils.NO_VALUE;
                        })), RxUtils.noopAction1());

        // Signing in wipes the stored notifications on disk and in memory.
        authController.runOnSignIn(this::resetStore);

        scheduleRefreshTimers(foregroundTracker, metricsProvider, schedulers);
    }

    private void forceUpdate(long timeMillis) {
        // Recorded on every forced update, so the timer throttle counts from the latest one
        // whatever its trigger.
        lastUpdateMillis = timeMillis;
        Leanplum.forceContentUpdate();
    }

    private void scheduleRefreshTimers(ActivityGateway activityListener,
                                  MeasurementSource metricsProvider,
                                  SchedulerProvider schedulers) {
        // Each ready signal of true yields one update attempt five seconds later.
        final Observable<Boolean> queue = activityListener.observeReady()
                .filter((x) -> x)
                .delay(INITIAL_DELAY_SECONDS, TimeUnit.SECONDS)
                .doOnNext((x) -> { });
        delegate.attachObservable(Observable.merge(queue, Observable.interval(1L, TimeUnit.MINUTES)
                .doOnNext((x) -> { }))
                .observeOn(schedulers.getMainScheduler()), (t) -> {
            final long nowMillis = System.currentTimeMillis();
            final long lastMillis = lastUpdateMillis;
            // Skips when the last update was under three minutes ago. With the last update at
            // 1,000,000 ms, a tick at 1,120,000 is 120,000 ms later and is skipped, while one at
            // 1,180,000 proceeds. A non-positive lastMillis, such as the initial -1, always
            // proceeds.
            if (lastMillis > 0 && nowMillis - lastMillis < SESSION_INTERVAL_MILLIS) {
                return;
            }
            forceUpdate(nowMillis);
        });

        // Measurement emissions skip the throttle check but still reset lastUpdateMillis,
        // restarting the three-minute window.
        delegate.attachObservable(metricsProvider.getMeasurements()
                .delay(REFRESH_DELAY_SECONDS, TimeUnit.SECONDS)
                .doOnNext((t) -> { })
                .observeOn(schedulers.getMainScheduler()), (t) -> {
            forceUpdate(System.currentTimeMillis());
        });
    }

    /**
     * Empty when the result holds no data or the config has no available bundle; otherwise it
     * holds the bundle.
     */
    public static Optional toPurchaseBundle(Result value) {
        final Optional config = Optional.ofNullable(value.getData());
        if (!config.isPresent()) {
            return Optional.empty();
        } else {
            return Optional.ofNullable(((AppConfigs) config.get()).getAvailableBundle());
        }
    }

    private File getStoreFile() {
        return new File(context.getFilesDir(), STORE_FILE_NAME);
    }

    private void resetStore() {
        saveStore(NotificationStore.createEmpty());
    }

    private void saveStore(NotificationStore newStore) {
        // The file is rewritten whole each time, and the writer is closed quietly even if
        // serialization throws.
        synchronized (lock) {
            final File file = getStoreFile();

            try {
                final JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(new BufferedOutputStream(
                        new FileOutputStream(file)), CHARSET_UTF8));

                try {
                    gson.toJson(newStore, NotificationStore.class, jsonWriter);
                    final String message = "Saved notification store: " + newStore;
                } finally {
                    IOUtils.closeQuietly(jsonWriter);
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Bad encoding of written notification store", e);
            } catch (Exception e) {
                Log.e(TAG, "Store saving failed", e);
            }

            // Emits even when the write failed, so observers follow the new store regardless of
            // the file.
            notifications.onNext(newStore);
        }
    }

    @Override
    public void onDeepLink(String id, String context) {
        Leanplum.track(id, Collections.singletonMap("context", context));
    }

    @Override
    public Observable<Integer> observeCount() {
        return notifications.map(NotificationStore::getUnreadCount);
    }

    @Override
    public ZonedDateTime getLastUpdated() {
        // Returns the last-seen time read before this call, then saves the store's withLastSeenNow
        // copy. saveStore takes the same monitor again, which Java allows from the holding thread.
        synchronized (lock) {
            final NotificationStore value = this.notifications.getValue();
            final ZonedDateTime result = value.getLastSeenTime();

            saveStore(value.withLastSeenNow());

            return result;
        }
    }

    @Override
    public Observable<List<ExternalNotification>> observeItems() {
        return notifications.map(NotificationStore::getNotifications);
    }

    @Override
    public void initialize(Application app) {
        // started is set before the try, so a failed initialization is not retried by later calls.
        if (started) {
            return;
        }

        started = true;
        try {
            Leanplum.setApplicationContext(app);
            Leanplum.setDeviceIdMode(LeanplumDeviceIdMode.ADVERTISING_ID);
            // On the start response, whether or not it succeeded, the SDK's device ID is emitted
            // for the profile update.
            Leanplum.addStartResponseHandler(new StartCallback() {
                @Override
                public void onResponse(boolean success) {
                    Leanplum.getDeviceId();
                    deviceIdSubject.onNext(Leanplum.getDeviceId());
                }
            });

            Parser.parseVariables(app);

            LeanplumActivityHelper.enableLifecycleCallbacks(app);

            // Non-release builds use the testing app ID and key; release builds use the production
            // ones.
            if (!DebugFlags.isRelease()) {
                Leanplum.setAppIdForDevelopmentMode(
                        app.getString(R.string.config_leanplum_app_id_testing),
                        app.getString(R.string.config_leanplum_access_key_testing));
            } else {
                Leanplum.setAppIdForProductionMode(
                        app.getString(R.string.config_leanplum_app_id_production),
                        app.getString(R.string.config_leanplum_access_key_production));
            }

            LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
                @Override
                public void customize(Notification.Builder builder, Bundle bundle, Notification.Style style) {
                    // Set before the checks, so the icon applies even when the message isn't
                    // recorded.
                    builder.setSmallIcon(R.drawable.hatch_emblem_v3_bnw_notification);

                    final String id = bundle.getString(EXTRA_MESSAGE_ID);
                    final String message = bundle.getString(EXTRA_MESSAGE);
                    // Messages without an ID or text are logged and not stored.
                    if (id == null || message == null) {
                        Log.e(TAG, "No notification ID or message");
                        return;
                    }

                    final String image = bundle.getString(EXTRA_IMAGE_URL);
                    final String title = bundle.getString(EXTRA_TITLE);
                    final String button = bundle.getString(EXTRA_BUTTON);

                    String actionUrl = null;
                    final String actionDataRaw = bundle.getString(EXTRA_ACTION_DATA);
                    // The action data is JSON whose URL field becomes the action URL; a parse
                    // failure is logged and leaves the URL null.
                    if (actionDataRaw != null) {
                        try {
                            final ActionPayload actionPayload =
                                    gson.fromJson(actionDataRaw, ActionPayload.class);
                            actionUrl = actionPayload.getUrl();
                        } catch (Exception e) {
                            Log.e(TAG, "Action data could not be parsed", e);
                        }
                    }

                    // Stamped with the time this device received it.
                    final ExternalNotification notification = new ExternalNotification(
                            id, ZonedDateTime.now(), message, image, title, button, actionUrl);
                    handleNotification(notification);
                }

                @Override
                public void customize(NotificationCompat.Builder builder, Bundle bundle) {
                }
            }, true);

            Leanplum.start(app);
        } catch (Exception e) {
            Log.e(TAG, "Initialization error", e);
            deviceIdSubject.onNext(null);
        }
    }

    /**
     * Gson target for the push action data, reading the JSON key URL.
     */
    public static final class ActionPayload {
        @SerializedName("URL") public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private void handleNotification(ExternalNotification notification) {
        final String message = "Handle notification: " + notification;
        // Read and replace run under one lock, so concurrent notifications each prepend to the
        // latest store.
        synchronized (lock) {
            saveStore(notifications.getValue()
                    .prependNotification(notification, MAX_DISPLAYED));
        }
    }
}
