/*
 * Holds the current game state and the persisted game preferences. Current lobby, session and
 * pending closed game live in behavior subjects that are changed under stateLock, while the four
 * boolean settings are read from SharedPreferences at construction and written back through
 * storeBooleanSetting. setPlayerState and setSession record the current game and remember the last
 * non-null lobby ID. closeGame clears them and hands the ended game to updatePendingClosedGame,
 * which bumps counters, decides whether to ask for feedback and publishes a ClosedGame for
 * observeSession. A catalog subscription keeps the insider room's item IDs, which force the
 * feedback prompt.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.AdConstants;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.core.DebugFlags;
import app.result.Result;
import app.game.ClosedGame;
import app.game.OngoingGame;
import app.util.DevMode;
import app.util.RxUtils;

import app.presenter.ActivityGateway;
import app.presenter.CapturedVideoStore;
import app.presenter.ConnectionController;
import app.presenter.FeatureKeys;
import app.presenter.FriendsPresenter;
import app.presenter.InlineAdPresenter;
import app.presenter.ItemCatalog;
import app.presenter.ItemFormatter;
import app.presenter.KidsModeSettings;
import app.presenter.PermissionApi;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;

import rx.Observable;
import rx.Observer;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class GameSessionStore extends AudioPermissionAction implements SessionController {

    public static final String PREFS_NAME = "game_settings";
    public static final String LOG_TAG = "StreamingGameSupportS";
    public static final String KEY_GAME_AUDIO = "game_audio";
    public static final String KEY_MIC = "mic";
    public static final String KEY_VOIP = "voip";
    public static final String KEY_LEFT_INDEX = "game_left_index_2";
    public static final String KEY_PLAYED_COUNTER = "game_played_counter";
    public static final String KEY_VIDEO_CAPTURE = "video_capture";
    public static final String KEY_LAST_PLAYED_PREFIX = "last_played_epoch_s_";
    public static final String KEY_TOTAL_PLAYTIME_PREFIX = "total_playtime_ms_";
    public static final String KEY_DISABLE_AFTER_GAME_EXP = "disable_after_game_exp";
    public static final String KEY_SEEN_PLAYERS = "seen_players";
    /**
     * SPECIAL_INDEXES are the early left-index values that ask for feedback; past
     * MAX_SPECIAL_INDEX, every multiple of LEFT_INDEX_STEP asks instead.
     */
    public static final int MAX_SPECIAL_INDEX = 9;
    public static final int LEFT_INDEX_STEP = 10;
    public static final int[] SPECIAL_INDEXES = new int[]{1, 4, MAX_SPECIAL_INDEX};
    /**
     * The serialized wrapper lets onNext be called from different threads without breaking Rx's
     * one-caller-at-a-time rule; the BehaviorSubject inside replays the latest value to new
     * subscribers.
     */
    public final Subject<Object, Object> events =
            new SerializedSubject<>(BehaviorSubject.create());
    /**
     * Seeded with null so that subscribers, and the combineLatest in observeGameSessions, get a
     * value at once; null means no lobby, session or closed game.
     */
    public final BehaviorSubject<OngoingGame> currentLobby = BehaviorSubject.create((OngoingGame) null);
    public final BehaviorSubject<GameSession> currentSession = BehaviorSubject.create((GameSession) null);
    public final BehaviorSubject<ClosedGame> pendingClosedGame = BehaviorSubject.create((ClosedGame) null);
    /**
     * Created without a value and filled from prefs in the constructor, so each one holds its
     * stored setting before any caller can subscribe.
     */
    public final BehaviorSubject<Boolean> gameAudioEnabled;
    public final BehaviorSubject<Boolean> micEnabled;
    public final BehaviorSubject<Boolean> voipEnabled;
    public final BehaviorSubject<Boolean> videoCaptureEnabled;
    public final FriendsPresenter lobbyController;
    public final ConnectionController sessionTracker;
    public final CapturedVideoStore launcher;
    public final FeatureKeys featureFlags;
    public final InlineAdPresenter adService;
    public final ShellNavigator notifier;
    public final ItemFormatter gameTracker;
    public final SharedPreferences prefs;
    public final Context context;
    public final KidsModeSettings kidsModeSettings;
    /**
     * The last non-null lobby ID seen by setPlayerState or setSession; guarded by stateLock and
     * used by closeGame when no lobby ID is passed.
     */
    public String lastLobbyId = null;
    /**
     * stateLock covers the three state subjects and lastLobbyId together; prefsLock only covers a
     * setting's write and its readback.
     */
    public final Object stateLock = new Object();
    public final Object prefsLock = new Object();
    /**
     * Replaced as a whole list by the catalog subscription, starting empty, so readers never see a
     * partly built list.
     */
    public final AtomicReference<List<String>> insiderItemIds = new AtomicReference<>(Collections.emptyList());
    public static final String ROOM_INSIDER = "insider";
    public final ActivityGateway gameService;

    public GameSessionStore(Context context,
                            ActivityGateway gameService,
                            FriendsPresenter sessionController,
                            ConnectionController controller,
                            CapturedVideoStore gameImageLoader,
                            PermissionApi permissionApi,
                            FeatureKeys featureFlags, ShellNavigator notificationService, ItemFormatter gameTracker, InlineAdPresenter adService, ItemCatalog itemCache, KidsModeSettings kidsModeSettings) {
        super(permissionApi);
        this.context = context;
        this.gameService = gameService;
        lobbyController = sessionController;
        sessionTracker = controller;
        this.launcher = gameImageLoader;
        this.featureFlags = featureFlags;
        this.notifier = notificationService;
        this.gameTracker = gameTracker;
        this.adService = adService;
        this.kidsModeSettings = kidsModeSettings;

        // Emits NO_VALUE at once while the reaction-capture flag is unset.
        // enableUserReactionCapture sets the flag and emits the same value.
        if (!isUserReactionCaptureEnabled()) {
            this.events.onNext(RxUtils.NO_VALUE);
        }

        // Must be assigned before the settings subjects below are seeded, since they read from it.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        gameAudioEnabled = BehaviorSubject.create();
        micEnabled = BehaviorSubject.create();
        voipEnabled = BehaviorSubject.create();
        videoCaptureEnabled = BehaviorSubject.create();
        synchronized (prefsLock) {
            gameAudioEnabled.onNext(prefs.getBoolean(KEY_GAME_AUDIO, true));
            micEnabled.onNext(prefs.getBoolean(KEY_MIC, true));
            voipEnabled.onNext(prefs.getBoolean(KEY_VOIP, true));
            videoCaptureEnabled.onNext(prefs.getBoolean(KEY_VIDEO_CAPTURE, false));
        }

        // Finds the room whose permanent ID is insider and loads its details; with several matches
        // the loop keeps the last one. With no such room, a Result holding null is emitted
        // instead, and only Results for which hasDataValue holds are passed on.
        delegate.attachObservable(itemCache.getRooms()
                        .compose(Result.switchMapResult(rooms -> {
                            Room insider = null;
                            for (Room it : rooms) {
                                if (ROOM_INSIDER.equals(it.getPermanentId())) {
                                    insider = it;
                                }
                            }
                            if (insider == null) {
                                return Observable.just(new Result<>(null, true));
                            } else {
                                return itemCache.getItemDetails(insider.getId());
                            }
                        }))
                        .filter(it -> it.hasDataValue())
                        .map(it -> it.getData()),
                group -> {
                    final List<String> ids;
                    // Flattens every block's items into a list of non-null item IDs; blocks with
                    // no item list add nothing, and a null group or a group without blocks empties
                    // the list.
                    if (group != null && group.getBlocks() != null) {
                        ids = RxUtils.collectBlocking(group.getBlocks(), it -> it
                                .concatMap(block -> {
                                    if (block.getItems() == null) {
                                        return Observable.empty();
                                    } else {
                                        return Observable.from(block.getItems());
                                    }
                                })
                                .map(ItemDetails::getItemId)
                                .filter(it2 -> it2 != null));
                        insiderItemIds.set(ids);
                    } else {
                        insiderItemIds.set(Collections.emptyList());
                    }
                });

        if (DebugFlags.isDebugEnabled()) {
            delegate.attachObservable(observeGameSessions(), pair -> {
                String message = "Current game: " + pair;
            });
        }
    }

    private boolean isUserReactionCaptureEnabled() {
        return this.featureFlags.isFlagSet("capture_user_reaction");
    }

    /**
     * The apply call updates the in-memory values at once, so the readback returns the value just
     * written and its default of true is not reached; holding prefsLock keeps concurrent writes
     * and their emissions in the same order.
     */
    private void storeBooleanSetting(boolean value, String key, Observer<Boolean> observer) {
        synchronized (prefsLock) {
            prefs.edit().putBoolean(key, value).apply();
            observer.onNext(prefs.getBoolean(key, true));
        }
    }

    @Override
    public void setReadyState(boolean value) {
        // Stored under the voip key, in the subject that observeHostStatus returns.
        storeBooleanSetting(value, KEY_VOIP, voipEnabled);
    }

    @Override
    public Observable<Boolean> observeReady() {
        // Readiness here means whether the inline ad can be shown, not any session state.
        return adService.canShowAd(AdConstants.HATCH_INLINE_AD);
    }

    @Override
    public void startMatch() {
        final OngoingGame ongoing;
        // Only the read is locked; the last-played time is recorded after the lock is released,
        // keyed by the game's mode size.
        synchronized (stateLock) {
            ongoing = currentLobby.getValue();
        }
        if (ongoing != null) {
            recordLastPlayed(ongoing.getGameModeSize());
        }
    }

    @Override
    public void reset() {
        // Removing the left index restarts the feedback cadence at index 0 for the next solo game.
        prefs.edit().remove(KEY_LEFT_INDEX).apply();
    }

    @Override
    public int getPlayerCount() {
        return prefs.getInt(KEY_PLAYED_COUNTER, 0);
    }

    @Override
    public void enableUserReactionCapture() {
        this.featureFlags.setFlag("capture_user_reaction");
        this.events.onNext(RxUtils.NO_VALUE);
    }

    /**
     * Stored as epoch seconds under the prefix plus item ID, and read back by getLastPlayedTime.
     */
    private void recordLastPlayed(String itemId) {
        final long nowEpochS = ZonedDateTime.now().toEpochSecond();
        prefs.edit().putLong(KEY_LAST_PLAYED_PREFIX + itemId, nowEpochS).apply();
    }

    /**
     * getPlayerCount reads this counter back, with 0 when it is unset.
     */
    private void incrementPlayedCounter() {
        int value = prefs.getInt(KEY_PLAYED_COUNTER, 0);
        prefs.edit().putInt(KEY_PLAYED_COUNTER, value + 1).apply();
    }

    /**
     * Works from the state as it was before clearing: a null matchId is taken from the current
     * session, and a null lobbyId from lastLobbyId. Example: closeGame(null, null, 2) with session
     * s1 and lastLobbyId L1 marks L1 as last left, tags the ongoing game with L1, publishes its
     * closed game with match s1 and end code 2, then leaves lobby s1. lastLobbyId itself is not
     * cleared.
     */
    @Override
    public void closeGame(String matchId, String lobbyId, int endCode) {
        OngoingGame ongoingGame;
        synchronized (stateLock) {
            ongoingGame = currentLobby.getValue();
            final GameSession session = currentSession.getValue();
            if (matchId == null) {
                if (session != null) {
                    matchId = session.getId();
                }
            }

            currentLobby.onNext(null);
            currentSession.onNext(null);

            if (lobbyId == null) {
                lobbyId = lastLobbyId;
            }

            if (lobbyId != null) {
                lobbyController.setLastLeftLobbyId(lobbyId);
                if (ongoingGame != null) {
                    ongoingGame = ongoingGame.withLobbyId(lobbyId);
                }
                String message = "Closed game with last lobby ID: " + ongoingGame;
            }
        }

        // Called after the lock is released; it takes stateLock again itself to publish the
        // result.
        updatePendingClosedGame(matchId, endCode, ongoingGame);
        if (matchId != null) {
            lobbyController.leaveLobbyById(matchId);
        }
    }

    @Override
    public void clearCache() {
        synchronized (stateLock) {
            pendingClosedGame.onNext(null);
        }
    }

    /**
     * game must not be null, since its lobby ID is read under the lock. Its mode size is used as
     * the item key: that item is marked done and its last-played time is recorded.
     */
    @Override
    public void setPlayerState(String sessionId, OngoingGame game) {
        String message = "gameResumed: " + game;

        synchronized (stateLock) {
            currentLobby.onNext(game);
            final String gameLobbyId = game.getLobbyId();
            // lastLobbyId is only overwritten with non-null IDs, so closeGame can fall back to
            // the last known lobby.
            if (gameLobbyId != null) {
                lastLobbyId = gameLobbyId;
            }
        }

        String itemId = game.getGameModeSize();
        gameTracker.markItemDone(itemId);
        recordLastPlayed(itemId);
    }

    /**
     * For a solo game, index is read and then stored as index + 1. Indexes 1, 4 and 9 ask for
     * feedback, while 0, 2, 3 and 5 to 8 do not; from 10 on, only multiples of 10 ask, so 10 and
     * 20 do and 15 does not. An item in the insider list asks regardless. Group games skip the
     * index and never ask.
     */
    public void updatePendingClosedGame(String matchId, int endReason, OngoingGame game) {
        boolean groupGame = false;
        boolean askForFeedback = false;
        boolean insiderGame = false;

        // No end-of-game screen in test mode.
        if (DebugFlags.isTestMode()) {
            game = null;
        }

        if (game != null) {
            // Last-played time and play counter are updated for every non-null game before the
            // group and disabled checks, so they still change when no closed game is published.
            recordLastPlayed(game.getGameModeSize());
            incrementPlayedCounter();

            if (game.getMaxPlayerCount() > 1) {
                groupGame = true;
            } else {
                // With the after-game flag set by stopSession, or with preview mode on, a solo
                // game publishes null instead of a ClosedGame.
                if (prefs.getBoolean(KEY_DISABLE_AFTER_GAME_EXP, false) || DebugFlags.isPreviewMode()) {
                    game = null;
                } else {

                    // Feedback is asked on the first special indexes, then every LEFT_INDEX_STEP games
                    int index = prefs.getInt(KEY_LEFT_INDEX, 0);
                    prefs.edit().putInt(KEY_LEFT_INDEX, index + 1).apply();
                    boolean keepAskingForFeedback = false;
                    if (index <= MAX_SPECIAL_INDEX) {
                        for (int showFeedbackIndex : SPECIAL_INDEXES) {
                            if (index == showFeedbackIndex) {
                                keepAskingForFeedback = true;
                                break;
                            }
                        }
                    } else {
                        keepAskingForFeedback = index % LEFT_INDEX_STEP == 0;
                    }

                    final List<String> insiderItems = insiderItemIds.get();
                    if (insiderItems.contains(game.getGameModeSize())) {
                        insiderGame = true;
                        askForFeedback = true;
                    } else {
                        askForFeedback = keepAskingForFeedback;
                    }
                }
            }
        }

        synchronized (stateLock) {
            String message = "New pending closed game: " + game;
            // getSeenPlayers clears the stored set as it reads it, so each set of seen players is
            // attached to one closed game only.
            final ClosedGame closedGame = game != null ?
                    new ClosedGame(
                            game,
                            groupGame,
                            matchId,
                            askForFeedback,
                            insiderGame,
                            endReason,
                            getSeenPlayers()
                    ) : null;
            pendingClosedGame.onNext(closedGame);
        }
    }

    @Override
    public void setGameAudioEnabled(boolean enabled) {
        storeBooleanSetting(enabled, KEY_GAME_AUDIO, gameAudioEnabled);
    }

    @Override
    public ZonedDateTime getLastPlayedTime(String itemId) {
        final String key = KEY_LAST_PLAYED_PREFIX + itemId;
        final long lastPlayed = prefs.getLong(key, -1);
        // -1 marks a missing entry; stored epoch seconds are converted using the device's default
        // zone.
        if (lastPlayed < 0) {
            return null;
        }
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(lastPlayed), ZoneId.systemDefault());
    }

    @Override
    public Observable<Boolean> observeLocked() {
        // Returns the mic setting stored by setVoiceEnabled.
        return micEnabled;
    }

    @Override
    public void setVisibleToFriends(boolean visible) {
        storeBooleanSetting(visible, KEY_VIDEO_CAPTURE, videoCaptureEnabled);
    }

    /**
     * distinctUntilChanged drops consecutive equal values, for example a second null from
     * clearCache when nothing was pending.
     */
    @Override
    public Observable<ClosedGame> observeSession() {
        return pendingClosedGame.distinctUntilChanged();
    }

    @Override
    public Pair<OngoingGame, GameSession> getGameSession() {
        // Both values are read under one lock, so the pair reflects a single state and never a mix
        // of two updates.
        synchronized (stateLock) {
            return new Pair<>(currentLobby.getValue(), currentSession.getValue());
        }
    }

    @Override
    public Observable<Boolean> observeHostStatus() {
        // Returns the voip setting stored by setReadyState.
        return voipEnabled;
    }

    @Override
    public boolean isHost() {
        // Host status comes only from the device's developer mode setting.
        return DevMode.isDeveloperMode(context);
    }

    /**
     * A null session clears the current one but leaves lastLobbyId as it was, as does a session
     * with no lobby ID.
     */
    @Override
    public void setSession(GameSession session) {
        String message = "session changed: " + session;
        synchronized (stateLock) {
            currentSession.onNext(session);
            if (session != null) {
                final String lobbyId = session.getLobbyId();
                if (lobbyId != null) {
                    lastLobbyId = lobbyId;
                }
            }
        }
    }

    /**
     * Clears the seen-players set and deletes the captured video stored under the given ID, then
     * emits a single value and completes; nothing here waits for an invite.
     */
    @Override
    public Observable<?> observeLobbyInvite(String lobbyId, boolean skipParticipants) {
        clearSeenPlayers();
        this.launcher.deleteVideo(lobbyId);
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public Observable<Boolean> observeCountdown() {
        // Returns the game audio setting stored by setGameAudioEnabled.
        return gameAudioEnabled;
    }

    @Override
    public void leaveLobby() {
        synchronized (stateLock) {
            currentLobby.onNext(null);
            currentSession.onNext(null);
        }
    }

    @Override
    public void setVoiceEnabled(boolean value) {
        storeBooleanSetting(value, KEY_MIC, micEnabled);
    }

    @Override
    public void stopSession() {
        // Sets the after-game flag for good, since nothing here clears it; from then on, solo
        // games publish no closed game.
        prefs.edit().putBoolean(KEY_DISABLE_AFTER_GAME_EXP, true).apply();
    }

    @Override
    public void setTotalPlayTime(String itemId, long durationMs) {
        // Overwrites the stored total instead of adding to it. getTotalPlayTime returns 0 if
        // nothing was stored.
        prefs.edit().putLong(KEY_TOTAL_PLAYTIME_PREFIX + itemId, durationMs).apply();
    }

    @Override
    public long getTotalPlayTime(String itemId) {
        final String key = KEY_TOTAL_PLAYTIME_PREFIX + itemId;
        return prefs.getLong(key, 0);
    }

    @Override
    public Observable<Pair<OngoingGame, GameSession>> observeGameSessions() {
        // Both subjects start with null, so this emits a pair at once and again on every change to
        // either one.
        return Observable.combineLatest(currentLobby, currentSession, Pair::new);
    }

    @Override
    public Observable<Boolean> observeStarted() {
        // The capture setting setVisibleToFriends stores (the moments page's Record video, read
        // back there and enabling the capture): a constant false reset the toggle on each opening.
        return videoCaptureEnabled;
    }

    @Override
    public void resetLobby() {

    }

    @Override
    public void closeLobby() {

    }

    @Override
    public void setInvitedPlayers(List<String> userIds) {
        // The set from getStringSet is copied before adding, because that instance must not be
        // changed; the write happens only when the union grew, so repeated IDs cost no write.
        final Set<String> playersSeenBefore = prefs.getStringSet(KEY_SEEN_PLAYERS, Collections.emptySet());
        final Set<String> playersSeenNow = new LinkedHashSet<>(playersSeenBefore);
        playersSeenNow.addAll(userIds);
        String message = "Players seen now: " + userIds + " on total: " + playersSeenNow;
        if (!playersSeenNow.equals(playersSeenBefore)) {
            prefs.edit().putStringSet(KEY_SEEN_PLAYERS, playersSeenNow).apply();
        }
    }

    private void clearSeenPlayers() {
        prefs.edit().remove(KEY_SEEN_PLAYERS).apply();
    }

    private Set<String> getSeenPlayers() {
        final Set<String> players = prefs.getStringSet(KEY_SEEN_PLAYERS, Collections.emptySet());
        clearSeenPlayers();
        return players;
    }
}
