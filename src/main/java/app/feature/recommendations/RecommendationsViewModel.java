/*
 * Loads lobby rooms through a refresh controller and splits them into named, non-hidden,
 * non-recent "recommended" rooms and hidden "extra" rooms, which are published through behavior
 * subjects on the main scheduler. observeLobbyRooms supplies rooms only while a profile exists,
 * and observeRefreshSignal decides when the controller reloads. Page selection is shared state:
 * selectPage, selectInitialRoom and selectRoomByIdOrName write selectedPageSubject,
 * selectedPosition and firstAvailablePageIndex. Those selection requests all go through the single
 * serial selectionSubscription, so a newer request replaces a pending one. onResume checks the
 * login provider and the subscription state and may clear the session or change navigation; the
 * remaining methods wrap analytics, navigation and image loading.
 */
package app.feature.recommendations;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.activity.FeedbackFragment;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.data.signin.SignOutReason;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.config.AppConfigs;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.OwnProfile;
import app.premium2.BasePremiumViewModel;
import app.presenter.AccountService;
import app.presenter.ActivityCallbacks;
import app.presenter.ApplicationInitializer;
import app.presenter.BillingController2;
import app.presenter.ContentImportPresenter;
import app.presenter.CompetitionRepository;
import app.presenter.FeatureKeys;
import app.presenter.InboxPresenter;
import app.presenter.ItemCatalog;
import app.presenter.KidsModeSettings;
import app.presenter.LobbyStateSource;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ScreenLifecycle;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.data.source.Feed;
import app.rx.LazyValue;
import shared.support.rx.util.MessageBuilder;
import app.rx.RefreshController;
import app.result.Result;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * View model for the recommendations page.
 */
public class RecommendationsViewModel extends StatsViewModel {

    public static final String SHOW_START_SCREEN_EXTRA = "show-start-screen";
    public static final String TAG = "RecommendationsVM";
    /**
     * Tag for the retry binding of refresh requests.
     */
    public static final Object LOCK = new Object();
    /**
     * Used to read the integer resource that gives the fallback page index when no default room
     * exists.
     */
    public final Context context;
    public final AccountService catalogService;
    public final LobbyStateSource gameStateService;
    public final PurchaseSource sessionService;
    /**
     * Current page index. selectPage writes to it, and so does any view that pushes through
     * getSelectedIndexObserver, but only selectPage also updates selectedPosition and clears the
     * search tag.
     */
    public final BehaviorSubject<Integer> selectedPageSubject = BehaviorSubject.create();
    /**
     * Holds the id of the selected navigation item; observeSelectedItem treats R.id.action_home as
     * the home tab.
     */
    public final BehaviorSubject<Integer> navigationItemSubject = BehaviorSubject.create();
    /**
     * A null value means no active search tag; selectPage and clearSearchTag both push null.
     */
    public final BehaviorSubject<String> searchTagSubject = BehaviorSubject.create();
    public final ShellNavigator navigator;
    public final EventLogger analytics;
    public final ScreenLifecycle screenLifecycle;
    public final ContentImportPresenter contentImport;
    public final FeatureKeys ftuTracker;
    public final ActivityCallbacks subscriptionManager;
    public final KidsModeSettings parentalControl;
    public final IUserDataService userDataService;
    public final ItemCatalog lobbyService;
    /**
     * Built in the constructor from observeRefreshSignal as the reload trigger and
     * observeLobbyRooms as the data source; every room subject is fed from it.
     */
    public final RefreshController<List<Room>> roomsResource;
    public final IImageLoadService imageLoader;
    public final CompetitionRepository matchmakingService;
    public final AuthController authProvider;
    /**
     * Subscription for the room selection.
     */
    public final SerialSubscription selectionSubscription = new SerialSubscription();
    /**
     * Parental-filtered rooms that are named, not hidden and not of the recent-items type; list
     * positions here are the page indices used by selectPage.
     */
    public final BehaviorSubject<List<Room>> recommendedRoomsSubject = BehaviorSubject.create();
    /**
     * Parental-filtered named hidden rooms; selectRoomByIdOrName turns a match here into a search
     * tag instead of a page selection.
     */
    public final BehaviorSubject<List<Room>> extraRoomsSubject = BehaviorSubject.create();
    /**
     * Written only by updateKidsMode; it has no value until that method is called.
     */
    public final BehaviorSubject<Boolean> kidsModeSubject = BehaviorSubject.create();
    /**
     * A negative value means no page was requested, and selectInitialRoom then picks one itself.
     */
    public final int initialPageIndex;
    /**
     * Wrapped lazily so the premium view model is created and registered only on the first
     * openDialog call.
     */
    public final LazyValue<BasePremiumViewModel> dialogController;
    public final IErrorHandler errorHandler4;
    /**
     * Starts empty so that the first item details with a non-empty id count as a new item in
     * observeSelectedItem.
     */
    public String lastItemId = "";
    public final SchedulerProvider schedulers;
    public final ApplicationInitializer supportLauncher;
    public boolean skipNextSelection = false;
    /**
     * Stays -1 until selectInitialRoom sees the first non-empty recommended list;
     * trySelectPendingPage ignores it while negative.
     */
    public int firstAvailablePageIndex = -1;
    /**
     * Recomputed on every emission of observeSelectedItem and read through isAutoSelectEnabled.
     */
    public boolean autoSelectEnabled = true;
    /**
     * Mirrors the last index passed to selectPage; -1 means none, as after clearSelectedPosition.
     */
    public int selectedPosition = -1;
    /**
     * Image load subscriptions, one per row.
     */
    public final SparseArray<SerialSubscription> rowSubscriptions = new SparseArray<>();

