/*
 * Drives a paged list of featured items for a profile chosen through setQuery, where a blank query
 * means the signed-in user. Each query is resolved to a profile id, turned into a list source by
 * ItemCatalog.getFeaturedItems and swapped into itemsSubject. itemsObservable, the
 * RefreshController pagedList and observeHasNewItems all read that one swapping source. Item
 * launches go through ItemStore, with the latest launch held in a SerialSubscription, and plays go
 * through GameStartViewModel. The helper view models are registered with the inherited
 * subscriptions container.
 */
package app.feed.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Map;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.DestructionContext;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.rx.RefreshController;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.catalog.model.ReferencedItem;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.model.ItemCallbacks;
import app.presenter.AccountService;
import app.presenter.CompetitionRepository;
import app.presenter.ContentRepository;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.profile2.ListPresenter;
import app.feature.recommendations.GameStartViewModel;
import app.viewmodel.BaseViewModel;
import app.viewmodel.CompetitionRoomViewModel;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class LikedItemsViewModel extends BaseViewModel implements ListPresenter {
    public static final String TAG = "LikedItemsVM";

    /**
     * Result codes of observeHasNewItems: 0, 1 and 2.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_QUERY = MODE_NONE + 1;
    public static final int MODE_LIKED = MODE_NONE + 2;

    public final IUserDataService userService;
    public final ShellNavigator navigator;
    public final PurchaseSource profileSource;
    public final ItemStore gameLauncher;

    public final GameStartViewModel playbackHelper;
    public final ItemCallbacks listener;
    public final CompetitionRoomViewModel profileFeed;
    public final SchedulerProvider schedulers;

    public final Observable<PartialList2<ReferencedItem>> itemsObservable;
    public final SwappingPartialListSource<ReferencedItem> itemsSubject;

    public final RefreshController<PartialList2<ReferencedItem>> pagedList;

    public final SerialSubscription subscription = new SerialSubscription();
    /**
     * Every reload here asks for the range starting at 0 with this many items: at construction, on
     * error retry and in loadPagedItems.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Has no initial value, so the source swap and observeQueryItems wait until setQuery is first
     * called.
     */
    public final BehaviorSubject<String> queryIds = BehaviorSubject.create();

    /**
     * Source retention: the annotation is dropped at compile time and can't be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutHint {}

    public LikedItemsViewModel(IErrorHandler helper, IUserDataService userService,
                               EventLogger logger, CompetitionRepository contentPresenter,
                               ShellNavigator shellNavigator, GameLauncher ratingsSource,
                               PurchaseSource profileSource, AccountService accountService,
                               ItemCatalog params,
                               SessionController sessionController,
                               LeaderboardRepository leaderboardRepository,
                               ItemStore gameLauncher,
                               SchedulerProvider schedulerProvider) {
        super(helper);
        this.userService = userService;
        this.itemsSubject = new SwappingPartialListSource<>();
        this.navigator = shellNavigator;
        this.profileSource = profileSource;
        this.gameLauncher = gameLauncher;
        // Must be assigned before profileFeed is built below, which reads this field rather than
        // the parameter.
        this.schedulers = schedulerProvider;

        // The listener reaches fields through the static accessors only when a callback fires, so
        // it doesn't matter that the remaining fields are set after it.
        this.listener = createListener();
        this.playbackHelper = new GameStartViewModel(logger, params, accountService, sessionController, shellNavigator, ratingsSource, gameLauncher, schedulerProvider, helper);
        subscriptions.addListener(playbackHelper);

        this.pagedList = new RefreshController<>(this::loadPagedItems, itemsSubject.get());
        subscriptions.addListener(pagedList);

        this.profileFeed = new CompetitionRoomViewModel(helper, leaderboardRepository, logger, contentPresenter, shellNavigator, schedulers);
        subscriptions.addListener(profileFeed);

        // distinctUntilChanged keeps consecutive equal results of getFeaturedItems from swapping
        // the source again, for example when the same query is set twice in a row.
        subscribeWith(queryIds
                .switchMap(queryId -> {
                    // If it's blank, fetch the current user's id
                    if (TextUtils2.isNotBlank(queryId)) {
                        return Observable.just(queryId);
                    } else {
                        return userService.observeOwnProfile()
                                .compose(handleErrors(null, this::refresh))
                                .map(UserProfile::getId);
                    }
                })
                .map(params::getFeaturedItems)
                .distinctUntilChanged(), id -> itemsSubject.swap(id, true));

        subscriptions.addListener(itemsSubject);

        // On error, handleErrorsForCall gets a reload of the first range as its retry action.
        this.itemsObservable = itemsSubject.get()
                .compose(handleErrorsForCall(null, () -> itemsSubject.reloadRange(0, PAGE_SIZE)))
                .observeOn(schedulerProvider.getMainScheduler());

        // Subscribes the first-range load at construction and discards its values; the list itself
        // is read through itemsObservable.
        subscriptions.attachObservable(itemsSubject.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
    }

    private ItemCallbacks createListener() {
        return new ItemCallbacks() {

            @Override
            public void clearState() {
                // refreshState is inherited; a true result opens the locked-game page, and false
                // only hides loading.
                getFeedHelper(LikedItemsViewModel.this)
                        .attachObservableAction(createItemObservable(LikedItemsViewModel.this, getUserService(LikedItemsViewModel.this), getProfileSource(LikedItemsViewModel.this), getSchedulers(LikedItemsViewModel.this)), locked -> {
                            if (locked) {
                                getNavigator(LikedItemsViewModel.this).openWebPage("LOCKED_RECENT_GAME", null);
                            } else getNavigator(LikedItemsViewModel.this).hideLoading();
                        });
            }

            @Override
            public void loadItem(ItemDetails details, Action0 successCallback) {
                // The callback is passed on to launchItem, which runs it when the launch
                // subscription is unsubscribed; no event is attached here.
                startItem(LikedItemsViewModel.this, details, successCallback, null);
            }

            @Override
            public void loadItemWithError(ItemDetails details, Action0 successCallback, GameEvent successError) {
                startItem(LikedItemsViewModel.this, details, successCallback, successError);
            }

            @Override
            public void unload() {
                getNavigator(LikedItemsViewModel.this).showTitle("RECENTS");
            }
        };
    }

    private Observable<OwnProfile> observeCurrentItems() {
        return userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh));
    }

    /**
     * Resolves to full profiles rather than ids; the own-profile stream is cast so both branches
     * share one type.
     */
    private Observable<? extends UserProfile> observeQueryItems() {
        return queryIds
                .switchMap(id -> {
                    // If it's blank, resolve to the current user's own profile
                    if (TextUtils2.isNotBlank(id)) {
                        return userService.observeProfile(id)
                                .compose(handleErrors(null, this::refresh));
                    } else {
                        return userService.observeOwnProfile()
                                .compose(handleErrors(null, this::refresh))
                                .cast(UserProfile.class);
                    }
                });
    }

    public static Map<String, String> profileContext() {
        // The returned map is immutable.
        return Collections.singletonMap("context", "PROFILE");
    }

    private Observable<?> loadPagedItems() {
        // Emits only after both the request counts and the first-range reload have emitted,
        // pairing them one to one.
        return Observable.zip(userService.reloadRequestCounts(), itemsSubject.reloadRange(0, PAGE_SIZE), RxUtils.SENTINEL_FUNC2);
    }

    public static void startItem(LikedItemsViewModel viewModel, ItemDetails item, Action0 errorCallback, GameEvent event) {
        viewModel.launchItem(item, errorCallback, event);
    }

    private void launchItem(ItemDetails item, Action0 errorCallback, GameEvent event) {
        final GameStartOptions options = new GameStartOptions(GameStartMode.DEFAULT, event);
        Single<?> games = gameLauncher.launchGame(item, item, options)
                .doOnUnsubscribe(errorCallback);

        // Setting the SerialSubscription unsubscribes the previous launch, so a new launch cancels
        // any launch still running and fires that launch's callback through doOnUnsubscribe.
        subscription.set(subscriptions.subscribeSingle(games, RxUtils.noopAction1()));
    }

    /**
     * Static accessors used by the anonymous ItemCallbacks to reach this instance's fields.
     */
    public static IUserDataService getUserService(LikedItemsViewModel viewModel) {
        return viewModel.userService;
    }

    public static PurchaseSource getProfileSource(LikedItemsViewModel viewModel) {
        return viewModel.profileSource;
    }

    public static Observable<Boolean> createItemObservable(LikedItemsViewModel viewModel, ContentRepository userService, PurchaseSource profileSource, SchedulerProvider schedulerProvider) {
        // The user service is passed where a ContentRepository is expected and forwarded to the
        // inherited refreshState.
        return viewModel.refreshState(userService, profileSource, schedulerProvider);
    }

    public static SchedulerProvider getSchedulers(LikedItemsViewModel viewModel) {
        return viewModel.schedulers;
    }

    public static ShellNavigator getNavigator(LikedItemsViewModel viewModel) {
        return viewModel.navigator;
    }

    public static DestructionContext getFeedHelper(LikedItemsViewModel viewModel) {
        return viewModel.subscriptions;
    }

    @Override
    public ItemCallbacks getItem() {
        return listener;
    }

    @Override
    public void load(ReferencedItem item, Action0 errorCallback) {
        // Plays by item id through GameStartViewModel with no event attached.
        playbackHelper.play(item.getId(), errorCallback, null);
    }

    public Observable<PartialList2<ReferencedItem>> getItemsObservable() {
        return itemsObservable;
    }

    public PartialList<ReferencedItem> getItemsSubject() {
        return itemsSubject;
    }

    /** Emits MODE_NONE when the flag of another user's profile is set, otherwise MODE_LIKED when items exist or MODE_QUERY when the list is empty. */
    public Observable<Integer> observeHasNewItems() {
        // The inner pair yields false when the queried and own ids match (TextUtils.equals also
        // treats two nulls as equal); otherwise it yields the queried profile's settings flag.
        // Example: the own profile with 3 items gives MODE_LIKED, the own profile with none gives
        // MODE_QUERY, and another user whose flag is set gives MODE_NONE. Nothing is emitted until
        // setQuery has been called and the list has emitted.
        return Observable.combineLatest(Observable.combineLatest(observeQueryItems(), observeCurrentItems(), Pair::create)
                .map(pair -> TextUtils.equals(pair.first.getId(), pair.second.getId()) ? false : pair.first.hasSettingsFlag()),
                getItemsObservable()
                        .map(PartialList2::isCompletelyEmpty)
                        .map(b -> !b), (differentUser, hasItems) -> {
                    if (differentUser) {
                        return MODE_NONE;
                    } else if (hasItems) {
                        return MODE_LIKED;
                    } else {
                        return MODE_QUERY;
                    }
                }).observeOn(schedulers.getMainScheduler());
    }

    public CompetitionRoomViewModel getProfileFeed() {
        return profileFeed;
    }

    public Observable<Boolean> observeLoading() {
        return pagedList.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    public void setQuery(String query) {
        // A blank query makes both the item source and observeQueryItems fall back to the
        // signed-in user.
        queryIds.onNext(query);
    }

    public void refresh() {
        // Subscribes to the controller's refresh, whose loader is loadPagedItems; values are
        // discarded.
        subscribeWith(pagedList.refresh(), RxUtils.noopAction1());
    }

}
