package app.audio.aac;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import live.hatch.R;
import live.hatch.data.authentication.AuthenticationProviderType;

import app.activity.BaseActivity;
import app.presenter.ActivityGateway;
import app.presenter.FeatureKeys;
import app.presenter.NetworkSettings;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StartablePresenter;
import app.util.DeviceInfo;
import app.util.RxUtils;

import rx.Observable;
import rx.Single;
import rx.subjects.BehaviorSubject;

/**
 * The connection check service class, responsible for validating the network state
 * of the device and presenting consumers with dialog warnings about critical network
 * uses.
 */
public class ConnectionCheckService extends DelegatingLifecycle implements StartablePresenter {

    public static final String TAG = "ConnectionCheckS";

    public static final long CHECK_INTERVAL = 2L;

    /**
     * The app context used for registering the wifi receiver and checking the device type.
     */
    public final Context context;

    /**
     * The specific activity service, used to set dialogs.
     */
    public final ShellNavigator warningService;

    /**
     * The flag store used for tracking which warnings are still pending.
     */
    public final FeatureKeys flagStore;

    /**
     * The network state manager used for observing the network state changes.
     */
    public final NetworkSettings connectionState;

    /**
     * The active activity manager used for monitoring the presence of an active activity.
     */
    public final ActivityGateway accountManager;

    /**
     * The secure provider used for verifying the premium state of the current account, as well as the
     * existence of a docomo account.
     */
    public final PurchaseSource authProvider;

    /**
     * The scheduler used for emitting reactive items between different threads.
     */
    public final SchedulerProvider schedulers;

    /**
     * The receiver used for opening wifi check dialogs.
     */
    public final BroadcastReceiver wifiStateReceiver;

    /**
     * Pending data usage state check signal.
     */
    public BehaviorSubject<Object> dataUsageSubject = null;

    /**
     * Pending wifi warning check signal.
     */
    public BehaviorSubject<Object> roamingSubject = null;

    /**
     * Indicator for tracking the registration state of the wifi receiver.
     */
    public boolean receiverRegistered = false;

    /**
     * Indicator for tracking whether a check needs to be performed on activity resume.
     */
    public boolean pendingCheck = false;

    /**
     * Indicator for tracking whether the user currently has a docomo account.
     */
    public boolean docomoAccount = false;

    /**
     * Indicator for tracking whether the token has valid premium privileges.
     */
    public boolean authenticated;