    public RecommendationsViewModel(Context context, IErrorHandler errorHandler, IUserDataService userDataService,
                                    ItemCatalog lobbyService, InboxPresenter inboxPresenter, Feed feed,
                                    ShellNavigator navigator, EventLogger analytics, ScreenLifecycle screenLifecycle,
                                    ContentImportPresenter contentImport, FeatureKeys ftuTracker,
                                    ActivityCallbacks subscriptionManager, KidsModeSettings parentalControl,
                                    PurchaseSource sessionService,
                                    CompetitionRepository matchmakingService,
                                    AuthController authProvider,
                                    AccountService catalogService,
                                    ApplicationInitializer supportLauncher,
                                    LobbyStateSource gameStateService,
                                    IImageLoadService imageLoader,
                                    BillingController2 billingController,
                                    SchedulerProvider schedulers,
                                    int initialPageIndex, String extraString, boolean valraNixDisabled) {
        super(errorHandler, userDataService, inboxPresenter, feed, schedulers);
        this.context = context;
        this.errorHandler4 = errorHandler;
        this.userDataService = userDataService;
        this.lobbyService = lobbyService;
        this.navigator = navigator;
        this.analytics = analytics;
        this.screenLifecycle = screenLifecycle;
        this.contentImport = contentImport;
        this.ftuTracker = ftuTracker;
        this.subscriptionManager = subscriptionManager;
        this.parentalControl = parentalControl;
        this.sessionService = sessionService;
        this.matchmakingService = matchmakingService;
        this.authProvider = authProvider;
        this.catalogService = catalogService;
        this.supportLauncher = supportLauncher;
        this.gameStateService = gameStateService;
        this.imageLoader = imageLoader;
        this.schedulers = schedulers;
        this.initialPageIndex = initialPageIndex;
        // The factory captures the constructor arguments, and createRoomsLoader registers the
        // created view model with subscriptions.
        dialogController = new LazyValue<>(() -> createRoomsLoader(errorHandler, navigator, subscriptionManager,
                ftuTracker, sessionService, userDataService, analytics, authProvider, billingController, schedulers,
                valraNixDisabled));

        roomsResource = new RefreshController<>(this::observeRefreshSignal, observeLobbyRooms());
        // Registered on the shared subscription container, the same way createRoomsLoader
        // registers the premium view model.
        subscriptions.addListener(roomsResource);
        // Errors are routed to retryRefresh, and the parental filter is applied before the list is
        // split into the two branches below, so both subjects see only accessible rooms.
        final Observable<List<Room>> roomsObservable = roomsResource.getData()
                .compose(handleErrors(null, this::retryRefresh))
                // filter out rooms that we do not have access to
                .map(this::filterAccessibleRooms);

        // Main Recommendations display
        subscriptions.attachObservable(roomsObservable
                .map(this::filterRegularRooms)
                // Remove recent items rooms
                .map(this::excludeRecentItemRooms)
                .observeOn(schedulers.getMainScheduler()), recommendedRoomsSubject::onNext);
        // Hidden rooms skip the recent-items exclusion; this branch feeds extraRoomsSubject.
        subscriptions.attachObservable(roomsObservable
                .map(this::filterKidsRooms)
                .observeOn(schedulers.getMainScheduler()), extraRoomsSubject::onNext);

        // Each parental-control change reloads the rooms so that filterAccessibleRooms runs again
        // on fresh data.
        subscribeWith(parentalControl.observeKidsModeChanges(), kidMode -> refresh());

        // Pairs each selected page index above 0 with the latest recommended list and uses the
        // index directly as a list position, then maps it to the room id. Emissions whose second
        // value is under 1000 are dropped by the filter.
        subscribeWith(Observable.combineLatest(
                selectedPageSubject
                        .filter(selectedIndex -> selectedIndex > 0),
                observeRecommendedRooms(),
                (selectedIndex, rooms) -> rooms.get(selectedIndex))
                .map(Room::getId)
                .compose(RxUtils.timedDelta(true))
                .filter(pair -> pair.second >= 1000L), pair -> {
            Map<String, String> values = new HashMap<>(2);
            values.put("roomId", pair.first);
            // Integer division gives whole seconds; for example, 2500 becomes "2".
            values.put("activeDuration", String.valueOf(pair.second / 1000L));
        });

        // With no extra, the default room is chosen. Otherwise the extra is matched by name or id,
        // and that path falls back to selectInitialRoom only if nothing matches and no page is
        // selected yet.
        if (extraString == null) {
            selectInitialRoom();
        } else {
            selectRoomByIdOrName(extraString, null);
        }
    }

