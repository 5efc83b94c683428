/*
 * Backs a room page with reactive streams. At construction it subscribes to this room's
 * recommendation sections and pushes each list into a replaying subject that the view reads. The
 * endless type decides where sections come from: either this room's block page alone, or that page
 * followed by one section per other listed room of type ROOM. A refresh controller wraps the
 * initial state load, and refresh zips it with the recent feed and the optional recommendations
 * refresher. Most streams hand refreshPage to handleErrors, and game launches go through a serial
 * subscription that is cleared on pause.
 */
package live.hatch.viewmodel.rooms;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.PageEndlessType;
import live.hatch.data.item.Room;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.model.ArgbColor;
import app.model.ItemCallbacks;
import app.catalog.model.IndexedLabel;
import app.catalog.model.RoomBlockGroup;
import app.catalog.model.RoomSection;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.OwnProfile;
import app.presenter.AccountService;
import app.presenter.CompetitionRepository;
import app.presenter.ItemCatalog;
import app.presenter.KidsModeSettings;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.PlaylistPresenter;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.rx.RefreshController;
import app.result.Result;
import app.util.ListUtil;
import app.util.RoomBlockTransforms;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.viewmodel.BaseViewModel;
import app.viewmodel.CompetitionRoomViewModel;
import app.feature.recommendations.ListAccumulator;
import app.feature.recommendations.RecommendationsViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class RecommendationsPageViewModel extends BaseViewModel {
    public static final boolean ENABLED = true;
    public final RecommendationsViewModel refresher;
    public final ItemCatalog roomRepository;
    public final PurchaseSource gameRepository;
    public final IUserDataService userDataService;
    public final KidsModeSettings kidsModeController;
    public final AccountService sessionManager;
    public final ItemStore gameLauncher;
    public final SchedulerProvider schedulers;
    public final RefreshController<RoomBlockGroup> roomState;
    public final String roomId;
    public final PageEndlessType endlessType;
    public final CompetitionRoomViewModel recentFeed;
    public final EventLogger analytics;
    public final ShellNavigator navigator;
    /**
     * Keeps the latest section list and replays it to each new subscriber, so a view that
     * subscribes after the constructor's load still receives the last result.
     */
    public final BehaviorSubject<List<RoomSection>> recommendations = BehaviorSubject.create();
    /**
     * Holds at most one game launch at a time: setting a new subscription unsubscribes the
     * previous one, and onPause swaps in an empty one.
     */
    public final SerialSubscription popupSubscription = new SerialSubscription();
    public final ItemCallbacks recentsListener;
    public final PlaylistPresenter playlistRepository;

    public RecommendationsPageViewModel(
            final RecommendationsViewModel refresher,
            final IErrorHandler errorHandler,
            final ItemCatalog roomRepository,
            final ShellNavigator navigator,
            final EventLogger analytics,
            final PlaylistPresenter playlistRepository,
            final PurchaseSource gameRepository,
            final IUserDataService userDataService,
            final KidsModeSettings kidsModeController,
            final AccountService sessionManager,
            final LeaderboardRepository scoreRepository,
            final CompetitionRepository contentPresenter,
            final ItemStore gameLauncher,
            final SchedulerProvider schedulers,
            final String roomId,
            final PageEndlessType endlessType
    ) {
        super(errorHandler);
        this.refresher = refresher;
        this.roomRepository = roomRepository;
        this.playlistRepository = playlistRepository;
        this.gameRepository = gameRepository;
        this.userDataService = userDataService;
        this.kidsModeController = kidsModeController;
        this.sessionManager = sessionManager;
        this.gameLauncher = gameLauncher;
        this.schedulers = schedulers;
        this.roomId = roomId;
        this.endlessType = endlessType;
        this.analytics = analytics;
        this.navigator = navigator;
        this.recentsListener = createRecentsListener();
        this.recentFeed = new CompetitionRoomViewModel(errorHandler, scoreRepository, analytics, contentPresenter,
                navigator, schedulers);
        this.subscriptions.addListener(recentFeed);
        // loadInitialState is passed as a method reference, so it runs only when the controller
        // invokes it, not during construction.
        this.roomState = new RefreshController<>(this::loadInitialState, roomRepository.getItemDetails(roomId));
        this.subscriptions.addListener(roomState);

        // initial load
        subscriptions.attachObservable(loadRecommendations(true), this.recommendations::onNext);
    }

    /**
     * Builds the analytics context map for a room, with one id filling three keys. Example: "r1"
     * gives context=ROOM and roomId, parentRoomId and subRoomId all set to "r1".
     */
    public static Map<String, String> createRoomContext(String roomId) {
        HashMap<String, String> context = new HashMap<>(4);
        context.put("context", "ROOM");
        context.put("roomId", roomId);
        context.put("parentRoomId", roomId);
        context.put("subRoomId", roomId);
        return context;
    }

    /**
     * True only when enabled is true, the profile result holds data with a paid subscription, and
     * the group is not multiplayer. A group result with null data counts as not locked. Example:
     * true, a paid profile and an empty group give true. Unboxing enabled throws if it is null.
     */
    public static Boolean shouldShowKidsPopup(Boolean enabled, Result<OwnProfile> profile,
            Result<ProfileGroup> group) {
        boolean valraNixAvailable = profile.hasDataValue() && profile.getData().hasPaidSubscription();
        boolean locked = group.getData() != null && group.getData().isMultiplayer();
        return enabled && valraNixAvailable && !locked;
    }

    public CompetitionRoomViewModel getRecentFeed() {
        return recentFeed;
    }

    /**
     * Both load callbacks start a game through playGameItem and differ only in whether a GameEvent
     * reaches the start options; loadItem passes null.
     */
    private ItemCallbacks createRecentsListener() {
        return new ItemCallbacks() {
            @Override
            public void loadItem(ItemDetails details, Action0 onSubscribe) {
                playGameItem(details, onSubscribe, null);
            }

            @Override
            public void loadItemWithError(ItemDetails details, Action0 onSubscribe, GameEvent gameEvent) {
                playGameItem(details, onSubscribe, gameEvent);
            }

            @Override
            public void clearState() {
                subscriptions.attachObservableAction(refreshState(userDataService, gameRepository, schedulers), next -> {
                    // True opens the LOCKED_RECENT_GAME web page; false only hides the loading
                    // indicator.
                    if (next) {
                        navigator.openWebPage("LOCKED_RECENT_GAME", null);
                    } else {
                        navigator.hideLoading();
                    }
                });
            }

            @Override
            public void unload() {
                navigator.showTitle("RECENTS");
            }
        };
    }

    public ItemCallbacks getRecentsListener() {
        return recentsListener;
    }

    /**
     * The profile check acts inside observeValraNix's doOnNext, so this subscriber ignores the
     * emitted value.
     */
    public void startKidsCheck() {
        subscriptions.attachObservableAction(observeValraNix(), RxUtils.noopAction1());
    }

    /**
     * Takes only the first profile emission and unwraps its Result, throwing on failure.
     * bindDefaultErrors is given a recovery that fetches the profile again and switches to a fresh
     * copy of this same chain. A paid subscription logs APP_ACTIVATE_VALRANIX, locks kids mode and
     * refreshes the screen; otherwise the LOCKED_KIDS_MODE page opens. These side effects run on
     * the main scheduler.
     */
    private Observable<OwnProfile> observeValraNix() {
        return userDataService.observeOwnProfile()
                .take(1)
                .compose(Result.getOrThrow())
                .compose(bindDefaultErrors(() -> userDataService.fetchOwnProfile().switchMap(res -> observeValraNix())))
                .observeOn(schedulers.getMainScheduler())
                .doOnNext(profile -> {
                    if (profile.hasPaidSubscription()) {
                        analytics.logStream(LogStream.USER, "APP_ACTIVATE_VALRANIX");
                        kidsModeController.setLocked(true);
                        navigator.refreshScreen();
                    } else {
                        navigator.openWebPage("LOCKED_KIDS_MODE", null);
                    }
                });
    }

    /**
     * bindDefaultErrors receives this method itself, so its recovery builds a new subscription to
     * the playlist stream.
     */
    public Observable<List<IndexedLabel>> loadPlaylists() {
        return playlistRepository.observePlaylist()
                .observeOn(schedulers.getMainScheduler())
                .compose(Result.getOrThrow())
                .compose(bindDefaultErrors(this::loadPlaylists));
    }

    /**
     * Emits a color int, not a position. It filters the room list down to the room whose id equals
     * roomId; the null check keeps rooms without an id from matching. It then uses that room's
     * content overlay color. Example: with no match the list is empty, the room is null, and the
     * value is ArgbColor(Color.WHITE).getColorValue(). replayLatest hands late subscribers the
     * last color.
     */
    public Observable<Integer> observeRoomPosition() {
        return roomRepository.getRooms()
                .compose(handleErrors(null, this::refreshPage))
                .map(rooms -> RxUtils.collectBlocking(rooms,
                        list -> list.filter(room -> room.getId() != null && room.getId().equals(roomId))))
                .map(rooms -> rooms.isEmpty() ? null : rooms.get(0))
                .map(room -> room != null && room.getContentOverlayColor() != null
                        ? room.getContentOverlayColor()
                        : new ArgbColor(Color.WHITE))
                .map(ArgbColor::getColorValue)
                .compose(RxUtils.replayLatest());
    }

    /**
     * Maps each pair of flags to one popup: kids visibility true gives KIDS, otherwise room access
     * true gives PLAYLIST, otherwise NONE. combineLatest emits nothing until both sources have
     * emitted once, and distinctUntilChanged drops repeated popups.
     */
    public Observable<RoomPopup> observePopup(final String parentRoomId) {
        return Observable.combineLatest(
                observeKidsVisible(parentRoomId),
                checkRoomAccess(parentRoomId),
                Pair::new
        )
                .map(pair -> {
                    final Boolean kidsVisible = pair.first;
                    final Boolean roomAccess = pair.second;

                    if (kidsVisible) {
                        return RoomPopup.KIDS;
                    } else if (roomAccess) {
                        return RoomPopup.PLAYLIST;
                    } else {
                        return RoomPopup.NONE;
                    }
                })
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Re-emits whether the current profile is a kids profile on every profile update.
     */
    public Observable<Boolean> observeSafeMode() {
        return userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::refreshPage))
                .map(OwnProfile::isKidsProfile)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeState() {
        return roomState.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<RoomSection>> getRecommendations() {
        return recommendations;
    }

    @Override
    public void onPause() {
        // Cleared before the base pause handling, which unsubscribes any game launch started from
        // this page.
        popupSubscription.set(Subscriptions.empty());
        super.onPause();
    }

    /**
     * zip emits only once every source has emitted, so the result waits for both the room state
     * refresh and the recent feed refresh. When a refresher is present it is zipped in as well.
     * The combined values are replaced by placeholders because callers only need the signal.
     */
    public Observable<?> refresh() {
        Observable<?> res = Observable.zip(
                roomState.refresh(),
                recentFeed.refresh(),
                RxUtils.SENTINEL_FUNC2
        );
        if (refresher != null) {
            res = Observable.zip(
                    refresher.refresh(),
                    res,
                    (o, o2) -> RxUtils.NO_VALUE
            );
        }
        return res.observeOn(schedulers.getMainScheduler());
    }

    /**
     * On error, bindDefault receives a recovery that calls this method again with the same
     * playlist.
     */
    public Observable<?> addPlaylistItem(final IndexedLabel playlist) {
        return playlistRepository.addToPlaylist(playlist)
                .compose(bindDefault(() -> addPlaylistItem(playlist)))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Loader for roomState. Each cached item details emission for this room switches to a fresh
     * recommendation load with the flag false, and that load is zipped with the item stream. The
     * zipped values are replaced by NO_VALUE.
     */
    private Observable<?> loadInitialState() {
        return Observable.zip(
                roomRepository.getItemDetailsCached(roomId).switchMap(nav -> loadRecommendations(false)),
                roomRepository.observeItems(),
                (ret, ret2) -> RxUtils.NO_VALUE
        );
    }

    /**
     * For ALL_PAGES, every emission of this room's page triggers a room list fetch and a combined
     * build. switchMap abandons an older build whenever a newer page or room list arrives. Any
     * other endless type maps only this room's page through toBlockResults. The flag reaches
     * buildRoomRecommendations, where it decides whether each other room's page load waits on its
     * cached item details first.
     */
    private Observable<List<RoomSection>> loadRecommendations(boolean addRecentlyPlayed) {
        final Observable<RoomBlockGroup> rootPage = roomRepository
                .getItemDetails(roomId)
                .compose(handleErrors(null, this::refreshPage));

        if (endlessType == PageEndlessType.ALL_PAGES) {
            return rootPage.switchMap(
                            root -> roomRepository.getRooms()
                                    .compose(handleErrors(null, this::refreshPage))
                                    .switchMap(rooms -> buildRoomRecommendations(root, rooms, addRecentlyPlayed))
                    )
                    .observeOn(schedulers.getMainScheduler());
        } else {
            return rootPage
                    .compose(RoomBlockTransforms.toBlockResults())
                    .observeOn(schedulers.getMainScheduler());
        }
    }

    /**
     * The current page comes first, with a null room. Every other room is added only if its id
     * differs from this page's roomId, it is not HIDDEN_IN_LISTINGS, and its type is ROOM.
     * Example: rooms [this, A of type ROOM, B hidden] give two sections, the current page then A.
     */
    private Observable<List<RoomSection>> buildRoomRecommendations(
            final RoomBlockGroup current,
            final Collection<Room> rooms,
            final boolean withNavigation) {

        final List<Observable<RoomSection>> recommendations =
                new ArrayList<>(rooms.size());

        recommendations.add(Observable.just(new RoomSection(null, current)));

        for (final Room room : rooms) {
            // This local shadows the field, which is why the comparison below reads this.roomId.
            final String roomId = room.getId();
            if (!this.roomId.equals(roomId)
                    && room.getPageEndlessType() != PageEndlessType.HIDDEN_IN_LISTINGS
                    && room.getType() == Room.Type.ROOM) {
                // take(1) makes each per-room stream complete, which reduce needs before it can
                // emit anything.
                final Observable<Result<RoomBlockGroup>> page = withNavigation
                        ? roomRepository.getItemDetailsCached(roomId).switchMap(nav -> roomRepository.getItemDetails(roomId).take(1))
                        : roomRepository.getItemDetails(roomId).take(1);
                final Observable<RoomSection> section = page
                        .compose(handleErrors(null, this::refreshPage))
                        .map(group -> new RoomSection(room, group));
                recommendations.add(section);
            }
        }
        // concatEager subscribes to every section stream at once but emits them in list order, and
        // reduce emits one list on completion. Copying that list gives subscribers an object
        // distinct from the reduce seed, which is a single instance per returned observable.
        return Observable.concatEager(recommendations)
                .reduce(new ArrayList<>(rooms.size()), (Func2<ArrayList<RoomSection>, RoomSection, ArrayList<RoomSection>>) ListAccumulator.INSTANCE)
                .map(ArrayList::new);
    }

    /**
     * Returns false at once when the sub-room is blank, kids mode is already enabled, or the kids
     * mode debug flag is off. Otherwise a parentally locked room follows observeValraNixActive and
     * an unlocked room gives false. If no room matches, findRoom emits nothing, so this stream
     * emits nothing either.
     */
    private Observable<Boolean> observeKidsVisible(final String subRoom) {
        if (TextUtils2.isBlank(subRoom) || kidsModeController.isEnabled() || !DebugFlags.isKidsModeEnabled()) {
            return Observable.just(false);
        } else {
            return findRoom(subRoom)
                    .map(Room::isParentalLock)
                    .switchMap(locked -> locked ? observeValraNixActive() : Observable.just(false))
                    .distinctUntilChanged()
                    .observeOn(schedulers.getMainScheduler());
        }
    }

    /**
     * Recovery action given to handleErrors: it resubscribes to the full refresh and ignores the
     * emitted values.
     */
    private void refreshPage() {
        subscribeWith(refresh(), RxUtils.noopAction1());
    }

    /**
     * Skips room list results that have no data, flattens each list, and keeps rooms with the
     * given id. TextUtils.equals treats two nulls as equal.
     */
    private Observable<Room> findRoom(final String parentRoomId) {
        return roomRepository
                .getRooms()
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .flatMap(Observable::from)
                .filter(room -> TextUtils.equals(parentRoomId, room.getId()));
    }

    private Observable<Boolean> checkRoomAccess(final String parentRoomId) {
        if (!TextUtils2.isBlank(parentRoomId)) {
            kidsModeController.isEnabled();
        }
        return Observable.just(false);
    }

    /**
     * Logs APP_PLAYGAME with the item id, then launches the game in default mode with the optional
     * GameEvent. Setting the launch into popupSubscription unsubscribes any earlier launch, and
     * the passed action runs when the launch stream is unsubscribed.
     */
    private void playGameItem(ItemDetails details, Action0 onSubscribe, GameEvent error) {
        analytics.logStreamWithContext(LogStream.USER, "APP_PLAYGAME", ListUtil.mapOf(
                "itemId", details.getItemId(),
                "context", "ROOM"
        ));

        GameStartOptions options = new GameStartOptions(GameStartMode.DEFAULT, error);

        popupSubscription.set(
                subscriptions.subscribeSingle(
                        gameLauncher.launchGame(details, details, options).doOnUnsubscribe(onSubscribe),
                        RxUtils.noopAction1()));
    }

    /**
     * Emits true when the profile result holds a paid subscription. Otherwise it switches to the
     * subscription status for that profile, which is true only when that result has data and the
     * data is true. switchMap drops the previous status stream on each profile update.
     */
    private Observable<Boolean> observeValraNixActive() {
        return userDataService.observeOwnProfile()
                .switchMap(user -> {
                    if (user.hasDataValue() && user.getData().hasPaidSubscription()) {
                        return Observable.just(true);
                    } else {
                        return gameRepository.observeSubscribeStatus(user.getData())
                                .map(sub -> sub.hasDataValue() && sub.getData());
                    }
                });
    }

    /**
     * Represents the type of popup that should be displayed on the room.
     */
    public enum RoomPopup {
        /**
         * The room pages should not show any popup
         */
        NONE,
        /**
         * The room pages should show the playlist popup
         */
        PLAYLIST,
        /**
         * The room pages should display a kids mode popup
         */
        KIDS
    }
}
