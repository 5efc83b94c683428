/*
 * Draws the game screen's overlays into one container: the loading screen, the slow-connection
 * warning, volume controls, the pause indicator, the play-time warning, the idle prompt, and
 * person notifications for joins, leaves and control changes. The constructor ties streams from
 * the game view model to these views. Almost all of those subscriptions live in a destruction
 * context, but the idle prompt lives in a lifecycle context that the lifecycle callbacks pause and
 * resume. Those callbacks also flip the background flag, re-apply the pause indicator and rebind
 * the play-time stream. Loading-view state goes through saveState and restoreState, and the bundle
 * is kept so a loading view created later can still restore from it.
 */
package app.game2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.HostLoadingState;
import live.hatch.game.GamePersonNotificationOverlay;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.component.ConnectionWarningView;
import live.hatch.view.game.VolumeControlOverlay;

import app.core.DebugFlags;
import app.game.dialogs.TryAnotherGameNotification;
import app.game.loading.GameLoadingContainer;
import app.game.viewmodel.ClientSession;
import app.game.viewmodel.GameViewModel;
import app.linking.token.UserProfile;
import app.rx.BundleHelper;
import app.rx.BundleStateSaver;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.util.DeviceInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class GameOverlayManager implements ResumableComponent, BundleStateSaver {

    public static final String TAG = "GameNotifO";

    /**
     * After the last showVolumeControls call, the volume controls close after this many seconds.
     */
    public static final long HIDE_DELAY_SECONDS = 3;
    /**
     * Despite its name, this sets how long the play-time warning stays on screen before it is
     * removed.
     */
    public static final long GRACE_SECONDS = 3;
    /**
     * Counted from the first moment loading is false; when it elapses, startupGrace is cleared.
     */
    public static final long STARTUP_DELAY_SECONDS = 5;

    /**
     * Key under which {@link #videoAllowed} is saved.
     */
    public static final String VIDEO_ALLOWED_KEY = "video-allowed";

    /**
     * Bundle key for the loading view's own nested state, written by saveState and read when a
     * loading view is restored.
     */
    public static final String LOADING_VIEW_KEY = "loading-view";

    /**
     * Owns the subscriptions and listeners that live until destroy, including the loading view
     * while it exists; lifecycle callbacks are forwarded to it.
     */
    public final DestructionContext subscriptions = new DestructionContext();

    /**
     * Registered as a listener of subscriptions in the constructor, so it is destroyed with it;
     * onStart pauses it and onStop resumes it.
     */
    public final SubscriptionContext activityLifecycle = new SubscriptionContext();

    /**
     * The idle prompt currently open, or null; each showGlobalNotification closes this one before
     * it makes the next.
     */
    public TryAnotherGameNotification globalNotification;

    public final RelativeLayout container;

    public final GameViewModel gameState;

    public final GameActivity activity;

    public final boolean hosting;

    public View indicatorView = null;

    public GameLoadingContainer loadingView = null;

    /**
     * Warning shown while the connection is slow.
     */
    public ConnectionWarningView connectionWarning = null;

    /**
     * The volume overlay currently shown, or null.
     */
    public final BehaviorSubject<VolumeControlOverlay> volumeOverlaySubject
            = BehaviorSubject.create((VolumeControlOverlay) null);

    /**
     * Tracks how long until the volume controls are hidden.
     */
    public final SerialSubscription volumeHideTimer
            = new SerialSubscription();

    /**
     * Subscription to the play time warnings.
     */
    public final SerialSubscription playTimeSubscription
            = new SerialSubscription();

    /**
     * Used for displaying the "time for a break" notification
     */
    public final SerialSubscription playTimeWarningSubscription
            = new SerialSubscription();

    /**
     * True until loading first ends plus STARTUP_DELAY_SECONDS; while true, players seen for the
     * first time are not announced. It is atomic because the clearing runs on the scheduler that
     * delay uses by default, not on the UI thread.
     */
    public final AtomicBoolean startupGrace = new AtomicBoolean(true);

    /**
     * IDs of players that have joined or left at some point.
     */
    public final Collection<String> joinedPlayerIds = new ArrayList<>(10);

    /**
     * The last value passed to setPauseIndicator, replayed whenever the background flag changes.
     */
    public boolean pauseRequested = false;

    /**
     * Whether indicatorView is currently in the container; setPauseIndicator compares it with the
     * wanted state to avoid adding the view twice.
     */
    public boolean indicatorShown = false;

    public boolean backgrounded = false;

    /**
     * Null until the first control-state update, so the first update always produces a
     * notification.
     */
    public Boolean controlsEnabled = null;

    /**
     * The last loading flag passed to setLoading.
     */
    public boolean loadingActive = false;

    /**
     * Whether video is allowed in the loading view.
     */
    public boolean videoAllowed = true;

    /**
     * Kept here rather than in the loading view, because the view writes it back through
     * setLoadingHint and a recreated view is bound with it again.
     */
    public String loadingHint = null;

    public View playTimeWarningView = null;

    /**
     * Temporarily saved state, so the loading view can be restored once it's actually added to the
     * container.
     */
    public Bundle savedState = null;

    /**
     * The touch listener needs no click handling, so the accessibility lint for touch listeners is
     * suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public GameOverlayManager(
            final GameActivity activity,
            final GameViewModel gameState,
            final RelativeLayout container,
            final boolean hosting
    ) {
        this.activity = activity;
        this.gameState = gameState;
        this.container = container;
        this.hosting = hosting;

        // Registering activityLifecycle as a listener means destroy() and the lifecycle calls on
        // subscriptions reach it too.
        subscriptions.addListener(activityLifecycle);
        bindLoadingState(gameState);

        // Spectators skip person notifications, join events, the ping warning, the idle prompt and
        // play-time warnings; bindLoadingState also returns early for them, so they get only the
        // volume bindings, the touch listener and the grace timer.
        if (!gameState.isSpectator()) {
            bindPlayerNotifications(gameState);
            bindPlayerJoinEvents(gameState);
            bindHostLoading(gameState);
            bindStatusBar();
            bindPlayTimeLimit();
        }

        bindVolumeControls();

        // Returning false leaves the touch unconsumed, so views under the container still get it;
        // only ACTION_DOWN closes the volume controls.
        container.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideVolumeControls();
            }
            return false;
        });

        startGraceTimer();
    }

    /**
     * Starts a timer to ignore player join events for a while when the game first starts.
     */
    private void startGraceTimer() {
        // Waits for the first emission where loading is false, takes only that one, then waits
        // five seconds. Example: if loading ends 12 s after start, players seen first before 17 s
        // are not announced.
        subscriptions.attachObservable(
                gameState.observeLoading()
                        .filter(loading -> !loading)
                        .take(1)
                        .delay(STARTUP_DELAY_SECONDS, TimeUnit.SECONDS),
                v -> startupGrace.set(false)
        );
    }

    /**
     * Dismisses any visible overlays related to the play time limit
     */
    private void dismissPlayTimeOverlay() {
        // Setting an empty subscription unsubscribes the play-time stream held before, so no new
        // warning appears until bindPlayTimeLimit runs again.
        playTimeSubscription.set(Subscriptions.empty());
        removePlayTimeWarning();
    }

    /**
     * Starts listening for changes to one of the player lists that are active while this manager is
     * running.
     *
     * @param players  Lists of players.
     * @param callback Callback for any {@link UserProfile} on this list.
     */
    private void observePlayers(
            final Observable<List<ClientSession>> players,
            final Action1<UserProfile> callback) {
        // Every emission of the list calls the callback once for each session that has a non-null
        // profile, so a player still on the list is passed again on each later update.
        subscriptions.attachObservable(
                players,
                list -> {
                    String message = "People for list update: " + list;

                    for (final ClientSession p : list) {
                        final UserProfile profile = p.getSession();
                        if (profile != null) {
                            callback.call(profile);
                        }
                    }
                }
        );
    }

    /**
     * Shows the idle prompt whenever the game state requests it.
     */
    private void bindStatusBar() {
        // Each playlist event replaces the idle prompt; because this lives in activityLifecycle,
        // events only reach it while that context is resumed.
        activityLifecycle.subscribeAction(gameState.observePlaylistEvents(), value -> showGlobalNotification());
    }

    /**
     * This will sync the volume controls with the underlying game state.
     * <p>
     * Whenever any states are changed by the overlay, they will ask the game state to change.
     * Whenever the state changes, the matching controls will be wired back to the overlay.
     */
    private void bindVolumeControls() {
        // Each stream is paired with the current overlay by volumeTransformer, so values reach the
        // overlay only while one exists. When a new overlay is emitted, the latest value of every
        // stream is pushed into it at once.
        subscriptions.attachObservable(
                gameState.gameAudioEnabled().compose(volumeTransformer()),
                v -> v.second.setGameAudioEnabled(v.first)
        );

        // Music volume drives setGameAudioLevel on the overlay.
        subscriptions.attachObservable(
                gameState.observeMusicVolume().compose(volumeTransformer()),
                v -> v.second.setGameAudioLevel(v.first)
        );

        // Sound volume drives setVoipAudioLevel on the overlay.
        subscriptions.attachObservable(
                gameState.observeSoundVolume().compose(volumeTransformer()),
                v -> v.second.setVoipAudioLevel(v.first)
        );

        // The connected state decides whether voice is offered as possible in the overlay.
        subscriptions.attachObservable(
                gameState.observeConnected().compose(volumeTransformer()),
                v -> v.second.setVoipPossible(v.first)
        );

        subscriptions.attachObservable(
                gameState.observeMicrophoneActive().compose(volumeTransformer()),
                v -> v.second.setVoipEnabled(v.first)
        );
    }

    /**
     * Displays/hides the connection warning
     *
     * @param shown Whether it should be currently visible
     */
    private void updateConnectionWarning(final boolean shown) {
        Thread.currentThread().getName();
        // A debug flag can keep the warning hidden even when shown is true; in that case the
        // branch below fades out any existing warning instead.
        if (shown && !DebugFlags.isConnectionWarningHidden()) {
            if (connectionWarning == null) {
                @SuppressLint("InflateParams")
                final View inflatedView = LayoutInflater.from(activity).inflate(
                        R.layout.overlay_connection_slow_warning_game,
                        container,
                        false
                );
                
                // The container receives the inflated root, but this field keeps the child found
                // by id; that child can be null, which is why it is checked before show().
                connectionWarning = (ConnectionWarningView) inflatedView.findViewById(
                        R.id.overlay_connection_slow_warning_game_warning
                );

                // The root is added only once; later hides only fade the warning, so the view
                // stays in the container and is shown again on the next warning.
                container.addView(inflatedView);
            }

            if (connectionWarning != null) {
                connectionWarning.show();
            }
        } else {
            if (connectionWarning == null) {
                return;
            }

            connectionWarning.fadeOut();
        }
    }

    /**
     * Cancels the pending auto-removal first, so a timer still waiting cannot act later; if no
     * warning view exists, only the cancel happens.
     */
    private void removePlayTimeWarning() {
        playTimeWarningSubscription.set(Subscriptions.empty());

        if (playTimeWarningView != null) {
            container.removeView(playTimeWarningView);
            playTimeWarningView = null;
        }
    }

    /**
     * The activity supplies the parent passed to the builder; the overlay is inflated against that
     * parent without attaching, then given subscriptions so its person data is tied to this
     * manager's lifetime.
     */
    private void showPersonNotification(final int layout, final UserProfile session) {
        activity.showNotificationOverlay(glow -> {
            final GamePersonNotificationOverlay overlay =
                    (GamePersonNotificationOverlay) LayoutInflater.from(activity).inflate(layout, glow, false);
            overlay.showPerson(subscriptions, session, glow);
            overlay.show();
            return overlay;
        });
    }

    /**
     * Ensure that the specified layout is displayed. This is a convenience method.
     *
     * @param layoutId ID of the layout to display.
     * @return The inflated view.
     */
    private View inflateOverlay(final int layoutId) {
        // Inflating with the container but without attaching gives the view RelativeLayout params
        // and returns the view itself rather than the container.
        final View view = LayoutInflater.from(activity).inflate(layoutId, container, false);
        container.addView(view);
        return view;
    }

    /**
     * Does nothing when no loading view exists, so repeated calls are harmless.
     */
    private void closeLoadingView() {
        String message = "Is host loading? Close loading, view: " + loadingView;
        if (loadingView == null) {
            return;
        }

        // The listener is removed before destroy, so the destroyed view gets no further lifecycle
        // calls from subscriptions.
        subscriptions.removeListener(loadingView);
        loadingView.destroy();
        container.removeView(loadingView);
        loadingView = null;

        // Notify that loading is complete
        gameState.onLoadingClosed();
        gameState.setLoadingVisible(false);

        // Once a loading screen has been closed, later loading views in this manager are bound
        // without video, and saveState stores false.
        videoAllowed = false;
    }

    /**
     * Passed to the loading view as a callback, so the hint it reports is kept when the view is
     * recreated.
     */
    private void setLoadingHint(final String hint) {
        this.loadingHint = hint;
    }

    /**
     * Display a warning that it's time to take a break from playing
     *
     * @param hours The number of hours they've played
     */
    private void showPlayTimeWarning(final int hours) {
        // Inflating against the container gives the view RelativeLayout params, which the cast
        // further down relies on.
        playTimeWarningView = LayoutInflater.from(activity).inflate(
                R.layout.game_play_time_warning,
                container,
                false
        );

        if (playTimeWarningView == null) {
            return;
        }

        // The hour count both chooses the plural form and fills the format argument; for example,
        // 2 selects the plural form for 2 and inserts 2 into the text.
        final String text = activity.getResources().getQuantityString(
                R.plurals.play_time_warning_x_hours,
                hours,
                hours
        );

        final TextView textView = (TextView)
                playTimeWarningView.findViewById(
                        R.id.game_playtime_warning_text
                );
        textView.setText(text);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playTimeWarningView.getLayoutParams();
        // Pins the warning to the bottom edge of the container.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        container.addView(playTimeWarningView);

        // Removed after GRACE_SECONDS on the main thread; the timer is held in the serial
        // subscription, so removePlayTimeWarning can cancel it.
        playTimeWarningSubscription.set(
                subscriptions.subscribeObservableAction(
                        Observable.timer(GRACE_SECONDS,
                                TimeUnit.SECONDS,
                                AndroidSchedulers.mainThread()),
                        value -> removePlayTimeWarning()
                )
        );
    }

    /**
     * Despite its name, this ties the ping-warning stream to the connection warning: true shows it
     * and false fades it.
     */
    private void bindHostLoading(final GameViewModel gameState) {
        subscriptions.attachObservable(
                gameState.observePingWarning(),
                this::updateConnectionWarning
        );
    }

    /**
     * Remove the active global notification (if any) and display a new global notification.
     */
    private void showGlobalNotification() {
        // Closing the previous prompt first keeps at most one prompt open.
        if (globalNotification != null) {
            globalNotification.close();
        }

        // Accepting the prompt switches the activity to the "IDLE_PROMPT" session.
        globalNotification = TryAnotherGameNotification.create(
                subscriptions, container, () -> activity.switchToSession("IDLE_PROMPT")
        );
    }

    /**
     * An open overlay is reused, so each call only restarts the hide timer. The setter callbacks
     * call this method again so the overlay stays open while the user adjusts it.
     */
    private void showVolumeControls() {
        VolumeControlOverlay overlay = volumeOverlaySubject.getValue();

        if (overlay == null) {
            overlay = VolumeControlOverlay.create(subscriptions, container);

            overlay.setVolumeCallbacks(
                    value -> {
                        gameState.setMusicVolume(value);
                        // The overlay is non-null here, so this call only restarts the
                        // three-second hide timer.
                        showVolumeControls();
                    },
                    value -> {
                        gameState.setSoundVolume(value);
                        showVolumeControls();
                    },
                    value -> {
                        gameState.setAudioEnabled(value);
                        showVolumeControls();
                    },
                    value -> {
                        gameState.setMicrophoneEnabled(value);
                        showVolumeControls();
                    }
            );

            // Emitting the overlay makes every volumeTransformer stream push its latest value, so
            // the new controls start out matching the game state.
            volumeOverlaySubject.onNext(overlay);
        }

        // Setting the serial subscription cancels the previous timer; calls at 0 s and 2 s
        // therefore close the controls at 5 s, not at 3 s.
        volumeHideTimer.set(
                subscriptions.subscribeObservableAction(
                        Observable.timer(HIDE_DELAY_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
                        l -> hideVolumeControls()
                )
        );
    }

    /**
     * Chosen by the loading view's retry action: a host skips loading in the game state, while a
     * client only closes its own loading view.
     */
    private void onLoadingRetry() {
        if (hosting) {
            gameState.skipLoading();
        } else {
            closeLoadingView();
        }
    }

    /**
     * This emits only when the local input flag emits and the master session has already emitted.
     * Pairs with no session or no profile are dropped, and repeated pairs are filtered out.
     */
    private void bindPlayerNotifications(final GameViewModel gameState) {
        // Update player notifications
        subscriptions.attachObservable(
                gameState
                        .getMultiplayer().observeLocalHasInput().withLatestFrom(
                                gameState.observeSelectedClient(),
                                (hasController, playerState) -> new Pair<>(hasController, playerState))
                        .filter(a -> a.second != null)
                        .map(a -> new Pair<>(a.first, a.second.getSession()))
                        .filter(a -> a.second != null)
                        .distinctUntilChanged(),
                v -> updateControlsState(v.first, v.second)
        );
    }

    /**
     * Called from the constructor, onStop and onResume; each call replaces the subscription held
     * before, and a null stream leaves nothing subscribed. Each value emitted is used as the hour
     * count of a new warning.
     */
    private void bindPlayTimeLimit() {
        final Observable<Integer> timeSub = gameState.observeProgress();

        if (timeSub == null) {
            playTimeSubscription.set(Subscriptions.empty());
        } else {
            playTimeSubscription.set(
                    subscriptions.subscribeObservableAction(
                            timeSub,
                            this::showPlayTimeWarning
                    )
            );
        }
    }

    /**
     * The loading stream is rebuilt for each item-details emission through switchMap, so only the
     * current item's stream is followed.
     */
    private void bindLoadingState(final GameViewModel gameState) {
        // Spectators never get a loading view.
        if (gameState.isSpectator()) {
            return;
        }

        final Observable<Boolean> clientLoading = gameState
                .observeItemDetails()
                .switchMap(game -> {
                    // Content that is not a game follows the client loading stream directly.
                    if (game.getContentType() != ItemDetails.Type.GAME) {
                        return gameState.clientLoading();
                    }

                    // A game starts as loading, so the loading view appears before the server
                    // stream emits its first value.
                    return gameState
                            .waitingForServer()
                            .doOnNext(value -> {
                                String message = "Waiting server: " + value;
                            })
                            .startWith(true);
                });

        // Example for a host: player false with host LOADING gives true; player false with host
        // COMPLETED gives false with COMPLETED, and setLoading then closes the view.
        if (hosting) {
            // While hosting, keep loading as long as the host is still loading too.
            final Observable<android.util.Pair<Boolean, HostLoadingState>> loading
                    = Observable.combineLatest(
                    clientLoading,
                    gameState.observeHostLoadingState(),
                    (playerLoading, hostLoading)
                            -> new android.util.Pair<>(
                            playerLoading || (hostLoading == HostLoadingState.LOADING),
                            hostLoading
                    ));

            // The host state is passed along so setLoading can close the view only once it is
            // COMPLETED.
            subscriptions.attachObservable(
                    loading,
                    value ->
                            setLoading(
                                    value.first,
                                    value.second
                            )

            );
        } else {
            // If we're the player, just pass player through
            subscriptions.attachObservable(
                    clientLoading,
                    loading -> setLoading(loading, null)
            );
        }
    }

    /**
     * Ordered sessions feed onPlayerJoined and the full session list feeds onPlayerLeft; each
     * emission repeats the callback for every profile on its list.
     */
    private void bindPlayerJoinEvents(final GameViewModel gameState) {
        observePlayers(gameState.getMultiplayer().observeSessionsOrdered(), this::onPlayerJoined);
        observePlayers(gameState.getMultiplayer().observeSessionsAll(), this::onPlayerLeft);
    }

    /**
     * Pairs each value with the current overlay and drops pairs while the overlay is null. Because
     * pair equality compares both parts, a new overlay with an unchanged value still passes
     * distinctUntilChanged.
     */
    public <T> Observable.Transformer<T, Pair<T, VolumeControlOverlay>> volumeTransformer() {
        return new Observable.Transformer<T, Pair<T, VolumeControlOverlay>>() {
            @Override
            public Observable<Pair<T, VolumeControlOverlay>> call(Observable<T> tObservable) {
                return Observable
                        .combineLatest(tObservable, volumeOverlaySubject, Pair::new)
                        .filter(a -> a.second != null).distinctUntilChanged();
            }
        };
    }

    /**
     * Opens the volume controls and toggles game sound.
     */
    public void onOverlayOpened() {
        showVolumeControls();
        gameState.toggleSound();
    }

    /**
     * For true, a loading view is created once. For false, the view is marked as no longer
     * loading; it is removed only for a host whose host state is COMPLETED, and in every other
     * case it stays and the game state is told loading finished.
     */
    public void setLoading(final boolean isLoading, final HostLoadingState hostLoadingState) {
        String message = "Set loading: " + isLoading + ", host loading: " + hostLoadingState;
        loadingActive = isLoading;

        if (isLoading) {
            // A repeated true is ignored, so at most one loading view exists.
            if (loadingView != null) {
                return;
            }

            final GameLoadingContainer view = new GameLoadingContainer(activity);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT)
            );
            // Registered so the view receives the lifecycle calls and destruction of
            // subscriptions; closeLoadingView removes it again.
            subscriptions.addListener(view);

            // Only non-hosting TV clients pass this stream to the loading view.
            final Observable inputDevices = DeviceInfo.isTv(activity) && !hosting
                    ? gameState.observeLoadingSkip()
                    : null;

            container.addView(view);
            // Set before loadingView is assigned; closeLoadingView clears the visible flag when
            // the view is removed.
            gameState.setLoadingVisible(true);
            loadingView = view;

            // Alias used only to form the method references passed to bind.
            final GameOverlayManager manager = this;

            view.bind(
                    gameState.observeItemDetails(),
                    gameState.observeLoading(),
                    () -> {
                        // The quit action logs the exit from loading and then finishes the
                        // activity.
                        gameState.logQuitLoading();
                        activity.finish();
                    },
                    manager::onLoadingRetry,
                    gameState.getMediaSourceProvider(),
                    loadingHint,
                    manager::setLoadingHint,
                    hosting,
                    videoAllowed,
                    inputDevices
            );

            // restoreState may run before any loading view exists, so a view created later
            // restores from the kept bundle.
            if (savedState != null) {
                BundleHelper.restoreBundle(savedState, LOADING_VIEW_KEY, view);
            }

            message = "Loading view displayed, view: " + view;

            return;
        }

        // A false value with no loading view changes only loadingActive.
        if (loadingView == null) {
            return;
        }

        message = "No longer loading, host loading: " + hostLoadingState;
        loadingView.setLoading(false);

        // If this is the host, and the other devices have finished loading, remove the loading view.
        if (hosting && hostLoadingState == HostLoadingState.COMPLETED) {
            // This nulls loadingView, so the notification below is skipped for a host that has
            // finished.
            closeLoadingView();
        }

        // If view still exists, notify.
        if (loadingView != null) {
            // Reached by clients and by hosts whose host state is not yet COMPLETED; the view
            // stays until retry or a later COMPLETED state closes it.
            gameState.onLoadingFinished();
        }
    }

    /**
     * The bundle is also kept in savedState, so a loading view created afterwards can restore from
     * it.
     */
    @Override
    public void saveState(final Bundle into) {
        // Save whether video is allowed, since the loading view will be recreated.
        into.putBoolean(VIDEO_ALLOWED_KEY, videoAllowed);

        if (loadingView != null) {
            BundleHelper.saveBundle(into, LOADING_VIEW_KEY, loadingView);
        }

        savedState = into;
    }

    /**
     * Opens the volume controls and resets the volumes in the game state.
     */
    public void onGameMenuOpened() {
        showVolumeControls();
        gameState.resetVolumes();
    }

    /**
     * Opens the volume controls and toggles music.
     */
    public void onSettingsOpened() {
        showVolumeControls();
        gameState.toggleMusic();
    }

    /**
     * The indicator is wanted when enabled and not backgrounded. Example: enabled while not
     * backgrounded and not the host inflates and adds it; a later false removes it.
     */
    public void setPauseIndicator(final boolean enabled) {
        // Whether we'd show the indicator if possible.
        pauseRequested = enabled;

        final boolean newShown = enabled && !backgrounded;

        // Comparing with the current state first means repeated calls with the same result add or
        // remove nothing.
        if (newShown == indicatorShown) {
            return;
        }

        // While this device is the host, an enable request is recorded in pauseRequested but
        // nothing is shown.
        if (enabled && gameState.isHost()) {
            // Don't request the pause indicator if we're controlling.
            return;
        }

        indicatorShown = newShown;

        if (indicatorShown) {
            indicatorView = LayoutInflater.from(activity)
                    .inflate(R.layout.overlay_game_indicator_pause, container, false);
            container.addView(indicatorView);
        } else {
            if (indicatorView != null) {
                container.removeView(indicatorView);
                indicatorView = null;
            }
        }
    }

    /**
     * Single-player games announce every call. In multiplayer, an id seen for the first time is
     * recorded and is not announced while startupGrace is set; ids already recorded are announced.
     */
    public void onPlayerJoined(final UserProfile session) {
        String message = "Player joined: " + session;

        if (!gameState.isSinglePlayer()) {
            // Players seen for the first time during the startup grace period are not announced.
            final String userId = session.getId();

            if (!joinedPlayerIds.contains(userId)) {
                joinedPlayerIds.add(userId);

                if (startupGrace.get()) {
                    return;
                }
            }
        }

        showPersonNotification(
                R.layout.overlay_game_notification_person_joined,
                session
        );
    }

    /**
     * Recording the id here means that if this player later appears in the joined list, they count
     * as already seen and are announced even during the grace period.
     */
    public void onPlayerLeft(final UserProfile session) {
        String message = "Player left: " + session;
        joinedPlayerIds.add(session.getId());

        showPersonNotification(
                R.layout.overlay_game_notification_person_left,
                session
        );
    }

    /**
     * Affects only loading views created afterwards; an existing view is updated only through
     * restoreState.
     */
    public void setVideoAllowed(final boolean videoAllowed) {
        this.videoAllowed = videoAllowed;
    }

    /**
     * Emitting null stops the volumeTransformer streams and lets the next showVolumeControls
     * create a fresh overlay; the hide timer is cleared in either case.
     */
    public void hideVolumeControls() {
        final VolumeControlOverlay overlay = volumeOverlaySubject.getValue();
        if (overlay != null) {
            overlay.close();
            volumeOverlaySubject.onNext(null);
        }

        volumeHideTimer.set(Subscriptions.empty());
    }

    /**
     * Sets backgrounded, so re-applying pauseRequested removes the indicator, and pauses the
     * idle-prompt context.
     */
    @Override
    public void onStart() {
        dismissPlayTimeOverlay();
        backgrounded = true;
        setPauseIndicator(pauseRequested);
        subscriptions.onStart();
        activityLifecycle.onPause();
    }

    /**
     * Destroys every subscription, along with activityLifecycle and any loading view registered as
     * a listener.
     */
    @Override
    public void destroy() {
        subscriptions.destroy();
    }

    /**
     * Clears backgrounded so a pending pause request can show the indicator again, resumes the
     * idle-prompt context and rebinds play-time warnings.
     */
    @Override
    public void onStop() {
        backgrounded = false;
        setPauseIndicator(pauseRequested);
        subscriptions.onStop();
        activityLifecycle.onResume();
        bindPlayTimeLimit();
    }

    /**
     * The play-time stream is dropped here and rebound in onResume.
     */
    @Override
    public void onPause() {
        dismissPlayTimeOverlay();
        subscriptions.onPause();
    }

    @Override
    public void onResume() {
        subscriptions.onResume();
        bindPlayTimeLimit();
    }

    /**
     * The first call always notifies; after that only a change does. Example: true, true, false
     * shows gained controls, nothing, then lost controls.
     */
    public void updateControlsState(boolean isController, UserProfile user) {
        if (controlsEnabled != null && controlsEnabled == isController) {
            return;
        }

        controlsEnabled = isController;

        showPersonNotification(
                isController
                        ? R.layout.overlay_game_notification_person_get_controls
                        : R.layout.overlay_game_notification_person_lost_controls,
                user
        );
    }

    /**
     * The video flag defaults to true when the key is absent; an existing loading view is restored
     * immediately, and the bundle is kept for a view created later.
     */
    @Override
    public void restoreState(final Bundle from) {
        savedState = from;
        videoAllowed = from.getBoolean(VIDEO_ALLOWED_KEY, true);

        if (loadingView != null) {
            BundleHelper.restoreBundle(from, LOADING_VIEW_KEY, loadingView);
            loadingView.setVideoAllowed(videoAllowed);
        }
    }
}