    public boolean isParentalControlEnabled() {
        return parentalControl.isEnabled();
    }

    /**
     * Returns a new list of rooms with a non-blank name whose name or id equals the given name, or
     * an empty list if none match. The name must be non-null because equals is called on it.
     */
    public static Iterable<Room> findMatchingRooms(final String name, List<Room> rooms) {
        List<Room> matches = new ArrayList<>();
        for (Room room : rooms) {
            if (TextUtils2.isNotBlank(room.getName())
                    && (name.equals(room.getName()) || name.equals(room.getId()))) {
                matches.add(room);
            }
        }
        return matches;
    }

    /**
     * zip emits only after each of the three sources has produced another item, pairing them by
     * position; the values themselves are discarded and only the timing matters.
     */
    private Observable<?> observeRefreshSignal() {
        return Observable.zip(
                observeSessionState(),
                userDataService.getFriendCount(),
                lobbyService.observeItems(),
                (a, b, c) -> RxUtils.NO_VALUE);
    }

    /**
     * Keeps named rooms that are hidden; blank-named rooms are dropped, as in every filter here.
     */
    private List<Room> filterKidsRooms(List<Room> rooms) {
        List<Room> result = new ArrayList<>();
        for (Room room : rooms) {
            if (TextUtils2.isNotBlank(room.getName()) && room.isHidden()) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * Keeps the complement of filterKidsRooms among named rooms, which is the non-hidden ones.
     */
    private List<Room> filterRegularRooms(List<Room> rooms) {
        List<Room> result = new ArrayList<>();
        for (Room room : rooms) {
            if (TextUtils2.isNotBlank(room.getName()) && !room.isHidden()) {
                result.add(room);
            }
        }
        return result;
    }

    private List<Room> filterRecentItemRooms(List<Room> rooms) {
        List<Room> result = new ArrayList<>();
        for (Room room : rooms) {
            if (TextUtils2.isNotBlank(room.getName()) && room.getType() == Room.Type.RECENT_ITEMS) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * Removes recent-items rooms and also drops blank-named ones.
     */
    private List<Room> excludeRecentItemRooms(List<Room> rooms) {
        List<Room> result = new ArrayList<>();
        for (Room room : rooms) {
            if (TextUtils2.isNotBlank(room.getName()) && room.getType() != Room.Type.RECENT_ITEMS) {
                result.add(room);
            }
        }
        return result;
    }

    /**
     * Emits the lobby rooms while a user is signed in.
     */
    private Observable<Result<List<Room>>> observeLobbyRooms() {
        // The profile is reduced to signed-in or signed-out, and distinctUntilChanged means rooms
        // are requested again only on a transition. switchMap drops the previous room request.
        // When signed out, nothing is emitted, and the final distinctUntilChanged suppresses
        // repeated equal results.
        return userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::retryRefresh))
                .map(m -> m != null)
                .distinctUntilChanged()
                .switchMap(isLoggedIn -> isLoggedIn ? lobbyService.getRooms() : Observable.empty())
                .distinctUntilChanged();
    }

    private boolean isUpgradeEligible(OwnProfile session, AppConfigs userTokenInfo) {
        // True when the configuration enables premium or the profile has already used its free
        // trial.
        return userTokenInfo.isPremiumEnabled() || (session.isUsedFreeTrial());
    }

    /**
     * When an index was given, it is selected synchronously, and the asynchronous part only
     * records firstAvailablePageIndex. Otherwise the asynchronous part waits for the first
     * non-empty recommended list and selects the first default room, or the resource index if
     * there is none. Because this goes through selectionSubscription, it replaces any pending
     * selectRoomByIdOrName.
     */
    private void selectInitialRoom() {
        final boolean hasIndex = initialPageIndex >= 0;
        selectionSubscription.set(subscriptions.subscribeObservableAction(recommendedRoomsSubject
                .filter(ists -> ists != null && !ists.isEmpty())
                .take(1), rooms -> {
            // find a page index that is available
            int foundIndex = -1;
            for (int i = 0, userTokenInfo = rooms.size(); i < userTokenInfo; i++) {
                final Room room = rooms.get(i);
                if (room != null && room.isDefaultRoom()) {
                    foundIndex = i;
                    break;
                }
            }
            if (foundIndex < 0) {
                // The resource index is not checked against the list size; observeSelectedRoom and
                // observeSelectedRoomAndIndex clamp an index that is too large to the last room.
                foundIndex = context.getResources().getInteger(R.integer.main_recommended_pages_initial_page_index);
            }
            firstAvailablePageIndex = foundIndex;
            // this happens asynchronously, to allow overwriting the selected index on initial call
            if (!hasIndex) {
                selectPage(foundIndex);
            }
        }));
        // this happens synchronously, to allow use of "current index" immediately
        if (hasIndex) {
            selectPage(initialPageIndex);
        }
    }

    /**
     * Errors in the subscribe-status stream trigger refreshEntitlements.
     */
    private Observable<Boolean> observeSessionAuthorized(OwnProfile token) {
        return sessionService.observeSubscribeStatus(token)
                .compose(handleErrors(null, this::refreshEntitlements));
    }

    /**
     * Zips the first profile with the first checkout options, and take(1) ends the stream after
     * one pair. getOrThrow turns a failed result into an error, which bindDefaultErrors handles
     * with this same method as the retry.
     */
    private Observable<Pair<OwnProfile, AppConfigs>> observeUserAndSession() {
        return userDataService.observeOwnProfile().compose(Result.getOrThrow())
                .zipWith(sessionService.observeCheckoutOptions()
                        .compose(Result.getOrThrow()), Pair::new)
                .compose(bindDefaultErrors(this::observeUserAndSession))
                .take(1)
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Results without data are skipped rather than emitted as null, so a failed lookup emits
     * nothing.
     */
    private Observable<ItemDetails> fetchItemDetails(String itemId) {
        return lobbyService.getItem(itemId, null)
                .filter(result -> result.getData() != null)
                .map(Result::getData);
    }

    /**
     * Looks up details for the first entry of each changed, non-empty recent-items list. flatMap
     * keeps earlier lookups running, so results from an older list can still arrive.
     */
    private Observable<ItemDetails> observeFirstItemDetails() {
        return userDataService.getRecentItems()
                .filter(recentItems -> recentItems.getData() != null && !recentItems.getData().isEmpty())
                .map(Result::getData)
                .distinctUntilChanged()
                .flatMap(recentItems -> fetchItemDetails(
                        recentItems.get(0).getId()));
    }

    private void refreshEntitlements() {
        // The effect comes from subscribing to the purchase options; the emitted values are
        // ignored.
        subscriptions.attachObservable(sessionService.observePurchaseOptions(), RxUtils.noopAction1());
    }

    /**
     * With parental control on, this returns a new list of named parental-lock rooms. With it off,
     * the same list instance is returned unfiltered, and blank names are removed later by the
     * per-branch filters.
     */
    private List<Room> filterAccessibleRooms(List<Room> rooms) {
        if (parentalControl.isEnabled()) {
            // with parental control, keep only kids rooms
            List<Room> result = new ArrayList<>();
            for (Room room : rooms) {
                if (TextUtils2.isNotBlank(room.getName()) && room.isParentalLock()) {
                    result.add(room);
                }
            }
            return result;
        }
        return rooms;
    }

    private void retryRefresh() {
        // Refreshes again, bound under the LOCK tag with refresh as its retry action.
        subscriptions.attachObservable(refresh().compose(bindTagged(this::refresh, LOCK)), RxUtils.noopAction1());
    }

    /**
     * The row index selects a reusable serial subscription, so calling this again for a row
     * replaces that row's earlier image load instead of running alongside it.
     */
    public void loadRoomImage(int index, ImageView imageView, String imageUri, String uniqueId) {
        // reuse one subscription per row
        SerialSubscription imageSubscription = rowSubscriptions.get(index);
        if (imageSubscription == null) {
            imageSubscription = new SerialSubscription();
            rowSubscriptions.put(index, imageSubscription);
        }
        MessageBuilder.bindSerial(subscriptions,
                imageLoader.loadUriNamed(imageView, UriUtil.parseUri(imageUri), IImageLoadService.Mode.FILL_CENTER,
                        R.drawable.ic_crop_original_placeholder_55dp, uniqueId), imageSubscription);
    }

    /**
     * The subject already holds filtered rooms; this applies the regular-room filter once more to
     * each emission.
     */
    public Observable<List<Room>> observeRecommendedRooms() {
        return recommendedRoomsSubject.map(this::filterRegularRooms);
    }

    /**
     * Setting each entry to an empty subscription ends its current image load, while the entries
     * stay in the array for reuse.
     */
    public void clearAllSubscriptions() {
        for (int i = 0; i < rowSubscriptions.size(); i++) {
            SerialSubscription subscription = rowSubscriptions.valueAt(i);
            subscription.set(Subscriptions.empty());
        }
    }

    /**
     * Number of rooms currently in the recommended list.
     *
     * @return number of recommended items.
     */
    private int getRecommendedRoomCount() {
        List<Room> value = recommendedRoomsSubject.getValue();
        return (value == null ? 0 : value.size());
    }

    /**
     * Return the index of the last selected page.
     * @return index of the selected page, or -1 if none is selected.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Reset the selected position.
     */
    public void clearSelectedPosition() {
        this.selectedPosition = -1;
    }

    /**
     * Select the first available page if it is not the current one.
     *
     * @return {@code true} if the page was selected, and {@code false} if the selection is unchanged.
     */
    public boolean trySelectPendingPage() {
        // Example: with firstAvailablePageIndex 2, current page 0 and 5 recommended rooms, page 2
        // is selected and true is returned; with only 2 rooms, nothing changes and false is
        // returned.
        if (firstAvailablePageIndex >= 0 && selectedPageSubject.getValue() != firstAvailablePageIndex
                && firstAvailablePageIndex < getRecommendedRoomCount()) {
            selectPage(firstAvailablePageIndex);
            return true;
        }
        return false;
    }

    public void reloadRooms() {
        // Subscribes to the import-allowed check with false and ignores the values it emits.
        subscriptions.attachObservable(contentImport.observeImportAllowed(false), RxUtils.noopAction1());
    }

    public void logEvent(LogStream properties, String feature, Map<String, String> startSource) {
        analytics.logStreamWithContext(properties, feature, startSource);
    }

    public void openAccountPage() {
        navigator.showPasscode();
    }

    public void startSignUp() {
        // Logs the signup start with the MENU context before opening sign-in with true.
        analytics.logStreamWithContext(LogStream.USER, "APP_BEGIN_SIGNUP", Collections.singletonMap("context", "MENU"));
        navigator.showSignIn(true);
    }

    public Observable<String> observeSearchTag() {
        // distinctUntilChanged runs before debounce, so a null pushed between two equal tags lets
        // the second one pass, and the 100 ms debounce then delivers only the last of them.
        return searchTagSubject.distinctUntilChanged()
                .debounce(100, TimeUnit.MILLISECONDS, schedulers.getMainScheduler());
    }

    public Observable<Pair<Room, Integer>> observeSelectedRoomAndIndex() {
        // Clamps an out-of-range index to the last room; for example, index 7 with 5 rooms yields
        // room 4 paired with index 4. An empty list emits null.
        return Observable.combineLatest(observeSelectedIndex(),
                observeRecommendedRooms(),
                (index, rooms) -> {
                    // index can exceed the number of elements, return the last element instead
                    if (index < rooms.size()) {
                        return new Pair<>(rooms.get(index), index);
                    } else if (rooms.isEmpty()) {
                        return null;
                    } else {
                        return new Pair<>(rooms.get(rooms.size() - 1), rooms.size() - 1);
                    }
                });
    }

    public void setNavigationItem(int id) {
        navigationItemSubject.onNext(id);
    }

    /**
     * Emits only after all four sources have emitted once, then again on each change. The same
     * item id as before keeps auto-select on only for the home tab when no skip is pending. A new
     * item id turns auto-select on and clears the skip flag. Details are returned only on the home
     * tab with no multiplayer group and no lobby state; otherwise null is returned.
     */
    public Observable<ItemDetails> observeSelectedItem() {
        final Observable<ProfileGroup> sessionObservable = catalogService.observeCurrentGroup()
                .map(Result::getData);
        final Observable<LobbyState> lobbyStateObservable = gameStateService.observeLobbyState();
        final Observable<ItemDetails> detailsObservable = observeFirstItemDetails();
        final Observable<Integer> itemSelectedObservable = navigationItemSubject.distinctUntilChanged();
        return Observable.combineLatest(sessionObservable, lobbyStateObservable,
                detailsObservable, itemSelectedObservable, (session, lobby, details, itemId) -> {
            final boolean itemLocked = (session != null) && session.isMultiplayer();
            final boolean isHome = itemId == R.id.action_home;
            if (lastItemId.equals(details.getItemId())) {
                autoSelectEnabled = isHome && !skipNextSelection;
            } else {
                autoSelectEnabled = true;
                skipNextSelection = false;
            }
            lastItemId = details.getItemId();
            if (!itemLocked && isHome && lobby == null) {
                return details;
            }
            return null;
        }).observeOn(schedulers.getMainScheduler());
    }

    public void activateKidsMode() {
        // Logs the event, locks parental control, then asks the navigator to refresh the screen.
        analytics.logStream(LogStream.USER, "APP_ACTIVATE_VALRANIX");
        parentalControl.setLocked(true);
        navigator.refreshScreen();
    }

    public void logGameSelected(String itemId, int itemPosition) {
        // Row position is sent as text, with SEARCH as the context.
        Map<String, String> params = ListUtil.mapOf("itemId", itemId, "context", "SEARCH", "rowIndex", String.valueOf(itemPosition));
        analytics.logStreamWithContext(LogStream.USER, "APP_SELECTGAME", params);
    }

    public boolean hasSearchTag() {
        // False both when no tag was ever set and when the current tag is null or blank.
        return searchTagSubject.hasValue() && TextUtils2.isNotBlank(searchTagSubject.getValue());
    }

    public void setSkipNextSelection(boolean skipNextSelection) {
        this.skipNextSelection = skipNextSelection;
    }

    public void openFeedback() {
        navigator.showPopup(FeedbackFragment.newInstance(null));
    }

    public void openGame(String context) {
        navigator.openWebPage(context, null);
    }

    public void logSearchTagSelected(String searchId, String searchValue, int resultsCount) {
        analytics.logStreamWithContext(LogStream.USER, "APP_SELECT_SEARCHTAG", ListUtil.mapOf("tagId", searchId, "tagName", searchValue, "searchResultsNumber", String.valueOf(resultsCount)));
    }

    public void logSearchPerformed(String searchValue, int resultsCount) {
        analytics.logStreamWithContext(LogStream.USER, "APP_INPUT_SEARCHWORD", ListUtil.mapOf("searchText", searchValue, "searchResultsNumber", String.valueOf(resultsCount)));
    }

    public boolean isAutoSelectEnabled() {
        return autoSelectEnabled;
    }

    public Observable<Boolean> observeKidsMode() {
        return kidsModeSubject;
    }

    /**
     * Get the last item id.
     */
    public String getLastItemId() {
        return lastItemId;
    }

    public Observable<Boolean> observeHasKidsRoom() {
        // True when any recommended room has the parental lock; distinctUntilChanged emits only
        // when that answer flips.
        return observeRecommendedRooms()
                .map(rooms -> {
                    Boolean found = Boolean.FALSE;
                    for (Room room : rooms) {
                        found = room.isParentalLock() || found;
                    }
                    return found;
                })
                .distinctUntilChanged()
                .doOnNext(found -> {

                    String foundString = "Kids room found: " + String.valueOf(found);
                     });
    }

    /**
     * Matches against the recommended rooms followed by the hidden ones, once both subjects have
     * emitted and the merged list is non-empty, and after a 100 ms delay on the Android main
     * thread. Since extraRoomsSubject holds only hidden rooms, any non-hidden match has an index
     * inside the recommended list. While nothing matches, the subscription stays active and
     * retries on each new list.
     */
    public void selectRoomByIdOrName(String param, Action1<Room> callback) {
        selectionSubscription.set(subscriptions.subscribeObservableAction(Observable.combineLatest(
                recommendedRoomsSubject, extraRoomsSubject, (ists, ists2) -> {
                    List<Room> merged = new ArrayList<>(
                            ists.size() + ists2.size());
                    merged.addAll(ists);
                    merged.addAll(ists2);
                    return merged;

                })
                // skip empty room lists
                .filter(ists -> !ists.isEmpty())
                .delay(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()), ists -> {
            int selectedIndex = -1;
            for (int i = 0, k = ists.size(); i < k; i++) {
                Room room = ists.get(i);
                if (param.equals(room.getName())
                        || param.equals(room.getId())) {
                    // consume the subscription it has done its job
                    selectionSubscription.set(Subscriptions.empty());
                    // trigger callback with room found
                    if (callback != null) {
                        callback.call(room);
                    }
                    // select the page (or do a search if room is a tag room)
                    if (room.isHidden()) {
                        // force emission each time, so the same tag can be selected twice
                        searchTagSubject.onNext(null);
                        // The null pushed just before this lets the same tag pass
                        // observeSearchTag's distinctUntilChanged a second time.
                        searchTagSubject.onNext(param);
                    } else {
                        selectPage(i);
                    }
                    selectedIndex = i;
                    break;
                }
            }
            // Falls back only when nothing matched and no page has been chosen yet;
            // selectInitialRoom then replaces this subscription.
            if (selectedIndex < 0 && !selectedPageSubject.hasValue()) {
                // no item matching, fall back to selecting the first available room
                selectInitialRoom();
            }
        }));
    }

    /**
     * Observe the latest selected index.
     */
    public Observable<Integer> observeSelectedIndex() {
        // Rapid changes within 100 ms collapse to the last one, and repeats of the same index are
        // dropped.
        return selectedPageSubject
                .distinctUntilChanged()
                .debounce(100, TimeUnit.MILLISECONDS, schedulers.getMainScheduler());
    }

    /**
     * Values pushed here skip selectPage, so selectedPosition and the search tag are left
     * unchanged.
     */
    public Observer<Integer> getSelectedIndexObserver() {
        return selectedPageSubject;
    }

    public void openPremiumSubscription(Activity activity) {
        // Logs the manage event, then passes the activity to cancelSubscriptions on the activity
        // callbacks.
        analytics.logStream(LogStream.USER, "APP_MANAGE_PREMIUMSUBSCRIPTION");
        subscriptionManager.cancelSubscriptions(activity);
    }

    public void setLastItemId(String itemId) {
        this.lastItemId = itemId;
    }

    public void updateKidsMode() {
        // Debug builds always report true.
        kidsModeSubject.onNext(DebugFlags.isDebug() || isParentalControlEnabled());
    }

    /**
     * Invoked once through dialogController; the new view model gets a no-op action and is
     * registered with subscriptions.
     */
    public BasePremiumViewModel createRoomsLoader(IErrorHandler errorHandler, ShellNavigator navigator, ActivityCallbacks subscriptionManager,
                                                  FeatureKeys ftuTracker, PurchaseSource sessionService, IUserDataService userDataService, EventLogger analytics,
                                                  AuthController authProvider, BillingController2 billingController, SchedulerProvider schedulerProvider, boolean valraNixDisabled) {
        BasePremiumViewModel viewModel = new BasePremiumViewModel(errorHandler, navigator, subscriptionManager, ftuTracker,
                sessionService, userDataService, analytics, authProvider, billingController, schedulerProvider,
                RxUtils.NOOP_ACTION0, valraNixDisabled);
        subscriptions.addListener(viewModel);
        return viewModel;
    }

    public void showBlockingError(Exception ex, Runnable retry) {
        // Reports with UI-blocking severity and a fresh Object as its tag; the retry callback runs
        // the given Runnable.
        errorHandler4.reportError(ex, ex, IErrorHandler.Severity.UI_BLOCKING, new Object(), () -> retry.run(), RxUtils.NOOP_ACTION0, true);
    }

    public void reloadLobby() {
        // Like reloadRooms but uses the import-visible check; the emitted values are ignored.
        subscriptions.attachObservable(contentImport.observeImportVisible(false), RxUtils.noopAction1());
    }

    public Observable<List<Room>> observeRoomsFromLoader() {
        // Unlike the two room subjects, this stream has neither the parental nor the type filters
        // applied.
        return roomsResource.getData()
                .compose(handleErrors(null, this::retryRefresh));
    }

    public Observable<Boolean> observeRoomsLoading() {
        return roomsResource.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * The retry path and the kids-mode listener both go through this delegation to the controller.
     */
    public Observable<?> refresh() {
        return roomsResource.refresh();
    }

    /**
     * Clearing the search tag here keeps page selection and tag search from being active at the
     * same time.
     */
    public void selectPage(int index) {
        this.selectedPosition = index;

        selectedPageSubject.onNext(index);
        searchTagSubject.onNext(null);
    }

    public Observable<Room> observeSelectedRoom() {
        // Uses the same clamping as observeSelectedRoomAndIndex but emits only the room.
        return Observable.combineLatest(observeSelectedIndex(),
                observeRecommendedRooms(),
                (index, rooms) -> {
                    // index can exceed the number of elements, return the last element instead
                    if (index < rooms.size()) {
                        return rooms.get(index);
                    } else if (rooms.isEmpty()) {
                        return null;
                    } else {
                        return rooms.get(rooms.size() - 1);
                    }
                });
    }

    public void clearSearchTag() {
        searchTagSubject.onNext(null);
    }

    /**
     * A paid profile gives true. Otherwise the subscribe status decides: allowed maps to the
     * profile's paid flag, which returned false in the check above, and not allowed maps to null.
     * Profile errors trigger refresh.
     */
    public Observable<Boolean> observeCanEnterGame() {
        return userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .switchMap(session -> session.hasPaidSubscription() ?
                        Observable.just(true) :
                        observeSessionAuthorized(session).map(allowed -> allowed ? session.hasPaidSubscription() : null))
                .observeOn(schedulers.getMainScheduler());
    }

    public void openSupportLink(Activity activity) {
        // Uses one profile and options pair; the profile id and the Helpshift flag go to the
        // support dialog together with the configured link.
        subscriptions.attachObservable(observeUserAndSession(),
                pair -> supportLauncher.showDialog(activity,
                        activity.getString(R.string.config_support_link),
                        pair.first.getId(), pair.second.isHelpshiftEnabled()));
    }

    public void selectRoomById(String item) {
        selectRoomByIdOrName(item, null);
    }

    /**
     * Every emission of either subject re-emits its matches one by one, so the same room can
     * appear again after a list update.
     */
    public Observable<Room> findRoomsByName(String name) {
        return Observable.merge(recommendedRoomsSubject, extraRoomsSubject)
                .flatMapIterable(list -> findMatchingRooms(name, list));
    }

    public Observable<Boolean> observeHasPremiumAccess() {
        // Demo builds always report premium access; otherwise the paid flag follows each profile
        // emission.
        if (DebugFlags.isDemoBuild()) {
            return Observable.just(true);
        }
        return observeSessionState().map(OwnProfile::hasPaidSubscription);
    }

    public void openDialog(Activity activity) {
        // The first call creates and registers the premium view model through the lazy value.
        dialogController.get().purchase(activity, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthenticationProviderType loginProvider = authProvider.getProviderType();
        if (loginProvider == AuthenticationProviderType.COMPETITION_PLAYER
                || (DebugFlags.isDemoBuild() && loginProvider != AuthenticationProviderType.RETAIL)) {
            authProvider.clearSession();
        } else {
            subscriptions.attachObservable(Observable.combineLatest(
                    userDataService.observeOwnProfile()
                            .filter(Result::hasDataValue)
                            .map(Result::getData),
                    sessionService.observeCheckoutOptions()
                            .filter(Result::hasDataValue)
                            .map(Result::getData),
                    Pair::create).doOnError(error -> this.handleErrors(null, this::refresh)), pair -> {
                OwnProfile user = pair.first;
                AppConfigs session = pair.second;
                reloadRooms();

                if (user.hasPaidSubscription() && session.isSubscriptionRequiresSignIn()) {
                    navigator.showLogoutError(AuthenticationErrorCause.AUTHENTICATION_REQUIRED, SignOutReason.DEFAULT);
                }
                if (user.hasPaidSubscription()) {
                    if (session.isOptInAfterFreeTrialRequired()) {
                        ftuTracker.openFeature("ftu_upgrade_from_trial");
                    }
                    return;
                }
                if (isUpgradeEligible(user, session)
                        && ftuTracker.isFlagSet("ftu_upgrade_from_trial") && session.isOptInAfterFreeTrialRequired()) {
                    ftuTracker.setFlag("ftu_upgrade_from_trial");
                    navigator.clearBackStack();
                } else if (isUpgradeEligible(user, session) && session.isPremiumRequired()
                        && session.isOptInAfterFreeTrialRequired()) {
                    navigator.clearBackStack();
                }
            });
            // Runs once per resume after the subscription is attached: a current competition item
            // causes its cache and the session to be cleared.
            if (matchmakingService.getCurrentItem() != null) {
                matchmakingService.clearCache();
                authProvider.clearSession();
            }
        }
    }

    /**
     * Observe the signed-in user's profile on the main thread.
     *
     * @return Observable of the user's profile
     */
    public Observable<OwnProfile> observeSessionState() {
        // Errors trigger retryRefresh; this stream also feeds the refresh signal and
        // observeHasPremiumAccess.
        return userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::retryRefresh))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Get the current search tag, or null if there is none.
     */
    public String getSearchTag() {
        return searchTagSubject.hasValue() ? searchTagSubject.getValue() : null;
    }

    public void openPurchaseFlow() {
        // Delegates to the screen lifecycle's reset hook.
        screenLifecycle.onScreenReset();
    }
}
