/*
 * Backs a recent-items screen: it publishes the user's recent list, launches games from it, and
 * turns captured clips into one looping preview video. bindData feeds itemsSubject, and it does so
 * only while no launch is in progress. observeFirstItem reads the head of that list and
 * observeGridItems reads the rest, padded with filler tiles. Launches go through startById,
 * resolveAndStart and resumeOrLoad, and share playSubscription, so a newer launch replaces an
 * older one. Captured clips are muxed into the temp file held in combinedVideoFile and announced
 * on videoSubject. bindData starts this work, onResume repeats it when the clip count changes, and
 * destroy deletes the file.
 */
package app.feature.recommendations;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import live.hatch.R;
import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IGameCapturedVideoService;
import live.hatch.service.IUserDataService;

import app.rx.ActionGate;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.rx.RefreshController;
import app.result.Result;
import app.game.OngoingGame;
import app.model.ItemCallbacks;
import app.catalog.model.RecentItem;
import app.catalog.model.ReferencedItem;
import app.catalog.model.RoomSection;
import app.linking.token.OwnProfile;
import app.presenter.AccountService;
import app.presenter.CapturedVideoStore;
import app.presenter.CompetitionRepository;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.MediaSourceProvider;
import app.presenter.PurchaseSource;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.presenter.VideoMuxing;
import app.player.state.VideoPlayer;
import app.util.DeferredActions;
import app.util.ListUtil;
import app.util.RoomBlockTransforms;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;
import app.viewmodel.CompetitionRoomViewModel;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class RecentItemsViewModel extends BaseViewModel {

    private static final String TAG = "RecentItemsVM";

    /**
     * Number of tiles the grid is padded to by buildPlaceholders; for example, 2 real tiles get 4
     * fillers.
     */
    private static final int MAX_ITEMS = 6;

    private static final int MIN_FILLER_ITEMS = 3;

    private static final int PLACEHOLDER_ITEM_COUNT = 15;

    private final RecommendationsViewModel presenter;

    private final GameLauncher sessionService;

    private final IUserDataService userDataService;

    private final ItemCatalog itemService;

    private final ShellNavigator gameLauncher;

    private final CapturedVideoStore captureService;

    private final VideoMuxing videoCombiner;

    private final MediaSourceProvider mediaService;

    private final SessionController recentsService;

    private final EventLogger analytics;

    private final Context context;

    private final AccountService recentItemsSource;

    private final ItemStore itemLauncher;

    private final PurchaseSource sessionFactory;

    private final SchedulerProvider schedulers;

    /**
     * Handed to the muxer on every combine; destroy opens it before deleting the combined file.
     */
    private final ActionGate disposables = new ActionGate();

    /**
     * Runs buildItemsObservable on refresh over the getRecentItems stream; its loading flag backs
     * observeLoading.
     */
    private final RefreshController<List<RecentItem>> itemsLoader;

    /**
     * Latest published recent list, written only from bindData under lock and read by
     * observeFirstItem and observeGridItems.
     */
    private final BehaviorSubject<List<RecentItem>> itemsSubject = BehaviorSubject.create();

    /**
     * Makes the hasValue check and the onNext in bindData one step, so two emissions cannot both
     * pass as the first list.
     */
    private final Object lock = new Object();

    /**
     * Pairs a directory with the combined file; a null emission means there is no video to show.
     */
    private final BehaviorSubject<Pair<String, File>> videoSubject = BehaviorSubject.create();

    /**
     * Holds the current mux subscription; setting a new one unsubscribes the previous combine.
     */
    private final SerialSubscription videoSubscription = new SerialSubscription();

    /**
     * Registered with subscriptions in bindData; stopTicker flushes its pending actions.
     */
    private final DeferredActions ticker = new DeferredActions();

    /**
     * Holds at most one launch; each new play or onPause replaces it, which unsubscribes the
     * earlier launch and runs its onUnsubscribe action.
     */
    private final SerialSubscription playSubscription = new SerialSubscription();

    private final CompetitionRoomViewModel recentRepository;

    /**
     * Capture count recorded at the last mux emission; it starts at 0, so onResume skips
     * recombining when no clips exist.
     */
    private int lastVideoCount;

    /**
     * Current temp mp4, replaced on each combine and deleted on destroy.
     */
    private File combinedVideoFile;

    public RecentItemsViewModel(Context context, RecommendationsViewModel presenter,
                                IErrorHandler errorHandler, GameLauncher sessionService, IUserDataService userDataService,
                                ItemCatalog itemService, ShellNavigator gameLauncher,
                                CapturedVideoStore captureService, VideoMuxing videoCombiner,
                                MediaSourceProvider mediaService, SessionController recentsService,
                                EventLogger analytics, AccountService recentItemsSource,
                                LeaderboardRepository leaderboardRepository, CompetitionRepository contentRepository,
                                ItemStore itemLauncher, PurchaseSource sessionFactory, SchedulerProvider schedulers) {
        super(errorHandler);
        this.context = context;
        this.presenter = presenter;
        this.sessionService = sessionService;
        this.userDataService = userDataService;
        this.itemService = itemService;
        this.gameLauncher = gameLauncher;
        this.captureService = captureService;
        this.videoCombiner = videoCombiner;
        this.mediaService = mediaService;
        this.recentsService = recentsService;
        this.analytics = analytics;
        this.recentItemsSource = recentItemsSource;
        this.itemLauncher = itemLauncher;
        this.sessionFactory = sessionFactory;
        this.schedulers = schedulers;
        // The nested room view model shares this model's error handler, analytics, navigator and
        // schedulers, and is registered below so it follows the same subscriptions.
        this.recentRepository = new CompetitionRoomViewModel(errorHandler, leaderboardRepository, analytics,
                contentRepository, gameLauncher, schedulers);

        subscriptions.addListener(recentRepository);

        // The refresh action is buildItemsObservable, while getRecentItems is the stream the
        // controller watches.
        itemsLoader = new RefreshController<>(() -> buildItemsObservable(),
                userDataService.getRecentItems());
        subscriptions.addListener(itemsLoader);
    }

    /**
     * Fills up to MAX_ITEMS tiles and uses only the size of items. A null or empty input gives one
     * filler carrying the screen title and empty message plus 5 blank ones. An input of 4 gives 2
     * blanks. Six or more gives an empty list, because the loop runs zero times.
     */
    private List<ItemDetails> buildPlaceholders(Collection<?> items) {
        String errorTitle = context.getString(R.string.page_recent_items_title);
        String errorMessage = context.getString(R.string.recent_items_empty_view_title);

        List<ItemDetails> placeholders = new ArrayList<>(0);

        int placeholderCount = MAX_ITEMS;

        if (items == null || items.isEmpty()) {
            placeholderCount -= 1;

            ItemDetails errorItem = new ItemDetails(ItemDetails.Type.FILLER);
            errorItem.setName(errorTitle);
            errorItem.setDescription(errorMessage);

            placeholders.add(errorItem);
        } else {
            placeholderCount -= items.size();
        }

        for (int i = 0; i < placeholderCount; ++i) {
            placeholders.add(new ItemDetails(ItemDetails.Type.FILLER));
        }

        return placeholders;
    }

    /**
     * Without a presenter only the recent items reload; otherwise zip waits until all three
     * refreshes have each emitted before emitting once.
     */
    private Observable<?> buildItemsObservable() {
        return presenter == null
                ? userDataService.reloadRecentItems()
                : Observable.zip(presenter.refresh(), userDataService.reloadRecentItems(),
                recentRepository.refresh(), RxUtils.SENTINEL_FUNC3);
    }

    /**
     * Takes the first refresh result and turns an error result into a thrown error; openDetails
     * supplies it to bindSingleErrors.
     */
    private Single<ItemDetails> loadItemDetails(ReferencedItem itemSummary) {
        return itemService.refreshItem(itemSummary.getId(), null)
                .take(1)
                .compose(Result.getOrThrow())
                .toSingle();
    }

    /**
     * Shows the game-ready screen at the moment the flatMap runs and completes at once with a
     * placeholder value.
     */
    private Single<?> resumeSession(OngoingGame ongoingGame, GameSession session) {
        String msg = "Resume game: " + ongoingGame + ", " + session;
        gameLauncher.showGameReady(ongoingGame, session);
        return Single.just(RxUtils.NO_VALUE);
    }

    /**
     * Refreshes the item and switches to its launch stream, finishing on the first launch
     * emission.
     */
    private Single<?> loadGame(String itemId) {
        return itemService.refreshItem(itemId, null)
                .compose(Result.getOrThrow())
                .switchMap(item -> sessionService.observeLaunch(item, item, null, null))
                .take(1)
                .toSingle();
    }

    private Single<?> startItem(ItemDetails item, GameEvent gameEvent) {
        return itemLauncher.launchGame(item, item, new GameStartOptions(GameStartMode.DEFAULT, gameEvent));
    }

    /**
     * Reads the current group once; with no group the flow falls through to resumeOrLoad with the
     * item's id, otherwise the item starts directly.
     */
    private Single<?> resolveAndStart(ItemDetails item) {
        return recentItemsSource.observeCurrentGroup().map(Result::getData)
                .take(1)
                .toSingle()
                .flatMap(session -> session == null
                        ? resumeOrLoad(item.getId())
                        : startItem(item, null));
    }

    /**
     * Entry point of the launch chain used by playGame. An item whose max content count is above 1
     * starts directly; a count of 1 goes through resolveAndStart.
     */
    private Single<?> startById(String gameId) {
        return itemService.getItem(gameId, null)
                .compose(Result.getOrThrow())
                .take(1)
                .toSingle()
                .flatMap(item -> item.getMaxContentCount() > 1
                        ? startItem(item, null)
                        : resolveAndStart(item));
    }

    /**
     * The field is cleared even when delete fails, so a failed delete is only logged and never
     * retried.
     */
    private void deleteCombinedVideo() {
        if (combinedVideoFile != null) {
            boolean deleted = combinedVideoFile.delete();

            if (!deleted) {
                Log.e(TAG, "Could not delete video file");
            }

            combinedVideoFile = null;
        }
    }

    /**
     * Takes one sessions emission; it resumes only when the ongoing game's getGameModeSize equals
     * the passed id, and otherwise loads the game fresh.
     */
    private Single<?> resumeOrLoad(String deviceId) {
        return recentsService.observeGameSessions()
                .take(1)
                .toSingle()
                .flatMap(ongoingSession -> {
                    if (ongoingSession != null && ongoingSession.first != null
                            && ongoingSession.first.getGameModeSize().equals(deviceId)) {
                        return resumeSession(ongoingSession.first, ongoingSession.second);
                    } else {
                        return loadGame(deviceId);
                    }
                });
    }

    /**
     * An empty clip list publishes null. Otherwise the old file is deleted, a new temp mp4 is
     * created and all video clips are muxed into it.
     */
    private void combineLatestVideos() {
        final String directory = captureService.getDirectory();

        List<File> videos = captureService.listFiles(IGameCapturedVideoService.StreamType.VIDEO);

        if (videos.isEmpty()) {
            clearVideo();
        } else {
            try {
                deleteCombinedVideo();

                combinedVideoFile = File.createTempFile("combined", ".mp4");

                Observable<VideoMuxing.ClipRange> combineObservable
                        = videoCombiner.mux(videos, Collections.emptyList(),
                        combinedVideoFile, disposables);

                // Setting this cancels any combine still running; emissions are delivered on the
                // main scheduler.
                videoSubscription.set(subscriptions.subscribeObservable(
                        combineObservable.observeOn(schedulers.getMainScheduler()),
                        new Subscriber<VideoMuxing.ClipRange>() {
                            @Override
                            public void onCompleted() {
                                // Do nothing
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "Video error", e);
                                clearVideo();
                            }

                            @Override
                            public void onNext(VideoMuxing.ClipRange range) {
                                // Every clip range republishes the same file pair and records the
                                // capture count, so onResume skips an unchanged set of clips.
                                videoSubject.onNext(new Pair<>(directory, combinedVideoFile));

                                lastVideoCount = captureService.getCount();
                            }
                        }));
            } catch (IOException e) {
                // createTempFile failing leaves combinedVideoFile null, and the preview is
                // cleared.
                Log.e(TAG, "Could not process latest videos", e);
                clearVideo();
            }
        }
    }

    private void clearVideo() {
        videoSubject.onNext(null);
    }

    /**
     * Logs APP_PLAYGAME with the item id and RECENTS context, plus the optional extra event, then
     * runs startById. bindSingleDefault is given a supplier that rebuilds the same launch.
     */
    private void playGame(String gameId, Action0 onUnsubscribe, String gameAction) {
        analytics.logStreamWithContext(LogStream.USER, "APP_PLAYGAME", ListUtil.mapOf(
                "itemId", gameId,
                "context", "RECENTS"));

        if (gameAction != null) {
            analytics.logStreamWithContext(LogStream.USER, gameAction, Collections.singletonMap("itemId", gameId));
        }

        playSubscription.set(subscriptions.subscribeSingle(startById(gameId)
                        .compose(bindSingleDefault(() -> startById(gameId)))
                        .observeOn(schedulers.getMainScheduler())
                        .doOnUnsubscribe(onUnsubscribe),
                RxUtils.noopAction1()));
    }

    public void setUserState(VideoPlayer state) {
        mediaService.setMediaState(state);
    }

    public Observable<Boolean> observeLoading() {
        return itemsLoader.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Uses getItemId, while continueGame uses the referenced item's getId.
     */
    public void playItem(ItemDetails item, Action0 onUnsubscribe) {
        playGame(item.getItemId(), onUnsubscribe, null);
    }

    /**
     * loadItemWithError skips the startById chain and launches directly with the given event, but
     * still shares playSubscription. clearState opens the LOCKED_RECENT_GAME page when
     * refreshState reports a lock and hides loading otherwise.
     */
    public ItemCallbacks createCallbacks() {
        return new ItemCallbacks() {
            @Override
            public void unload() {
                gameLauncher.showTitle("RECENTS");
            }

            @Override
            public void loadItem(ItemDetails item, Action0 onUnsubscribe) {
                playItem(item, onUnsubscribe);
            }

            @Override
            public void loadItemWithError(ItemDetails item, Action0 onUnsubscribe, GameEvent gameEvent) {
                playSubscription.set(subscriptions.subscribeSingle(
                        itemLauncher.launchGame(item, item, new GameStartOptions(
                                GameStartMode.DEFAULT, gameEvent)).doOnUnsubscribe(onUnsubscribe),
                        RxUtils.noopAction1()));
            }

            @Override
            public void clearState() {
                subscriptions.attachObservableAction(refreshState(
                        userDataService, sessionFactory, schedulers), isLocked -> {
                    if (isLocked) {
                        gameLauncher.openWebPage("LOCKED_RECENT_GAME", null);
                    } else {
                        gameLauncher.hideLoading();
                    }
                });
            }
        };
    }

    /**
     * Emits the head of the list, or null for an empty or missing list; observeGridItems shows the
     * remaining entries.
     */
    public Observable<ReferencedItem> observeFirstItem() {
        return itemsSubject.<ReferencedItem>map(items -> items != null && !items.isEmpty()
                        ? items.get(0) : null)
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Each emitted item opens its action sheet with the RECENTS context.
     */
    public void bindDetails(Observable<ItemDetails> details) {
        Map<String, String> errorContext = Collections.singletonMap("context", "RECENTS");
        subscribeWith(details, item -> gameLauncher.showItemActions(item,
                false, true, errorContext));
    }

    /**
     * Same launch as playItem, with the extra APP_CONTINUEGAME_RECENTS event logged.
     */
    public void continueGame(ReferencedItem item, Action0 onUnsubscribe) {
        playGame(item.getId(), onUnsubscribe, "APP_CONTINUEGAME_RECENTS");
    }

    /**
     * Triggers a loader refresh and discards its result.
     */
    public void refresh() {
        subscribeWith(itemsLoader.refresh(), result -> {/* Do nothing */});
    }

    /**
     * True when the own profile has a paid subscription; fetchOwnProfile is the call passed to
     * handleErrorsForCall.
     */
    public Observable<Boolean> observeAvailable() {
        return userDataService.observeOwnProfile()
                .compose(handleErrorsForCall(null, userDataService::fetchOwnProfile))
                .map(OwnProfile::hasPaidSubscription)
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Each emitted item is removed from the user's recents.
     */
    public void bindItems(Observable<ItemDetails> items) {
        subscribeWith(items, userDataService::removeRecentItem);
    }

    /**
     * switchMap drops the launch of an earlier item when a new item arrives.
     */
    public void bindSessionItems(Observable<ItemDetails> items, GameStartOptions options) {
        subscribeWith(items.switchMap(item -> itemLauncher
                        .launchGame(item, item, options)
                        .toObservable()),
                RxUtils.noopAction1());
    }

    /**
     * True while progress lies in [0, 1): 0.5 gives true, while 1.0 or -1 gives false.
     */
    public Observable<Boolean> observeProgress(String itemId) {
        return sessionService.observeLaunchProgress(itemId)
                .compose(handleErrors(null, this::refresh))
                .map(progress -> progress >= 0 && progress < 1)
                .observeOn(schedulers.getMainScheduler());
    }

    public CompetitionRoomViewModel getRecentRepository() {
        return recentRepository;
    }

    public void stopTicker() {
        ticker.flushPending();
    }

    /**
     * Drops the head shown by observeFirstItem and sorts the rest by access time. It then converts
     * them to details and pads to MAX_ITEMS. For a 4-item list, 3 tiles and 3 fillers make 6.
     * startWith shows 6 fillers, one of them titled, before any list arrives.
     */
    public Observable<List<RoomSection>> observeGridItems() {
        return itemsSubject.map(items -> {
            List<RecentItem> gridItems = new ArrayList<>(items);

            if (!gridItems.isEmpty()) {
                gridItems.remove(0);
            }

            Collections.sort(gridItems, new RecentItem.AccessedAtComparator());

            return gridItems;
        }).compose(RoomBlockTransforms.toItemDetails("ITEM_GRID")).map(items -> {
            List<ItemDetails> rooms = new ArrayList<>(items);
            rooms.addAll(buildPlaceholders(items));
            return rooms;
        }).startWith(buildPlaceholders(null))
                .compose(RoomBlockTransforms.toRoomBlocks(RoomBlock.Type.GRID))
                .compose(RoomBlockTransforms.toBlockResults())
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Reads the cached item first; on error bindSingleErrors is given loadItemDetails, which goes
     * through refreshItem.
     */
    public void openDetails(ReferencedItem item) {
        Map<String, String> errorContext = Collections.singletonMap("context", "RECENTS");
        subscriptions.attachSingle(itemService.getItem(item.getId(), null)
                        .take(1)
                        .compose(Result.getOrThrow())
                        .toSingle()
                        .compose(bindSingleErrors(() -> loadItemDetails(item))),
                itemDetails -> gameLauncher.showItemActions(itemDetails, false, true, errorContext));
    }

    /**
     * Builds a looping source from the file when the pair has no directory or its first value
     * equals the item id, and emits null otherwise; distinctUntilChanged suppresses repeated
     * nulls.
     */
    public Observable<MediaSource> observeMediaSource(ReferencedItem item) {
        return videoSubject.<MediaSource>map(videoDetails -> {
            if (videoDetails != null && (videoDetails.first == null
                    || videoDetails.first.equals(item.getId()))) {
                Uri videoUri = Uri.fromFile(videoDetails.second);
                MediaSource source = mediaService.createMediaSource(videoUri);
                return new LoopingMediaSource(source);
            } else {
                return null;
            }
        }).distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public VideoPlayer getMediaConfig() {
        return mediaService.getMediaState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recombines only when clips were added or removed since the last mux emission.
        if (captureService.getCount() != lastVideoCount) {
            combineLatestVideos();
        }
    }

    @Override
    public void onPause() {
        // Clearing before super.onPause stops an in-flight launch and fires its onUnsubscribe
        // action.
        playSubscription.set(Subscriptions.empty());

        super.onPause();
    }

    public void bindData() {
        userDataService.reloadRecentItems();

        Observable<List<RecentItem>> userState = userDataService.getRecentItems()
                .compose(handleErrors(null, this::refresh));

        // Only progress values that carry data count, each mapped to an in-progress flag.
        Observable<Boolean> emptyProgress = sessionService.observeCurrentLaunchProgress()
                .filter(progress -> progress.hasDataValue())
                .map(progress -> progress.getData())
                .map(progress -> progress >= 0 && progress < 1);

        // combineLatest emits nothing until both the recent list and a valid progress have arrived
        // at least once. A progress of 0.5 holds back later lists, while 1.0 or -1 lets them
        // through.
        subscriptions.attachObservable(Observable.combineLatest(userState,
                        emptyProgress, Pair::new), dataPair -> {
                    // The first list is always published; later lists pass only when no launch is
                    // in progress.
                    synchronized (lock) {
                        // While progress is between 0 and 1, only the first list is published
                        if (!itemsSubject.hasValue() || !dataPair.second) {
                            itemsSubject.onNext(dataPair.first);
                        }
                    }
                });

        subscriptions.addListener(ticker);

        // Combines once at bind time regardless of lastVideoCount.
        combineLatestVideos();
    }

    @Override
    public void destroy() {
        // The gate is opened before the combined file is deleted and before the base teardown
        // runs.
        disposables.open();

        deleteCombinedVideo();

        super.destroy();
    }
}
