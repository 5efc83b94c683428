/*
 * Backs the hatch feed display by building a HatchCallbacks bundle whose lambdas route each user
 * action on a post to navigation, dialogs, analytics or repository calls. The sound on/off state
 * and a countdown of remaining sound hint animations persist in private shared preferences. The
 * sound state is also pushed through a BehaviorSubject that is handed to the display. Like state
 * per content id lives in an in-memory LRU cache, and the current room and its position feed the
 * scroll analytics. Rx work is attached to the inherited subscriptions, and scroll logging goes
 * through a DeferredActions queue keyed by row position.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import live.hatch.R;
import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.exceptions.SignInRequiredException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.view.hatch.HatchDisplay;

import app.core.DebugFlags;
import app.AnalyticsParams;
import app.activity.BaseActivity;
import app.account.action.DeleteHatchAction;
import app.account.action.ReportActivityAction;
import app.hatch.model.Post;
import app.links.model.Hashtag;
import app.links.model.Mention;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.ContentRepository;
import app.presenter.DialogPresenter;
import app.presenter.GameLauncher;
import app.presenter.InlineAdPresenter;
import app.presenter.ItemLookup;
import app.presenter.EventLogger;
import app.presenter.MediaSourceProvider;
import app.presenter.SchedulerProvider;
import app.presenter.ShareTargetPresenter;
import app.presenter.SharedContentGateway;
import app.presenter.ShellNavigator;
import app.presenter.ItemStore;
import app.presenter.TextFormatter;
import app.rx.GameStartOptions;
import app.result.Result;
import app.share.view.PostShareDialog;
import app.util.DeferredActions;
import app.util.ListUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class HatchActionsViewModel extends BaseViewModel {
    public static final String TAG = "HatchActionsVM";
    public static final int DEFAULT_FLAG = 1;
    public static final String PREFS_NAME = "hatch_display_settings";
    public static final String PREF_SOUND_ON = "sound_on";
    /**
     * Stored countdown of sound hint animations still to show; consumeSoundAnim reads and
     * decrements it.
     */
    public static final String PREF_VIDEO_SOUND_ANIMS_LEFT = "video_sound_anims_left";
    /**
     * Starting value of that countdown, used whenever the preference has not been written yet.
     */
    public static final int VIDEO_SOUND_ANIMS = 3;

    /**
     * Analytics context value sent with scroll events while no room has been set.
     */
    public static final String CONTEXT_NO_ROOM = "hatches_no_room";

    public final HatchDisplay.HatchCallbacks displayState;

    /**
     * Holds up to 1000 content ids; the least recently used entries are evicted first, and isLiked
     * treats a missing entry as not liked.
     */
    public final LruCache<String, Boolean> likeCache = new LruCache<>(1000);

    public final ItemLookup hatchService;
    public final ContentRepository userDataService;
    public final SharedContentGateway hatchRepository;
    public final ShareTargetPresenter accountService;
    public final ShellNavigator roomActions;
    public final DialogPresenter dialogs;
    public final EventLogger analytics;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Seeded from the stored sound preference, which defaults to on, so every subscriber receives
     * the current value at once.
     */
    public final BehaviorSubject<Boolean> soundSubject;
    public final ItemLookup itemService;
    public final GameLauncher gameService;
    public final SchedulerProvider schedulers;
    public final ItemStore playService;
    /**
     * Evaluated on each scroll and passed to runOnceByIdWhenReady as its readiness flag.
     */
    public final Func0<Boolean> soundEnabledSupplier;

    public final DeferredActions disposables = new DeferredActions();

    /**
     * Null until setRoom is called; scroll analytics send the no-room context while it is null and
     * room parameters afterwards.
     */
    public Room currentRoom = null;
    public int roomPosition;

    public HatchActionsViewModel(
            IErrorHandler errorHandler,
            ItemLookup hatchService,
            IUserDataService userDataService,
            SharedContentGateway hatchRepository,
            ShareTargetPresenter accountService,
            ShellNavigator roomActions,
            DialogPresenter dialogs,
            EventLogger analytics,
            TextFormatter textFormatter,
            MediaSourceProvider mediaSourceProvider,
            InlineAdPresenter inlineAdService,
            ItemStore playService,
            final SchedulerProvider schedulers,
            Activity context,
            Action1<Post> onDeleteCallback,
            ItemLookup itemService,
            GameLauncher gameService
    ) {
        // Delegates with sound always reported as enabled, and with pending deferred actions
        // flushed at the end of construction.
        this(
                errorHandler,
                hatchService,
                userDataService,
                hatchRepository,
                accountService,
                roomActions,
                dialogs,
                analytics,
                textFormatter,
                mediaSourceProvider,
                inlineAdService,
                playService,
                schedulers,
                context,
                onDeleteCallback,
                itemService,
                gameService,
                () -> true,
                true
        );
    }

    public HatchActionsViewModel(
            IErrorHandler errorHandler,
            ItemLookup hatchService,
            IUserDataService userDataService,
            SharedContentGateway hatchRepository,
            ShareTargetPresenter accountService,
            ShellNavigator roomActions,
            DialogPresenter dialogs,
            EventLogger analytics,
            TextFormatter textFormatter,
            MediaSourceProvider mediaSourceProvider,
            InlineAdPresenter inlineAdService,
            ItemStore playService,
            final SchedulerProvider schedulers,
            Activity context,
            Action1<Post> onDeleteCallback,
            ItemLookup itemService,
            GameLauncher gameService,
            Func0<Boolean> soundEnabledSupplier,
            boolean clearHatchDisposables
    ) {
        super(errorHandler);
        this.hatchService = hatchService;
        this.userDataService = userDataService;
        this.hatchRepository = hatchRepository;
        this.accountService = accountService;
        this.roomActions = roomActions;
        this.dialogs = dialogs;
        this.analytics = analytics;
        this.playService = playService;
        this.schedulers = schedulers;
        this.itemService = itemService;
        this.gameService = gameService;
        this.context = context;
        this.soundEnabledSupplier = soundEnabledSupplier;

        // Private preferences under a fixed name, so the sound setting and the animation countdown
        // persist across instances of this view model.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        soundSubject = BehaviorSubject.create(prefs.getBoolean(PREF_SOUND_ON, true));
        // Each lambda maps a display event to a private handler here. The start-game callback is
        // null when gameService is null.
        displayState = new HatchDisplay.HatchCallbacks(
                hatch -> getHatchStream(hatch),
                hatch -> selectHatch(hatch),
                hatch -> likeHatch(hatch),
                hatch -> openRoomDetail(hatch),
                onDeleteCallback,
                hatch -> removeHatch(hatch),
                user -> removeHatchIfInService(user),
                mention -> removeHatchFromRoom(mention),
                hashtag -> sendHatchAction(hashtag),
                hatch -> requestRoomAdd(hatch),
                hatch -> confirmDelete(hatch),
                hatch -> reportHatch(hatch),
                position -> handleScroll(position.intValue()),
                itemId -> loadItem(itemId),
                textFormatter,
                context,
                () -> toggleSound(),
                soundSubject,
                mediaSourceProvider,
                this,
                inlineAdService,
                gameService == null ? null : hatch -> startGame(hatch)
        );

        // The deferred queue is registered as a listener on the inherited subscriptions; with
        // clearHatchDisposables set, its pending actions are flushed immediately after.
        subscriptions.addListener(disposables);
        if (clearHatchDisposables) {
            clearDisposables();
        }
    }

    private void requestRoomAdd(final Post hatch) {
        // Does nothing while debug flags are enabled, as likeHatch, reportHatch and confirmDelete
        // also do.
        if (DebugFlags.isEnabled()) return;

        // take(1) reads the profile current at that moment; navigation happens only when that
        // profile has an id.
        subscriptions.attachObservable(
                userDataService.observeOwnProfile().take(1).compose(handleErrors(null, null)),
                (user) -> {
                    if (user.getId() != null) {
                        roomActions.navigateToReference(hatch, user.getId());
                    }
                }
        );
    }

    private Observable<ItemDetails> getItemDetails(Post content) {
        // Composed with Result.getOrThrow and given no error handling here, so each caller adds
        // its own.
        return itemService.getItem(content.getItemId(), null).compose(Result.getOrThrow());
    }

    private Observable<ItemDetails> loadItem(String itemId) {
        // Unlike getItemDetails, this reads from hatchService, handles errors internally and
        // delivers on the main scheduler.
        return hatchService
                .getItem(itemId, null)
                .compose(handleErrors(null, null))
                .observeOn(schedulers.getMainScheduler());
    }

    private Observable<Pair<ItemDetails, OwnProfile>> combineHatchState(Post content) {
        // combineLatest emits a new pair whenever either source emits, but only after both sources
        // have emitted at least once.
        return Observable.combineLatest(
                getItemDetails(content),
                userDataService.observeOwnProfile().compose(Result.getOrThrow()),
                Pair::create
        );
    }

    private Observable<Post> getHatchStream(Post content) {
        return hatchRepository.loadContent(content, schedulers.getMainScheduler());
    }

    private void selectHatch(final Post hatch) {
        // Posts without an id are ignored; otherwise the comments screen opens for that id.
        if (hatch.getId() == null) return;
        roomActions.showComments(hatch.getId());
    }

    private void handleScroll(int position) {
        // Readiness is read from soundEnabledSupplier on each scroll, and the row position serves
        // as the id under which the logging action is queued.
        disposables.runOnceByIdWhenReady(
                soundEnabledSupplier.call(), position, () -> logScrollAnalytics(position));
    }

    private void logScrollAnalytics(int position) {
        Map<String, String> params;
        // Without a room only the context key is set; with one, AnalyticsParams supplies the room
        // parameters. In both cases rowIndex is then added, so the map from forRoom must be
        // mutable.
        if (currentRoom == null) {
            params = new HashMap<>(3);
            params.put("context", CONTEXT_NO_ROOM);
        } else {
            params = AnalyticsParams.forRoom(currentRoom, roomPosition);
        }

        params.put("rowIndex", String.valueOf(position));
        analytics.logStreamWithContext(LogStream.USER, "APP_SCROLL_ROOM", params);
    }

    private void sendHatchAction(final Hashtag action) {
        // Passes the hashtag's entity id and value to the navigator.
        roomActions.openHashtag(action.getEntityId(), action.getValue());
    }

    private void removeHatch(final Post hatch) {
        // Opens the liked-by list for the post; posts without an id are ignored.
        if (hatch.getId() == null) return;
        roomActions.showLikedBy(hatch.getId());
    }

    private void removeHatchFromRoom(final Mention user) {
        String userId = user.getEntityId();
        // A mention without an entity id is skipped; otherwise that profile opens, with null and 0
        // as the extra arguments.
        if (userId == null) return;

        roomActions.openProfile(userId, null, 0);
    }

    private void removeHatchIfInService(final UserProfile user) {
        // Opens the profile only when the user has an id and a relationship status whose
        // isInService is true; if either is missing, nothing happens.
        if (user.getId() == null || user.resolveRelationshipStatus() == null) return;
        if (user.resolveRelationshipStatus().isInService()) {
            roomActions.openProfile(user.getId(), null, 0);
        }
    }

    private void likeHatch(final Post hatch) {
        if (DebugFlags.isEnabled()) return;

        // Points toggle between 0 and 1. Own points 0 gives a next value of 1, which is sent as 1.
        // Own points 1 gives 2, which is above 1, so 0 is sent. Any value of 1 or more sends 0.
        int nextState = hatch.getOwnPoints() + 1;
        int targetState = nextState > 1 ? 0 : nextState;
        // The update runs inside runGated under the LIKEHATCH key, and failures from either reach
        // onError below.
        Observable<?> transaction = userDataService.runGated("LIKEHATCH", () ->
                hatchRepository.updatePoints(hatch.getId(), targetState)
        );

        subscriptions.attachObservableSubscriber(transaction, new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A root cause of SignInRequiredException shows the sign-in prompt for the same
                // key; any other failure shows a short toast and is logged.
                if (RxUtils.rootCause(e) instanceof SignInRequiredException) {
                    roomActions.showSignInRequired("LIKEHATCH");
                } else {
                    Toast.makeText(HatchActionsViewModel.this.context, "Try again later", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Error trying to like hatch", e);
                }
            }

            @Override
            public void onNext(Object object) {
            }
        });
    }

    private void reportHatch(final Post hatch) {
        if (DebugFlags.isEnabled()) return;
        subscriptions.attachObservable(
                userDataService.runGated("OTHER", () -> {
                    confirmReport(hatch);
                    return Observable.just(RxUtils.NO_VALUE);
                }),
                RxUtils.noopAction1()
        );
    }

    private void confirmReport(Post hatch) {
        String hatchId = hatch.getId();
        // A post without an id is logged, and no dialog is shown.
        if (hatchId == null) {
            Log.e(TAG, "Hatch has no ID");
            return;
        }

        String title = context.getString(R.string.hatch_report_confirm_delete);
        String msg = context.getString(R.string.hatch_report_confirm_cancel);

        // The report action is built with an empty first argument and the post id.
        ReportActivityAction action = new ReportActivityAction("", hatchId);
        dialogs.showRichDialog(action, null, null, true, title, msg, true);
    }

    private void confirmDelete(Post hatch) {
        if (DebugFlags.isEnabled()) return;

        String title = context.getString(R.string.hatch_delete_confirm_delete);
        String msg = context.getString(R.string.hatch_delete_confirm_cancel);

        DeleteHatchAction action = new DeleteHatchAction(hatch);
        dialogs.showRichDialog(action, null, null, true, title, msg, true);
    }

    private void openRoomDetail(Post hatch) {
        // Returns early when the post has no file or file URL, and also when accountService
        // reports that sharing is available. The popup appears only when the context is a
        // BaseActivity.
        if (hatch.getFile() == null || hatch.getFile().getUrl() == null) return;

        if (accountService.isShareAvailable()) return;

        if (this.context instanceof BaseActivity) {
            PostShareDialog action = PostShareDialog.newInstance(hatch);
            ((BaseActivity) context).showPopup(action);
        }
    }

    private void startGame(Post hatch) {
        String msg = "Start game: " + hatch;
        // Checked again here, although the constructor already leaves this callback null when
        // gameService is null.
        if (gameService == null) {
            Log.e(TAG, "cannot start item without IPlayService");
            return;
        }

        // The play event is logged before the item loads, so it is recorded even when loading
        // later fails.
        analytics.logStreamWithContext(
                LogStream.USER, "APP_PLAYGAME",
                ListUtil.mapOf("itemId", hatch.getItemId(), "context", "LIVE")
        );

        Observable<ItemDetails> retrieveItem =
                getItemDetails(hatch)
                        .compose(bindDefaultErrors(() -> this.getItemDetails(hatch)))
                        .observeOn(schedulers.getMainScheduler());

        // Once the item arrives on the main scheduler, the game starts in default mode with a null
        // second option.
        subscriptions.attachObservable(retrieveItem,
                item -> playService.startGame(item, new GameStartOptions(GameStartMode.DEFAULT, null)));
    }

    private void toggleSound() {
        // getValue always has a value here, because the subject is created with a seed. The new
        // value is emitted first and then saved with apply, which writes asynchronously.
        boolean nextSoundVal = !soundSubject.getValue();
        soundSubject.onNext(nextSoundVal);
        prefs.edit().putBoolean(PREF_SOUND_ON, nextSoundVal).apply();
    }

    public HatchDisplay.HatchCallbacks getDisplayState() {
        return this.displayState;
    }

    // Room State (Like) cache flags

    public boolean isLiked(String contentId) {
        // A missing or evicted entry counts as not liked.
        Boolean result = likeCache.get(contentId);
        return result != null && result.booleanValue();
    }

    public void setLiked(String contentId, boolean newLiked) {
        likeCache.put(contentId, newLiked);
    }

    // Room State (Room position)

    public void setRoom(Room newRoom, int position) {
        // Read by logScrollAnalytics on the next scroll; passing null returns scroll events to the
        // no-room context.
        this.currentRoom = newRoom;
        this.roomPosition = position;
    }

    // Room State observable as simple boolean

    public Observable<Boolean> canPlay(Post content) {
        // Emits true when the item requires a subscription that the user does not have, and again
        // on each new item or profile emission.
        return combineHatchState(content).map(contentState -> {
            ItemDetails details = contentState.first;
            OwnProfile user = contentState.second;
            return details.isSubscriptionRequired() && !user.hasPaidSubscription();
        });
    }

    // Disposables filtering controls

    public void clearDisposables() {
        // Called from the constructor when clearHatchDisposables is true.
        disposables.flushPending();
    }

    public boolean consumeSoundAnim() {
        // The counter starts at VIDEO_SOUND_ANIMS when unset, so the first three calls return true
        // while counting down 2, 1, 0, and every later call returns false.
        int remainingHatches = prefs.getInt(PREF_VIDEO_SOUND_ANIMS_LEFT, VIDEO_SOUND_ANIMS);
        if (remainingHatches <= 0) {
            // don't show
            return false;
        } else {
            // display and record
            prefs.edit().putInt(PREF_VIDEO_SOUND_ANIMS_LEFT, remainingHatches - 1).apply();
            return true;
        }
    }

    public void resetSoundAnims() {
        // Sets the counter to 0, which stops further animations rather than restoring the starting
        // count.
        prefs.edit().putInt(PREF_VIDEO_SOUND_ANIMS_LEFT, 0).apply();
    }
}
