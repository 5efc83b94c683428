/*
 * Shows the activity feed of a profile and lets the user walk into other profiles and back.
 * stackSubject holds a non-empty array of ProfileEntry whose last element is the current profile,
 * and pushProfile and popProfile emit new arrays. currentEntry turns each emission into the
 * profile whose feed source is swapped into feedSubject. feedSubject is shared by feedObservable,
 * the RefreshController pagedList and the initial load. Item launches, plays and the competition
 * helper are wired as in the liked items list.
 */
package app.feed.viewmodel;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.profile.ProfileFeedType;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.DestructionContext;
import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.rx.RefreshController;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.model.ItemCallbacks;
import q.a.i3.profilefeed.ProfileFeed;
import app.catalog.model.ReferencedItem;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.CompetitionRepository;
import app.presenter.ContentRepository;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.ProfileFeedSource;
import app.presenter.PurchaseSource;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.presenter.SessionController;
import app.presenter.ShellNavigator;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.profile2.ListPresenter;
import app.feature.recommendations.GameStartViewModel;
import app.viewmodel.BaseViewModel;
import app.viewmodel.CompetitionRoomViewModel;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class ProfileFeedViewModel extends BaseViewModel implements ListPresenter {
    public static final String TAG = " ProfileFeedVM";
    /**
     * Every reload here asks for the range starting at 0 with 20 items.
     */
    public static final int PAGE_SIZE = 20;
    public final Observable<PartialList2<ProfileFeed>> feedObservable;
    public final EventLogger analytics;
    public final IUserDataService userService;
    public final ShellNavigator navigator;
    public final PurchaseSource profileSource;
    public final SerialSubscription subscription = new SerialSubscription();
    public final SwappingPartialListSource<ProfileFeed> feedSubject = new SwappingPartialListSource<>();
    public final RefreshController<PartialList2<ProfileFeed>> pagedList;
    public final CompetitionRoomViewModel profileFeed;
    public final GameStartViewModel playbackHelper;
    public final ItemStore gameLauncher;
    public final ItemCallbacks listener;
    public final SchedulerProvider schedulers;
    /**
     * Called on each push; its value is stored as the page of the entry being left.
     */
    public final Func0<Integer> pageSizeProvider;
    /**
     * Never empty: it is seeded with one entry and popProfile won't remove the last one. Entries
     * are shared between successive arrays, so a page set on an entry shows in every array holding
     * it.
     */
    public final BehaviorSubject<ProfileEntry[]> stackSubject;

    public ProfileFeedViewModel(IErrorHandler helper,
                                ProfileFeedSource profileFeedSource,
                                LeaderboardRepository leaderboardRepository,
                                IUserDataService userService,
                                EventLogger analytics,
                                CompetitionRepository contentPresenter,
                                ShellNavigator shellNavigator,
                                GameLauncher ratingsSource,
                                PurchaseSource profileSource,
                                AccountService accountService,
                                ItemCatalog params,
                                SessionController sessionController,
                                ItemStore gameLauncher,
                                String userId,
                                Func0<Integer> profilePageSizeProvider,
                                SchedulerProvider schedulerProvider) {
        super(helper);
        // The root entry starts at page 0; a blank userId makes the feed follow the signed-in
        // user.
        stackSubject = BehaviorSubject.create(new ProfileEntry[] {ProfileEntry.of(userId, 0)});
        this.schedulers = schedulerProvider;
        this.userService = userService;
        this.pageSizeProvider = profilePageSizeProvider;
        this.analytics = analytics;
        this.navigator = shellNavigator;
        this.gameLauncher = gameLauncher;
        this.profileSource = profileSource;
        this.listener = createListener();

        // One own-profile stream, reused by each blank-id branch of the switch below.
        Observable<? extends UserProfile> userProfileObservable = userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh));

        // Each stack change re-emits the current entry. Pushing B and then popping back to A
        // yields sources for A, B and A, so A's feed is swapped back in. distinctUntilChanged
        // skips only consecutive equal results of pageProfileFeed.
        subscribeWith(currentEntry()
                .map(ProfileEntry::getProfileId)
                // When the current profile ID is blank, fall back to the current user's ID.
                .switchMap(queryId -> {
                    if (TextUtils2.isBlank(queryId)) {
                        return userProfileObservable.map(UserProfile::getId);
                    } else {
                        return Observable.just(queryId);
                    }
                })
                .map(profileFeedSource::pageProfileFeed)
                .distinctUntilChanged(), feedId -> feedSubject.swap(feedId, true));

        // Errors are handled with refresh as the retry action, and values are delivered on the
        // main scheduler.
        this.feedObservable = feedSubject.get()
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulerProvider.getMainScheduler());

        // Given feedSubject's own stream, not the error-handled feedObservable.
        this.pagedList = new RefreshController<>(this::loadPagedItems, feedSubject.get());
        subscriptions.addListener(pagedList);
        subscriptions.addListener(feedSubject);

        this.profileFeed = new CompetitionRoomViewModel(helper, leaderboardRepository, analytics, contentPresenter, shellNavigator, schedulerProvider);
        subscriptions.addListener(profileFeed);

        this.playbackHelper = new GameStartViewModel(analytics, params, accountService, sessionController, shellNavigator, ratingsSource, gameLauncher, schedulerProvider, helper);
        subscriptions.addListener(playbackHelper);

        // Starts loading the first page, as the liked items list does; each swapped-in profile's
        // feed loads the same range.
        subscriptions.attachObservable(feedSubject.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
    }

    private void trackProfileShown(String userId, String source) {
        // Logged to the user stream as APP_SHOW_PROFILE with the profile id and the given context.
        Map<String, String> data = ListUtil.mapOf("profileId", userId, "context", source);
        analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_PROFILE", data);
    }

    private ItemCallbacks createListener() {
        return new ItemCallbacks() {

            @Override
            public void clearState() {
                // A true lock state from the inherited refreshState opens the locked-game page;
                // otherwise loading is just hidden.
                getFeedHelper(ProfileFeedViewModel.this)
                        .attachObservableAction(createItemObservable(ProfileFeedViewModel.this, getUserService(ProfileFeedViewModel.this), getProfileSource(ProfileFeedViewModel.this), getSchedulers(ProfileFeedViewModel.this)), locked -> {
                            if (locked) {
                                getNavigator(ProfileFeedViewModel.this).openWebPage("LOCKED_RECENT_GAME", null);
                            } else getNavigator(ProfileFeedViewModel.this).hideLoading();
                        });
            }

            @Override
            public void loadItem(ItemDetails details, Action0 successCallback) {
                startItem(ProfileFeedViewModel.this, details, successCallback, null);
            }

            @Override
            public void loadItemWithError(ItemDetails details, Action0 successCallback, GameEvent successError) {
                startItem(ProfileFeedViewModel.this, details, successCallback, successError);
            }

            @Override
            public void unload() {
                getNavigator(ProfileFeedViewModel.this).showTitle("RECENTS");
            }
        };
    }

    private Observable<OwnProfile> currentUserItems() {
        return userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh));
    }

    /**
     * Full profile for the current entry; a blank id falls back to the signed-in user, and
     * switchMap drops the previous profile stream on each stack change.
     */
    private Observable<? extends UserProfile> observeQueryItems() {
        return currentEntry()
                .map(ProfileEntry::getProfileId)
                .switchMap(id -> {
                    if (TextUtils2.isNotBlank(id))
                        return userService.observeProfile(id)
                                .compose(handleErrors(null, this::refresh));
                    else return currentUserItems();
                });
    }

    private Observable<?> loadPagedItems() {
        // zip emits once both the request counts and the 20-item reload have emitted.
        return Observable.zip(userService.reloadRequestCounts(), feedSubject.reloadRange(0, PAGE_SIZE), RxUtils.SENTINEL_FUNC2);
    }

    public static Map<String, String> profileContext() {
        return Collections.singletonMap("context", "PROFILE");
    }

    public static void startItem(ProfileFeedViewModel viewModel, ItemDetails item, Action0 errorCallback, GameEvent event) {
        viewModel.launchItem(item, errorCallback, event);
    }

    private void launchItem(ItemDetails item, Action0 errorCallback, GameEvent event) {
        final GameStartOptions options = new GameStartOptions(GameStartMode.DEFAULT, event);
        Single<?> games = gameLauncher.launchGame(item, item, options)
                .doOnUnsubscribe(errorCallback);

        // Replacing the held subscription unsubscribes the previous launch, which runs that
        // launch's callback via doOnUnsubscribe.
        subscription.set(subscriptions.subscribeSingle(games, RxUtils.noopAction1()));
    }

    public static IUserDataService getUserService(ProfileFeedViewModel viewModel) {
        return viewModel.userService;
    }

    public static PurchaseSource getProfileSource(ProfileFeedViewModel viewModel) {
        return viewModel.profileSource;
    }

    public static Observable<Boolean> createItemObservable(ProfileFeedViewModel viewModel, ContentRepository userService, PurchaseSource profileSource, SchedulerProvider schedulerProvider) {
        return viewModel.refreshState(userService, profileSource, schedulerProvider);
    }

    public static SchedulerProvider getSchedulers(ProfileFeedViewModel viewModel) {
        return viewModel.schedulers;
    }

    public static ShellNavigator getNavigator(ProfileFeedViewModel viewModel) {
        return viewModel.navigator;
    }

    public static DestructionContext getFeedHelper(ProfileFeedViewModel viewModel) {
        return viewModel.subscriptions;
    }

    public Observable<ProfileEntry> currentEntry() {
        // The last element is the top of the stack; because stackSubject is seeded, a subscriber
        // gets the current entry at once.
        return stackSubject
                .map(currentStack -> currentStack[currentStack.length - 1]);
    }

    private void setLastPage(ProfileEntry[] stack, int page) {
        // Mutates the entry in place, so the same object in the array about to be replaced changes
        // too.
        ProfileEntry e = stack[stack.length - 1];
        e.setPage(page);
    }

    private String currentProfileId() {
        // Reads the top synchronously, relying on the stack never being empty.
        ProfileEntry[] array = stackSubject.getValue();
        return array[array.length - 1].getProfileId();
    }

    @Override
    public ItemCallbacks getItem() {
        return listener;
    }

    @Override
    public void load(ReferencedItem item, Action0 errorCallback) {
        playbackHelper.play(item.getId(), errorCallback, null);
    }

    /**
     * Pushes the user's ID onto the stack.
     */
    public void pushProfile(String userId) {
        // userId must be non-null, since equalsIgnoreCase is called on it; pushing the current id
        // in any letter case changes nothing and logs nothing.
        if (userId.equalsIgnoreCase(currentProfileId())) {
            return;
        }
        ProfileEntry[] array = stackSubject.getValue();
        // Example: with stack [A(0)] and a provider returning 20, pushing B sets A's page to 20
        // and then emits the new array [A(20), B(0)].
        setLastPage(array, pageSizeProvider.call());
        ProfileEntry[] stack = Arrays.copyOf(array, array.length + 1);
        ProfileEntry entry = ProfileEntry.of(userId, 0);
        stack[stack.length - 1] = entry;
        trackProfileShown(userId, "TIMELINE");
        // Emitting a new array, rather than mutating the old one, is what makes currentEntry and
        // the feed swap react.
        stackSubject.onNext(stack);
    }

    public Observable<Boolean> observeIsCurrentUser() {
        // False when the queried and own ids match, otherwise the queried profile's settings flag;
        // unlike the other observers, this one isn't moved to the main scheduler.
        return Observable.combineLatest(observeQueryItems(), currentUserItems(), Pair::create)
                .map(pair -> TextUtils.equals(pair.first.getId(), pair.second.getId()) ? Boolean.FALSE : pair.first.hasSettingsFlag());
    }

    public boolean popProfile() {
        ProfileEntry[] array = stackSubject.getValue();
        // The root entry is never popped, and false reports that nothing changed; for example, [A,
        // B] becomes [A] and the method returns true.
        if (array.length == 1) {
            return false;
        }
        ProfileEntry[] stack = Arrays.copyOf(array, array.length - 1);
        stackSubject.onNext(stack);
        return true;
    }

    /**
     * The feed without entries of unknown type.
     */
    public Observable<PartialList2<ProfileFeed>> observeFeed() {
        // Runs on each emission of feedObservable, after that stream has moved to the main
        // scheduler.
        return feedObservable
                .map(list -> list.transform(o -> o.filter(f -> f.getType() != ProfileFeedType.UNKNOWN)));
    }

    public PartialList<ProfileFeed> getFeedSubject() {
        return feedSubject;
    }

    public CompetitionRoomViewModel getProfileFeed() {
        return profileFeed;
    }

    public Observable<Boolean> observeLoading() {
        return pagedList.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    public void refresh() {
        // Subscribes to the controller's refresh, whose loader is loadPagedItems; values are
        // discarded.
        subscribeWith(pagedList.refresh(), RxUtils.noopAction1());
    }

}