    /**
     * Creates a new connection service instance.
     *
     * @param context         The application context, used for registering the wifi receiver.
     * @param connectionState The network monitor, used for observing the current state of the network.
     * @param warningService  The activity service, used for presenting dialogs.
     * @param flagStore       The flag store, used for verifying flag status.
     * @param accountManager  The active activity tracker, used for verifying the presence of an activity.
     * @param authProvider    The authentication repository, used for checking the premium state of the token.
     * @param schedulers      The reactive scheduler provider, used for moving reactive streams between
     *                        threads.
     */
    public ConnectionCheckService(final Context context,
                                  final NetworkSettings connectionState,
                                  final ShellNavigator warningService,
                                  final FeatureKeys flagStore,
                                  final ActivityGateway accountManager,
                                  final PurchaseSource authProvider,
                                  final SchedulerProvider schedulers) {
        this.context = context;
        this.connectionState = connectionState;
        this.warningService = warningService;
        this.flagStore = flagStore;
        this.accountManager = accountManager;
        this.authProvider = authProvider;
        this.schedulers = schedulers;
        // Registered only through registerWifiReceiver, so it hears network changes only after a
        // warning path has asked for them. The action check below still guards against other
        // intents.
        wifiStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    return;
                }
                final NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                // Intermediate states such as CONNECTING or DISCONNECTING are ignored, so only
                // settled transitions can reset or raise a warning.
                if (info.getState() != NetworkInfo.State.CONNECTED
                        && info.getState() != NetworkInfo.State.DISCONNECTED) {
                    return;
                }
                info.getState();
                info.getType();
                connectionState.isCellular();
                // Drops non-wifi events that are not connected. What remains is wifi connected,
                // wifi disconnected, or another network type connected.
                if (info.getType() != ConnectivityManager.TYPE_WIFI
                        && info.getState() != NetworkInfo.State.CONNECTED) {
                    return;
                }
                // Wifi connected clears waiting dialogs. Every other remaining case raises a
                // warning with a null activity. The roaming check consults both the event and
                // connectionState.
                if (info.getType() == ConnectivityManager.TYPE_WIFI
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    handleWifiCheck();
                } else if (!info.isRoaming() && !connectionState.isRoaming()) {
                    // This is the same order as in start(): the roaming key goes through
                    // openFeature before the data usage warning is attempted.
                    flagStore.openFeature("ftu_roaming_warning");
                    showDataUsageWarning(null);
                } else {
                    showRoamingWarning(null);
                }
            }
        };
    }

    /**
     * Displays the data roaming warning dialog.
     *
     * @param activity The activity used to present the warning, or null.
     */
    private void showRoamingWarning(final Activity activity) {
        showWarning(activity, "ftu_roaming_warning", R.string.warning_data_roaming_text);
    }

    /**
     * Resets the pending warning signals after a wifi connection, or defers the reset until
     * the next activity update.
     */
    private void handleWifiCheck() {
        // While isFinishing is false, the reset is deferred. pendingCheck is consumed by the
        // activity subscriber in start(), which then emits the reset signals.
        if (!accountManager.isFinishing()) {
            pendingCheck = true;
            return;
        }
        emitResetSignals();
    }

    /**
     * Displays the data usage warning dialog.
     *
     * @param activity The activity used to present the warning, or null.
     */
    private void showDataUsageWarning(final Activity activity) {

        // Ensure none of the preconditions has changed since subscription.
        if (!docomoAccount || dataUsageSubject != null) {
            return;
        }
        // Reaching here means a docomo account is known and no data usage subject is outstanding.
        showWarning(activity, "ftu_data_usage_warning", R.string.warning_data_usage_text);
    }

    /**
     * Displays a data warning dialog and potentially registers a broadcast receiver
     * for wifi events.
     *
     * @param activity       The activity to display the dialog on.
     * @param key            The key of the dialog.
     * @param dialogTextResId The message of the dialog.
     */
    private void showWarning(final Activity activity, final String key, final int dialogTextResId) {

        // Only continue while the warning for this key is still pending.
        if (!flagStore.isFlagSet(key)) {
            return;
        }
        // Non-BaseActivity activities, and null, are passed on as null. Both warning keys go
        // through createDataUsageSingle and so share dataUsageSubject.
        final Single<?> dataUsageSignal = createDataUsageSingle(activity instanceof BaseActivity ? (BaseActivity<?>) activity : null, dialogTextResId);
        if (dataUsageSignal == null) {
            return;
        }

        // Runs for whichever source wins the amb in createDataUsageSingle, the dialog result or a
        // reset signal. A wifi reconnection therefore also sets the keys.
        delegate.subscribeSingle(dataUsageSignal, response -> {

            // Indicate that the data usage warning has been confirmed.
            flagStore.setFlag(key);
            // The roaming key is set whichever key raised the dialog, so one answer covers both
            // warnings.
            flagStore.setFlag("ftu_roaming_warning");
        });
    }


    @Override
    public Single<?> observeStartup() {
        // Any of these conditions skips the 5g dialog and returns an immediate value, so startup
        // never waits on it. authenticated is only as fresh as the last observeAdsRemoved emission
        // from start().
        if (!flagStore.isFlagSet("ftu_5g_warning") || connectionState.isOffline()
                || connectionState.isWifi() || DeviceInfo.isTv(context)
                || !authenticated) {
            return Single.just(RxUtils.NO_VALUE);
        }

        // Remove the 5g warning flag before it is emitted, to prevent it from re-emitting due
        // to a recreation.
        flagStore.setFlag("ftu_5g_warning");
        final Single<?> check = createWifiSingle();
        // A null dialog signal also yields an immediate value. The flag was already set above, so
        // the dialog is not retried.
        return check == null ? Single.just(RxUtils.NO_VALUE) : check;
    }

    @Override
    public void start() {

        // Subscribed before the TV check, so authenticated is tracked on every device. A missing
        // result value counts as not premium.
        delegate.attachObservable(authProvider.observeAdsRemoved()
                        .map(result -> result.getData() != null && result.getData()),
                premium -> authenticated = premium);

        // TV devices stop here: no activity subscriptions, no wifi receiver and no roaming or data
        // usage warnings. On other devices, any result data at all marks a docomo account.
        if (DeviceInfo.isTv(context)) {
            return;
        }

        // Retrieve the data observable, and check if the user has a docomo account.
        final Observable<Boolean> dataObservable = authProvider
                .observeProviderAccount(AuthenticationProviderType.DOCOMO_ACCOUNT)
                .map(result -> result.getData() != null)
                .observeOn(schedulers.getMainScheduler());

        // Create a shared observable for the activity updates, for retrieving when an activity
        // is available to display the dialog.
        final Observable<Activity> activitySharedObservable = accountManager.observeActivity(false);

        // Clear the pending signals whenever an activity becomes available.
        delegate.attachObservable(activitySharedObservable
                        .filter(activity -> activity != null)
                        .map(input -> RxUtils.NO_VALUE),
                data -> {
                    // The subjects are dropped without emitting. A new dialog can then be created
                    // for the new activity, while singles still waiting on the old subjects finish
                    // only through their dialog result.
                    dataUsageSubject = null;
                    roamingSubject = null;
                });

        // Show the roaming or data usage warning, if necessary.
        delegate.attachObservable(Observable.combineLatest(activitySharedObservable, dataObservable, Pair::new), data -> {
            // combineLatest emits only after both the activity stream and the account stream have
            // produced a value, then again on each change of either.
            final Activity activity = data.first;
            if (activity == null) {
                return;
            }
            // Updated before the checks below, so showDataUsageWarning sees the current account
            // state.
            docomoAccount = data.second;

            // Reset any pending flags.
            if (pendingCheck || connectionState.isWifi()) {
                // Cleared before emitting, so a deferral from handleWifiCheck is honoured once.
                // Being on wifi now also resets any waiting dialogs.
                pendingCheck = false;
                emitResetSignals();
            }

            // If the device is roaming, show the data roaming warning.
            // Otherwise, if the device is connected to a cellular network, then show the data usage warning.
            // Otherwise, if the data usage warning is still pending, ensure that the wifi receiver
            // is registered.
            if (connectionState.isRoaming()) {
                showRoamingWarning(activity);
            } else if (connectionState.isCellular()) {
                flagStore.openFeature("ftu_roaming_warning");
                showDataUsageWarning(activity);
            } else if (docomoAccount && flagStore.isFlagSet("ftu_data_usage_warning")) {
                // With neither roaming nor cellular, and the data usage warning still pending,
                // listen for wifi changes so that a later switch off wifi can raise it from the
                // receiver.
                registerWifiReceiver();
            }
        });
    }

    /**
     * Unregisters the wifi receiver if necessary.
     */
    private void unregisterWifiReceiver() {
        // The flag makes repeated calls no-ops. unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        context.unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Registers for wifi state changes, for displaying dialogs when the user is disconnected.
     */
    private void registerWifiReceiver() {
        // Prevents registering the same receiver twice. The flag is set before registering.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Emits a reset signal to the data usage and wifi warning dialogs.
     */
    private void emitResetSignals() {
        if (roamingSubject != null) {
            // The field is cleared before onNext. Code reacting to the signal then sees no pending
            // subject and can create a fresh one, and a nested call cannot emit to the same
            // subject again.
            final BehaviorSubject<Object> subject = roamingSubject;
            roamingSubject = null;
            subject.onNext(RxUtils.NO_VALUE);
        }
        if (dataUsageSubject != null) {
            final BehaviorSubject<Object> subject = dataUsageSubject;
            dataUsageSubject = null;
            subject.onNext(RxUtils.NO_VALUE);
        }
    }

    /**
     * Creates a {@link Single} for observing the result of a data usage dialog that was or will
     * be opened. The single will be cleared if a reconnection event happens.
     *
     * @param activity    The activity to display the dialog on, or null.
     * @param messageResId The message string res for the desired dialog.
     * @return The single, or null if one could not be created.
     */
    private Single<?> createDataUsageSingle(final BaseActivity<?> activity, final int messageResId) {

        // Clear the pending check flag, as we are now showing a dialog.
        pendingCheck = false;

        // Ensure the receiver is registered to receive a potential reconnection event.
        registerWifiReceiver();
        // May return null, in which case no subject is created. pendingCheck has still been
        // cleared and the receiver stays registered.
        final Observable<?> signal = warningService.observeActivityResult(activity, messageResId);
        if (signal == null) {
            return null;
        }

        // Reused across calls until emitResetSignals or a new activity drops it, so every waiting
        // single shares one reset.
        if (dataUsageSubject == null) {
            dataUsageSubject = BehaviorSubject.create();
        }
        // The first of the dialog result or the reset wins. toSingle fails if the dialog signal
        // completes without an item or emits more than one.
        return signal
                .map(input -> RxUtils.NO_VALUE)
                .ambWith(dataUsageSubject.take(1))
                .toSingle();
    }

    /**
     * Creates a {@link Single} for observing the result of the wifi warning dialog that was opened.
     * The single will be cleared if a reconnection event happens.
     *
     * @return The single, or null if one could not be created.
     */
    private Single<?> createWifiSingle() {

        // Clear the pending check flag, as a dialog is being shown.
        pendingCheck = false;

        // Register for any wifi reconnection events.
        registerWifiReceiver();
        // The wifi dialog gets no activity and is told the premium state. Its reset comes from
        // roamingSubject, which emitResetSignals also triggers.
        final Observable<?> signal = warningService.observeDialogResult(null, authenticated);
        if (signal == null) {
            return null;
        }

        if (roamingSubject == null) {
            roamingSubject = BehaviorSubject.create();
        }
        return signal
                .map(input -> RxUtils.NO_VALUE)
                .ambWith(roamingSubject.take(1))
                .toSingle();
    }

}
