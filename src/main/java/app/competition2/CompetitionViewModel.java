/*
 * Drives a competition lobby: identify or register a user, optionally crop and upload a profile
 * photo, join a lobby and launch the game once a session is ready. The constructor seeds item and
 * competition BehaviorSubjects and keeps them fed from the repositories, while the UI reads the
 * state, profile, players and saving subjects. submitUser and registerUser both go through
 * loadUser, then publish STATE_CHECKING or STATE_JOINED. joinGame first waits for savingSubject to
 * be false, so a name edit from updateDisplayName finishes before joining, and it reschedules
 * itself on failure. saveState and restoreState carry the captured photo and joined session id
 * across recreation.
 */
package app.competition2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.gamesession.PlayerMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.exceptions.SessionFailedException;
import live.hatch.gameclient.GameActivity;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.util.image.FitTransformation;

import app.competition.data.Competition;
import app.model.ContentAttachments;
import app.model.ranking.RankScore;
import app.multiplayer.group.GameModeReference;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.CompetitionRepository;
import app.presenter.FriendsPresenter;
import app.presenter.ImageUploader;
import app.presenter.ItemCatalog;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.LobbyController;
import app.presenter.SchedulerProvider;
import app.drawable.ImageUtil;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.result.Result;
import app.rx.GameEvent;
import app.session.request.SessionConnectOptions;
import app.signin.auth.AuthController;
import app.signin.auth.ProviderLookup;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public abstract class CompetitionViewModel extends BaseViewModel {
    /**
     * Delay in seconds before joinGame retries after a lobby error.
     */
    public final static long SESSION_TIMEOUT_SECONDS = 30;
    public static final String NAME_PREFIX = "n!";
    public static final String TAG = "CompetitionVM";
    /**
     * State codes published on stateSubject, counting up from STATE_IDLE: 0 idle, 1 checking, 2
     * joined, 3 started, 4 left.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CHECKING = STATE_IDLE + 1;
    public static final int STATE_JOINED = STATE_IDLE + 2;
    public static final int STATE_STARTED = STATE_IDLE + 3;
    public static final int STATE_LEFT = STATE_IDLE + 4;
    /**
     * Pixel size of the square photo that is uploaded. The on-screen crop uses the caller's width
     * and height instead.
     */
    public static final int PHOTO_WIDTH = 700;
    public static final int PHOTO_HEIGHT = 700;
    public static final String PHOTO_DIRECTORY = "photo";
    public static final String PHOTO_EXTENSION = "jpg";
    public static final long PUBLISH_DELAY_MILLIS = 500;
    /**
     * Bundle keys written by saveState and read back by restoreState.
     */
    public static final String CAPTURED_PHOTO_FILE_KEY = "captured-photo-file";
    public static final String CAPTURED_PHOTO_WIDTH_KEY = "captured-photo-width";
    public static final String CAPTURED_PHOTO_HEIGHT_KEY = "captured-photo-height";
    public static final String JOINED_SESSION_ID_KEY = "joined-session-id";

    public final IUserDataService userDataService;
    public final CompetitionRepository competitionRepository;
    public final ImageUploader fileFactory;
    public final FriendsPresenter gameService;
    public final ItemCatalog lobbyRepository;
    public final AuthController sessionNavigator;
    public final ProviderLookup profileRepository;
    public final LobbyController sessionCache;
    public final LeaderboardRepository leaderboardRepository;
    public final EventLogger analytics;
    /**
     * Seeded with the constructor's competition and then updated from the repository, so
     * subscribers get a value right away.
     */
    public final Observable<Competition> competitionSubject;
    /**
     * Has no initial value, so getState reports STATE_IDLE until the first publish.
     */
    public final BehaviorSubject<Integer> stateSubject = BehaviorSubject.create();
    /**
     * Starts with null, so subscribers see a null update before any profile image is known.
     */
    public final BehaviorSubject<ProfileUpdate> profileSubject = BehaviorSubject.create((ProfileUpdate) null);
    /**
     * Current lobby player ids. Null means no lobby list and is set at the start of joinGame and
     * in reset. observePlayers, observeIsJoined and observeLobbyFull treat null as no players.
     */
    public final BehaviorSubject<List<String>> playersSubject = BehaviorSubject.create();
    /**
     * True while a display-name edit is in flight; joinGame waits for it to turn false.
     */
    public final BehaviorSubject<Boolean> savingSubject = BehaviorSubject.create(Boolean.FALSE);
    /**
     * Holds the live join pipeline or its pending retry timer. Setting a new subscription
     * unsubscribes the previous one, so at most one join attempt runs at a time.
     */
    public final SerialSubscription lobbySubscription = new SerialSubscription();
    /**
     * Last session id seen by joinGame, used to log the join event once per new session.
     */
    public final AtomicReference<String> lastSessionId = new AtomicReference<>(null);
    /**
     * Id of the session handed to the game launch; saved and restored through the bundle.
     */
    public final AtomicReference<String> joinedSessionId = new AtomicReference<>(null);
    public final Context context;
    public final String competitionId;
    public final String itemId;
    public final LeaderboardMode leaderboardMode;
    public final Observable<ItemDetails> itemDetailsSubject;
    public final SchedulerProvider schedulers;
    /**
     * Taken from competition.isCloseAfterPlaying() in the constructor.
     */
    public final boolean isOwner;
    public final String joinLogEvent;
    public final String startLogEvent;
    public String email;
    public String phoneNumber;
    /**
     * Created lazily by getLeaderboard and then reused.
     */
    public PartialList<RankScore> leaderboard = null;
    public String displayName;
    public boolean returningUser = false;
    public File capturedPhotoFile = null;
    public int photoWidth = 0;
    public int photoHeight = 0;
    public boolean cancelled = false;
    /**
     * State republished by onChangeCompetitionUser; set through setPendingState.
     */
    public int pendingState = STATE_IDLE;

    public CompetitionViewModel(Context context, Competition competition, ItemDetails itemDetails, IErrorHandler errorHandler, IUserDataService userDataService, ImageUploader fileFactory, FriendsPresenter gameService, ItemCatalog lobbyRepository, AuthController sessionNavigator, ProviderLookup profileRepository, LobbyController sessionCache, LeaderboardRepository leaderboardRepository, CompetitionRepository competitionRepository, EventLogger analytics, SchedulerProvider schedulers, String joinLogEvent, String startLogEvent) {
        super(errorHandler);
        this.context = context;
        this.competitionId = competition.getId();
        this.itemId = itemDetails.getItemId();
        this.leaderboardMode = itemDetails.getLeaderboardMode();
        this.isOwner = competition.isCloseAfterPlaying();
        this.userDataService = userDataService;
        this.fileFactory = fileFactory;
        this.gameService = gameService;
        this.lobbyRepository = lobbyRepository;
        this.sessionNavigator = sessionNavigator;
        this.profileRepository = profileRepository;
        this.sessionCache = sessionCache;
        this.leaderboardRepository = leaderboardRepository;
        this.competitionRepository = competitionRepository;
        this.analytics = analytics;
        this.schedulers = schedulers;
        this.joinLogEvent = joinLogEvent;
        this.startLogEvent = startLogEvent;
        // Starts with the passed details, then takes each update from lobbyRepository.getItem. The
        // error callback calls refreshLobby.
        BehaviorSubject<ItemDetails> itemDetailsSubject = BehaviorSubject.create(itemDetails);
        subscriptions.attachObservable(lobbyRepository.getItem(itemId, (String) null).compose(this.handleErrors(null, () -> {
            this.refreshLobby();
        })), itemDetailsSubject::onNext);
        this.itemDetailsSubject = itemDetailsSubject;
        BehaviorSubject<Competition> competitionSubject = BehaviorSubject.create(competition);
        // On a competition stream error, the callback calls refreshItem to request the content
        // details again.
        subscriptions.attachObservable(competitionRepository.observeCompetition(this.competitionId).compose(this.handleErrors(null, () -> {
            this.refreshItem();
        })).observeOn(schedulers.getMainScheduler()), competitionSubject::onNext);
        this.competitionSubject = competitionSubject;
        // Requests an item refresh and loads the current user once at construction. Both results
        // are discarded here.
        this.refreshLobby();
        subscriptions.attachObservable(userDataService.loadCurrentUser(true), RxUtils.noopAction1());
    }

    /**
     * Counts as named only when the nick is non-blank and not the literal "noname"; for example "
     * " and "noname" both give false.
     */
    public static boolean hasDisplayName(OwnProfile user) {
        return !TextUtils2.isBlank(user.getNick()) && !"noname".equals(user.getNick());
    }

    private Observable<Pair<OwnProfile, Boolean>> loadUser(String providerUserId) {
        // Leaving the lobby acts only as a trigger. Its values and errors both become NO_VALUE, so
        // its failure never stops the lookup. switchMap cancels an older lookup when it emits
        // again.
        return this.gameService.observeLeaveLobby().map((value) -> RxUtils.NO_VALUE).onErrorReturn((error) -> RxUtils.NO_VALUE).switchMap((value) -> {
            return this.profileRepository.lookupProvider(providerUserId);
        }).switchMap((userProfile) -> {
            return this.userDataService.loadCurrentUser(true).compose(Result.getOrThrow());
        }).observeOn(this.schedulers.getMainScheduler()).map((user) -> {
            // A named profile marks a returning user. This later picks STATE_JOINED over
            // STATE_CHECKING in submitUser and skips the nickname edit in registerUser.
            this.returningUser = hasDisplayName(user);
            if (this.returningUser) {
                this.analytics.logStream(LogStream.USER, "APP_RETURNING_COMPETITIONUSER");
            } else {
                this.analytics.logStream(LogStream.USER, "APP_CREATE_COMPETITIONUSER");
            }

            String avatarUrl = user.getImageUrl();
            // A profile without an image url publishes null, clearing any earlier profile update.
            this.profileSubject.onNext(avatarUrl != null ? new ProfileUpdate(avatarUrl, (File) null, (Bitmap) null) : null);
            // Before a lobby is joined, the player list holds only this user.
            this.playersSubject.onNext(Collections.singletonList(user.getId()));
            // Clears the saving flag so a joinGame waiting on it can continue.
            this.savingSubject.onNext(Boolean.FALSE);
            return Pair.create(user, this.returningUser);
        });
    }

    private Uri getPhotoUri(File outputFile) {
        // The authority must match the app's declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(this.context, "live.hatch.fileprovider", outputFile);
    }

    /**
     * Loads each id in order with concatMap. A null id or a failed lookup yields a null entry, so
     * the result keeps the ids' length and order; for example [a, null] gives [profileA, null].
     */
    private Observable<List<UserProfile>> loadProfiles(Iterable<String> userIds) {
        return userIds == null ? Observable.just(Collections.emptyList()) : Observable.from(userIds).concatMap((userId) -> {
            return userId == null ? Observable.just(null) : this.userDataService.observeProfile(userId).take(1).map((profile) -> {
                return profile.fold((value) -> {
                    return value;
                }, (error) -> {
                    return null;
                });
            });
        }).toList();
    }

    private Observable<?> waitUntilNotSaving() {
        // Completes after the first false value. Because savingSubject is a BehaviorSubject, this
        // passes at once when nothing is saving.
        return this.savingSubject.filter((saving) -> {
            return !saving;
        }).take(1);
    }

    private File createPhotoFile() {
        return this.fileFactory.createTempFile("photo", PHOTO_EXTENSION);
    }

    private void refreshItem() {
        subscriptions.attachObservable(this.competitionRepository.observeContentDetails(this.competitionId), RxUtils.noopAction1());
    }

    private void refreshLobby() {
        subscriptions.attachObservable(this.lobbyRepository.refreshItem(this.itemId, (String) null), RxUtils.noopAction1());
    }

    public void onChangeCompetitionUser() {
        this.analytics.logStream(LogStream.USER, "APP_CHANGE_COMPETITIONUSER");
        // Republishes the stored pending state, returning the UI to the step chosen with
        // setPendingState.
        this.publishState(this.pendingState);
    }

    public Observable<ProfileUpdate> getProfileChanges() {
        return this.profileSubject;
    }

    public boolean isReturningUser() {
        return this.returningUser;
    }

    public void publishState(int state) {
        this.stateSubject.onNext(state);
    }

    @Override
    public void saveState(Bundle savedState) {
        super.saveState(savedState);
        // A null path is stored when no photo was captured, and restoreState then leaves
        // capturedPhotoFile unset.
        savedState.putString(CAPTURED_PHOTO_FILE_KEY, this.capturedPhotoFile == null ? null : this.capturedPhotoFile.getAbsolutePath());
        savedState.putInt(CAPTURED_PHOTO_WIDTH_KEY, this.photoWidth);
        savedState.putInt(CAPTURED_PHOTO_HEIGHT_KEY, this.photoHeight);
        savedState.putString(JOINED_SESSION_ID_KEY, this.joinedSessionId.get());
    }

    public int getState() {
        return this.stateSubject.hasValue() ? this.stateSubject.getValue() : STATE_IDLE;
    }

    public void setCancelled(boolean newCancelled) {
        this.cancelled = newCancelled;
    }

    public Observable<Result<LobbyState>> createLobbySession(String lobbyId) {
        // Connect options use this item for both references and the competition as referrer. The
        // lobby id is the repository user id that joinGame passes in.
        GameModeReference firstPendingInvite = new GameModeReference(this.itemId, (String) null, this.itemId, (String) null);
        GameEvent referrer = new GameEvent(this.competitionId);
        return this.gameService.observeLobby(new SessionConnectOptions(firstPendingInvite, referrer, lobbyId, this.getPlayerMode(), null, null));
    }

    public Observable<PartialList2<RankScore>> observeLeaderboard() {
        // Only results carrying data pass; error or empty results are dropped instead of ending
        // the stream.
        return this.getLeaderboard().get().filter(Result::hasDataValue).map(Result::getData).observeOn(this.schedulers.getMainScheduler());
    }

    public LeaderboardMode getLeaderboardMode() {
        return this.leaderboardMode;
    }

    public PlayerMode getPlayerMode() {
        return PlayerMode.PLAYER;
    }

    public PartialList<RankScore> getLeaderboard() {
        if (this.leaderboard == null) {
            // The first call creates the query and its refresh loop. Later calls return the same
            // instance, so only one loop runs.
            PartialList<RankScore> leaderboard = this.leaderboardRepository.observeUserResult(this.itemId, (String) null, false, this.competitionId);
            subscriptions.addListener(leaderboard);
            // Reload the leaderboard right away and then every 30 seconds.
            Observable<?> autoRefresh = Observable.interval(30L, TimeUnit.SECONDS).startWith(0L).doOnNext(LongIgnoreAction.INSTANCE).switchMap((ignored) -> {
                // Reloads rows 0 to 20000. switchMap drops an unfinished reload when the next tick
                // arrives. Errors are logged and turned into NO_VALUE, so one failed reload does
                // not end the loop.
                return leaderboard.reloadRange(0, 20000).map((value) -> RxUtils.NO_VALUE).onErrorReturn((error) -> {
                    Log.e("CompetitionVM", "Leaderboard refresh error", error);
                    return RxUtils.NO_VALUE;
                });
            });
            subscriptions.attachObservable(autoRefresh, RxUtils.noopAction1());
            this.leaderboard = leaderboard;
        }

        return this.leaderboard;
    }

    public Observable<?> submitUser(String email, String phoneNumber) {
        this.email = email;
        this.phoneNumber = phoneNumber;
        return this.loadUser(email).doOnNext((pair) -> {
            this.displayName = pair.first.getNick();
            // A returning user goes straight to STATE_JOINED; anyone else gets STATE_CHECKING.
            this.publishState(pair.second ? STATE_JOINED : STATE_CHECKING);
        });
    }

    public Observable<ItemDetails> observeItemDetails() {
        return this.itemDetailsSubject.observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * Waits for saving to finish, then joins the lobby. It waits for a ready session, pauses 500
     * ms on the main thread, builds the game intent and launches it with request code 42. Any
     * error restarts the whole join by calling joinGame again after SESSION_TIMEOUT_SECONDS.
     */
    public void joinGame(Action2<Intent, Integer> activityLauncher) {
        // Clears the player list first, so observers see no lobby until the first lobby state
        // arrives.
        this.playersSubject.onNext(null);
        Observable<String> displayNameSubject = this.userDataService.getOwnProfileId().compose(Result.getOrThrow());
        // The repository user id serves as the lobby id and is also passed into the game intent.
        String userId = this.competitionRepository.getUserId();
        Observable<Intent> activityStarter = this.waitUntilNotSaving().switchMap((ignored) -> {
            return this.createLobbySession(userId);
        }).map((result) -> {
            // Rethrown so it reaches doOnError and schedules a retry.
            if (result.getError() != null) {
                Log.e("CompetitionVM", "Lobby error", result.getError());
                throw Exceptions.propagate(result.getError());
            } else {
                LobbyState session = result.getData();
                if (session == null) {
                    return null;
                } else {
                    String sessionId = session.getId();
                    // getAndSet stores the new id and returns the previous one, so the join event
                    // is logged once per distinct session; for example ids s1, s1, s2 log twice.
                    if (sessionId != null && !sessionId.equals(this.lastSessionId.getAndSet(sessionId))) {
                        this.analytics.logStream(LogStream.USER, this.joinLogEvent);
                    }

                    String playersMessage = "Players: " + session.getPlayerIds();
                    this.playersSubject.onNext(session.getPlayerIds());
                    // A FAILED lobby becomes an error and takes the same retry path as any other
                    // failure.
                    if (session.getState() == LobbyState.State.FAILED) {
                        throw Exceptions.propagate(new SessionFailedException());
                    } else {
                        // Null until the lobby has a ready session. The filter below drops those
                        // nulls, so the pipeline keeps waiting.
                        return session.getReadySession();
                    }
                }
            }
        }).filter((gameSession) -> {
            return gameSession != null;
        }).withLatestFrom(this.itemDetailsSubject, displayNameSubject, (gameSession, item, displayName) -> {
            return new LobbyLaunch(gameSession, displayName, item);
        }).delay(500L, TimeUnit.MILLISECONDS, this.schedulers.getMainScheduler()).doOnNext((lobbyLaunch) -> {
            this.joinedSessionId.set(lobbyLaunch.getSession().getId());
        }).switchMap((lobbyLaunch) -> {
            return GameActivity.buildGameIntentsForSession(this.context, lobbyLaunch.getSessionId(), lobbyLaunch.getDetails(), lobbyLaunch.getDetails(), this.sessionCache, lobbyLaunch.getSession(), this.sessionNavigator.getUserName(), true, true, new GameEvent(this.competitionId), userId, this.getPlayerMode(), null, null);
        }).doOnTerminate(() -> {
            // On completion or error, the held subscription is first replaced with an empty one.
            // On error, doOnError below then installs the retry timer in its place.
            this.lobbySubscription.set(Subscriptions.empty());
        }).doOnError((error) -> {
            Log.e("CompetitionVM", "Lobby error", error);
            // Leaves the lobby, then waits SESSION_TIMEOUT_SECONDS and calls joinGame again with
            // the same launcher.
            this.gameService.leaveLobby();
            this.lobbySubscription.set(subscriptions.subscribeObservableAction(Observable.timer(SESSION_TIMEOUT_SECONDS, TimeUnit.SECONDS, this.schedulers.getMainScheduler()), (ignored) -> {
                this.joinGame(activityLauncher);
            }));
        }).doOnNext((ignored) -> {
            this.analytics.logStream(LogStream.USER, this.startLogEvent);
        });
        this.lobbySubscription.set(subscriptions.subscribeObservableAction(activityStarter, (intent) -> {
            // Each built intent is launched with request code 42.
            activityLauncher.call(intent, 42);
        }));
    }

    public String getJoinedSessionId() {
        return this.joinedSessionId.get();
    }

    public Observable<List<UserProfile>> observePlayers() {
        // The nick re-triggers the combination only when it changes, which reloads the profiles.
        Observable<String> displayNameSubject = this.observeProfile().map((user) -> {
            return (user).getNick();
        }).distinctUntilChanged();
        return Observable.combineLatest(this.playersSubject, this.itemDetailsSubject, displayNameSubject, (userIds, item, displayName) -> {
            // A null player list passes null on, which loadProfiles turns into an empty list.
            if (userIds == null) {
                return null;
            } else {
                ContentAttachments content = item.getContent();
                // Without content the max is 1, and Math.max keeps it at least 1. For example, a
                // max of 4 with ids [a, b] gives pad 2 and [a, b, null, null], while 5 ids pass
                // unchanged.
                int maxPlayerCount = content == null ? 1 : Math.max(1, content.getMaxPlayerCount());
                int pad = maxPlayerCount - userIds.size();
                if (pad <= 0) {
                    return userIds;
                } else {
                    // Fill the free slots with empty entries.
                    ArrayList<String> paddedList = new ArrayList<>(maxPlayerCount);
                    paddedList.addAll(userIds);

                    for (int i = 0; i < pad; ++i) {
                        paddedList.add(null);
                    }

                    return paddedList;
                }
            }
        }).switchMap((userIds) -> {
            // switchMap drops an unfinished profile load when any input changes.
            return this.loadProfiles(userIds);
        }).doOnNext((profiles) -> {
            String profilesMessage = "Profiles: " + profiles;
        }).observeOn(this.schedulers.getMainScheduler());
    }

    public String getEmail() {
        return this.email;
    }

    public void updateDisplayName(String displayName) {
        this.displayName = displayName;
        // Saving stays true until the edit finishes or fails, which holds back joinGame.
        // STATE_JOINED is published right away without waiting for the edit.
        this.savingSubject.onNext(Boolean.TRUE);
        subscriptions.attachObservable(this.userDataService.editOwnProfile(new SetValueFunc(displayName)).observeOn(this.schedulers.getMainScheduler()).doOnTerminate(() -> {
            this.savingSubject.onNext(Boolean.FALSE);
        }), RxUtils.noopAction1());
        this.publishState(STATE_JOINED);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Observable<OwnProfile> observeProfile() {
        // On error, the handler gets a callback that reloads the current user.
        return this.userDataService.observeOwnProfile().compose(this.handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING, () -> {
            return this.userDataService.loadCurrentUser(true);
        })).observeOn(this.schedulers.getMainScheduler());
    }

    public Uri createPhotoUri() {
        // Stores the new temp file for cropPhoto and saveState, and returns a content URI for it
        // through the FileProvider.
        this.capturedPhotoFile = this.createPhotoFile();
        return this.getPhotoUri(this.capturedPhotoFile);
    }

    /**
     * Clears email and phone. A returning user keeps their name. Anyone else gets the nickname
     * applied through editOwnProfile. Each emission publishes STATE_JOINED.
     */
    public Observable<?> registerUser(String nickname) {
        this.email = null;
        this.phoneNumber = null;
        this.displayName = nickname;
        // The lookup key is the nickname with the "n!" prefix; for example "ann" becomes "n!ann".
        String accountName = NAME_PREFIX + nickname;
        return this.loadUser(accountName).switchMap((accountNameResult) -> {
            return accountNameResult.second ? Observable.just(RxUtils.NO_VALUE) : this.userDataService.editOwnProfile(new ApplyValueFunc(nickname));
        }).observeOn(this.schedulers.getMainScheduler()).doOnNext((result) -> {
            this.publishState(STATE_JOINED);
        });
    }

    public void setPendingState(int pendingState) {
        this.pendingState = pendingState;
    }

    public Observable<?> uploadProfileImage(Bitmap bitmap) {
        // The retry callback repeats the same upload of the same bitmap.
        return this.userDataService.uploadImageStream(IUserDataService.ImageType.PROFILE_IMAGE, Observable.just(bitmap)).compose(this.bindDefault(() -> {
            return this.userDataService.uploadImageStream(IUserDataService.ImageType.PROFILE_IMAGE, Observable.just(bitmap));
        }));
    }

    public void showAwaitingPlayers() {
        this.publishState(STATE_STARTED);
    }

    public Observable<Integer> observeState() {
         // Repeated publishes of the same state reach observers once; for example two STATE_JOINED
         // in a row emit one value.
         return this.stateSubject.distinctUntilChanged();
    }

    public void reset() {
        // Cancels any running join or pending retry timer before leaving, so the timer cannot
        // rejoin afterwards.
        lobbySubscription.set(Subscriptions.empty());
        gameService.leaveLobby();
        playersSubject.onNext(null);
    }

    public Observable<?> cropPhoto(int width, int height) {
        // Needs a file from createPhotoUri or restoreState; without one it returns an error
        // stream.
        if (this.capturedPhotoFile == null) {
            Log.e(TAG, "No captured image to crop");
            return Observable.error(new Exception("No captured image file"));
        } else {
            this.analytics.logStream(LogStream.USER, "APP_TAKE_COMPETITIONPROFILEPHOTO");
            // Stored so saveState can persist them and restoreState can repeat the crop.
            this.photoWidth = width;
            this.photoHeight = height;
            // Decoding and the fixed 700 by 700 fill crop run on the IO scheduler. An IOException
            // yields null, which the filter drops, so the stream then completes without emitting.
            return Observable.just(this.capturedPhotoFile).subscribeOn(this.schedulers.getIoScheduler()).map((imageFile) -> {
                Bitmap decodedBitmap;
                try {
                    decodedBitmap = ImageUtil.decodeOriented(imageFile);
                } catch (IOException e) {
                    Log.e(TAG, "Could not rotate image", e);
                    return null;
                }

                return (new FitTransformation(PHOTO_WIDTH, PHOTO_HEIGHT, FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER, FitTransformation.FitType.FILL)).transform(decodedBitmap);
            }).filter((decodedBitmap) -> {
                return decodedBitmap != null;
            }).switchMap((decodedBitmap) -> {
                // Once the upload emits, the same bitmap continues, and the remaining steps run on
                // the main thread.
                return this.uploadProfileImage(decodedBitmap).map((result) -> {
                    return decodedBitmap;
                });
            }).observeOn(this.schedulers.getMainScheduler()).map((decodedBitmap) -> {
                // Crops again to the caller's width and height for display; only the 700 by 700
                // version is uploaded.
                return (new FitTransformation(width, height, FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER, FitTransformation.FitType.FILL)).transform(decodedBitmap);
            }).doOnNext((decodedBitmap) -> {
                this.profileSubject.onNext(new ProfileUpdate((String) null, (File) null, decodedBitmap));
            }).map((decodedBitmap) -> RxUtils.NO_VALUE);
        }
    }

    public void leaveGame() {
        this.competitionRepository.clearCache();
        this.sessionNavigator.clearSession();
    }

    // Emits once the current user's id shows up at least twice in the player list.
    public Observable<?> observeIsJoined() {
        // Only profile-id results that carry data are used.
        Observable<String> firstPlayerId = this.userDataService.getOwnProfileId().filter(Result::hasDataValue).map(Result::getData);
        return Observable.combineLatest(this.playersSubject, firstPlayerId, (users, firstUser) -> {
            // A null id or list counts as not joined. For example, players [me, x, me] give TRUE
            // and [me, x] give FALSE.
            if (firstUser != null && users != null) {
                boolean foundFirst = false;

                for(String userId : users) {
                    if (firstUser.equals(userId)) {
                        if (foundFirst) {
                            return Boolean.TRUE;
                        }

                        foundFirst = true;
                    }
                }

                return Boolean.FALSE;
            } else {
                return Boolean.FALSE;
            }
        }).filter((joined) -> {
            return joined;
        }).observeOn(this.schedulers.getMainScheduler());
    }

    public boolean isOwner() {
        return this.isOwner;
    }

    public Observable<Competition> observeCompetition() {
        return this.competitionSubject;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public Observable<Boolean> observeLobbyFull() {
        return Observable.combineLatest(this.playersSubject, this.itemDetailsSubject, (players, itemDetails) -> {
            // Full once the player count reaches the item's max player count; a null list or
            // missing content counts as not full. startWith(FALSE) gives observers a value before
            // both inputs exist.
            return players != null && itemDetails.getContent() != null && players.size() >= itemDetails.getContent().getMaxPlayerCount();
        }).observeOn(this.schedulers.getMainScheduler()).startWith(Boolean.FALSE);
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        String capturedPhotoPath = savedState.getString(CAPTURED_PHOTO_FILE_KEY);
        if (capturedPhotoPath != null) {
            this.capturedPhotoFile = new File(capturedPhotoPath);
        }
        int photoWidth = savedState.getInt(CAPTURED_PHOTO_WIDTH_KEY, 0);
        int photoHeight = savedState.getInt(CAPTURED_PHOTO_HEIGHT_KEY, 0);
        // The crop is replayed only when a file and both positive dimensions were saved, which
        // happens once cropPhoto has run.
        if (photoWidth > 0 && photoHeight > 0 && this.capturedPhotoFile != null) {
            subscriptions.attachObservable(this.cropPhoto(photoWidth, photoHeight), RxUtils.noopAction1());
        }

        String sessionId = savedState.getString(JOINED_SESSION_ID_KEY);
        this.joinedSessionId.set(sessionId);
    }

    public boolean isNotOwner() {
        return !this.isOwner;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Bundles the ready session, an id string and the item details from joinGame's withLatestFrom
     * step for the intent builder.
     */
    public static final class LobbyLaunch {
        public final GameSession session;
        public final ItemDetails details;
        public final String sessionId;

        public LobbyLaunch(GameSession session, String sessionId, ItemDetails details) {
            this.session = session;
            this.sessionId = sessionId;
            this.details = details;
        }

        public GameSession getSession() {
            return this.session;
        }

        public ItemDetails getDetails() {
            return this.details;
        }

        public String getSessionId() {
            return this.sessionId;
        }
    }

    /**
     * Profile picture change for the UI. loadUser fills only name, with the image url, and
     * cropPhoto fills only bitmap; file is null in both.
     */
    public static class ProfileUpdate {

        public Bitmap getBitmap() {
            return bitmap;
        }

        public final File file;

        public File getFile() {
            return file;
        }

        public final String name;

        public String getName() {
            return name;
        }

        public final Bitmap bitmap;
        public ProfileUpdate(String name, File file, Bitmap bitmap) {
            super();
            this.name = name;
            this.file = file;
            this.bitmap = bitmap;
        }


    }
}
