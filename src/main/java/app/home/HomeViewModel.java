/*
 * Drives the home screen. It combines recommended rooms, featured rooms, premium and upgrade
 * state, pin codes and remote key events into streams for the view, and routes user actions to the
 * navigator, feature keys, kids mode settings and session controller. The constructor builds two
 * child view models, featuredRooms and roomsViewModel, and registers them and hubService with
 * subscriptions so that all three follow this view model's lifecycle. refresh reloads the profile,
 * purchase options and recent items together, and several streams pass it to handleErrors.
 * onResume watches the profile and checkout options and picks an upgrade flow from them.
 */
package app.home;

import android.util.Pair;
import android.view.KeyEvent;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import live.hatch.data.LogStream;
import live.hatch.data.item.Room;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.viewmodel.rooms.RecommendationsPageViewModel;

import org.apache.commons.lang3.ObjectUtils;

import app.result.Result;
import app.config.AppConfigs;
import q.a.i3.playroom.PinCode;
import app.linking.token.OwnProfile;
import app.presenter.AccountService;
import app.signin.auth.AuthController;
import app.presenter.FeatureKeys;
import app.presenter.KidsModeSettings;
import app.presenter.ItemStore;
import app.presenter.EventLogger;
import app.presenter.LeaderboardRepository;
import app.presenter.PlayroomHostContract;
import app.presenter.PlayroomSession;
import app.presenter.PlaylistPresenter;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.ItemCatalog;
import app.presenter.CompetitionRepository;
import app.catalog.model.RoomSection;
import app.feature.recommendations.RecommendationsViewModel;
import app.util.RxUtils;
import app.viewmodel.CompetitionRoomViewModel;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Func0;

public class HomeViewModel extends BaseViewModel {

    /**
     * Kept as a field because getRecommendations passes it to each new page view model.
     */
    public final IErrorHandler errorHandler;

    public final RecommendationsViewModel hubService;
    public final AuthController sessionManager;
    public final EventLogger tracker;
    public final ItemCatalog gameService;
    public final ShellNavigator navigator;
    public final PlaylistPresenter settings;
    public final SchedulerProvider schedulers;
    public final PlayroomHostContract contentService;
    public final PlayroomSession remoteInput;
    public final PurchaseSource leaderboardViewModel;
    public final ItemStore gameLauncher;
    public final FeatureKeys accountManager;
    public final CompetitionRoomViewModel roomsViewModel;
    public final FeaturedRoomsViewModel featuredRooms;
    public final CompetitionRepository recommendationsProvider;
    /**
     * Holds the constructor's experiments argument, which also goes to the rooms view model.
     */
    public final LeaderboardRepository featureFlags;
    public final KidsModeSettings kidsModeSettings;
    public final AccountService accountService;
    public final IUserDataService userDataService;

    public HomeViewModel(
            IErrorHandler errorHandler,
            RecommendationsViewModel hubService,
            AuthController sessionManager,
            EventLogger tracker,
            ItemCatalog gameService,
            ShellNavigator navigator,
            PlaylistPresenter settings,
            SchedulerProvider schedulers,
            PlayroomHostContract contentService,
            PlayroomSession remoteInput,
            IUserDataService userDataService,
            KidsModeSettings kidsModeSettings,
            PurchaseSource leaderboardViewModel,
            AccountService accountService,
            LeaderboardRepository experiments,
            ItemStore gameLauncher,
            FeatureKeys accountManager,
            CompetitionRepository recommendationsProvider) {

        super(errorHandler);

        this.errorHandler = errorHandler;

        this.hubService = hubService;
        this.sessionManager = sessionManager;
        this.tracker = tracker;
        this.gameService = gameService;
        this.navigator = navigator;
        this.settings = settings;
        this.schedulers = schedulers;
        this.contentService = contentService;
        this.remoteInput = remoteInput;
        this.userDataService = userDataService;
        this.kidsModeSettings = kidsModeSettings;
        this.leaderboardViewModel = leaderboardViewModel;
        this.accountService = accountService;
        this.featureFlags = experiments;
        this.gameLauncher = gameLauncher;
        this.accountManager = accountManager;
        this.recommendationsProvider = recommendationsProvider;

        // Registered first, so the hub service follows this view model's lifecycle; featuredRooms
        // and roomsViewModel are added the same way once they are built.
        subscriptions.addListener(hubService);

        // The featured rooms child shares this view model's error handler, user data service and
        // schedulers; its own constructor already triggers a recent items reload.
        featuredRooms = new FeaturedRoomsViewModel(errorHandler, userDataService, schedulers);

        subscriptions.addListener(this.featuredRooms);

        roomsViewModel = new CompetitionRoomViewModel(errorHandler, experiments, tracker,
                recommendationsProvider, navigator, schedulers);

        subscriptions.addListener(roomsViewModel);
    }

    /**
     * Emits the subscribe status for the latest own profile; switchMap drops the status stream of
     * an earlier profile when a new one arrives.
     */
    private Observable<Boolean> observeCanUpgrade() {

        return userDataService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .switchMap(leaderboardViewModel::observeSubscribeStatus)
                .compose(handleErrors(null, this::refresh));
    }

    /**
     * True when premium is enabled in the config or the profile has already used its free trial;
     * all three upgrade branches in onResume check it.
     */
    private boolean canUpgradeFromTrial(OwnProfile profile, AppConfigs rateConfig) {
        return rateConfig.isPremiumEnabled() || profile.isUsedFreeTrial();
    }

    /**
     * Returns a new list with every RECENT_HATCHES room removed and the order kept; for example
     * [A, RECENT_HATCHES, B] becomes [A, B].
     */
    public static List<Room> filterRecentHatches(List<Room> rooms) {
        Stream stream = Stream.of(rooms);
        Predicate<Room> notRecentHatches = room -> room.getType() != Room.Type.RECENT_HATCHES;
        Iterator<Room> iterator = new ObjFilter<>(stream.iterator(), notRecentHatches);
        ArrayList<Room> filtered = new ArrayList<>();
        while (iterator.hasNext()) {
            filtered.add(iterator.next());
        }
        return filtered;
    }

    /**
     * zip waits for one value from each of the three calls and then emits a single NO_VALUE, which
     * is ignored; if any call emits nothing, zip emits nothing.
     */
    private void refresh() {
        // Load the profile, purchase options and account data together
        subscriptions.attachObservable(Observable.zip(userDataService.fetchOwnProfile(),
                leaderboardViewModel.observePurchaseOptions(),
                userDataService.reloadRecentItems(),
                (okay1, okay2, okay3) -> RxUtils.NO_VALUE), RxUtils.noopAction1());
    }

    public CompetitionRoomViewModel getRoomsViewModel() {
        return roomsViewModel;
    }

    public Observable<Boolean> hasRooms() {
        // True only when the recent items result holds data and that data is non-empty; any result
        // without data counts as false.
        return userDataService.getRecentItems()
                .map(blockSections -> blockSections.hasDataValue() && !blockSections.getData().isEmpty())
                .distinctUntilChanged();
    }

    public Observable<Boolean> observeTvConnected() {
        // Repeated values are suppressed, so the view sees only changes.
        return hubService.observeHasPremiumAccess().distinctUntilChanged();
    }

    public boolean isKidsModeEnabled() {
        return kidsModeSettings.isEnabled();
    }

    public Observable<List<Room>> getRooms() {
        return hubService.observeRecommendedRooms()
                .map(HomeViewModel::filterRecentHatches)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> observeIsTrial() {
        // A kids room from the hub or locally enabled kids mode makes this true. isKidsModeEnabled
        // is read only when the hub emits, so a settings change on its own emits nothing.
        return hubService.observeHasKidsRoom()
                .map(hasKidsRoom -> hasKidsRoom || isKidsModeEnabled());
    }

    public Observable<Boolean> observeShowHome() {

        // If the user has a premium account
        return userDataService.hasPremium()
                .compose(handleErrors(null, this::refresh))
                .switchMap(hasPremium -> {

                    if (hasPremium) {
                        // Premium short-circuits to true without subscribing to the upgrade
                        // stream.
                        return Observable.just(true);
                    }

                    // Otherwise emit false once upgrading is possible, null before that
                    return observeCanUpgrade().map(obtainedEligibility -> obtainedEligibility ? hasPremium : null);
                })
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<KeyEvent> getKeyEvents() {
        return remoteInput.observeKeyEvents();
    }

    /**
     * Filtering on hasDataValue makes the flow wait until both the profile and the checkout
     * options have loaded, and it runs again whenever either of them emits new data.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Decide on the upgrade flow once the profile and checkout options are loaded
        subscriptions.attachObservable(Observable
                .combineLatest(userDataService.observeOwnProfile().filter(Result::hasDataValue).map(Result::getData),
                        leaderboardViewModel.observeCheckoutOptions().filter(Result::hasDataValue).map(Result::getData),
                        Pair::create)
                .doOnError(e -> handleErrors(null, this::refresh)), p -> {

            OwnProfile profile = p.first;
            AppConfigs rateConfig = p.second;

            // A profile with subscriptions opens the ftu_upgrade_from_trial feature and skips
            // every branch below.
            if (profile.hasSubscriptions()) {

                accountManager.openFeature("ftu_upgrade_from_trial");
                return;
            }

            // The three branches are checked in order and at most one runs. The first two need the
            // ftu_upgrade_from_trial flag and differ only in whether opt-in after the free trial
            // is required; the third skips the flag check and needs both premium and opt-in to be
            // required.
            if (canUpgradeFromTrial(profile, rateConfig) && accountManager.isFlagSet("ftu_upgrade_from_trial") && !rateConfig.isOptInAfterFreeTrialRequired()) {

                accountManager.setFlag("ftu_upgrade_from_trial");
                navigator.setButtonsEnabled(true);

            } else if (canUpgradeFromTrial(profile, rateConfig) && accountManager.isFlagSet("ftu_upgrade_from_trial") && rateConfig.isOptInAfterFreeTrialRequired()) {

                accountManager.setFlag("ftu_upgrade_from_trial");
                navigator.clearBackStack();

            } else if (canUpgradeFromTrial(profile, rateConfig) && rateConfig.isPremiumRequired() && rateConfig.isOptInAfterFreeTrialRequired()) {

                // Runs only when the flag is not set, since the second branch takes the flagged
                // opt-in case, so the flag is left unchanged here.
                navigator.clearBackStack();
            }
        });
    }

    public Observable<PinCode> getUserInfoStream() {
        // Null pin codes are dropped before delivery on the main scheduler.
        return contentService.observePinCode()
                .filter(user -> ObjectUtils.allNotNull(user))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<RoomSection>> getFeaturedRoomsStream() {
        return featuredRooms.observeFeaturedRooms();
    }

    public void onSettingsChanged(String key) {
        navigator.showSignIn(true);
    }

    public void activateKidsMode() {
        // The event is logged and kids mode locked only when it is not already enabled, but the
        // screen is refreshed either way.
        if (!kidsModeSettings.isEnabled()) {
            tracker.logStream(LogStream.USER, "APP_ACTIVATE_VALRANIX");
            kidsModeSettings.setLocked(true);
        }

        navigator.refreshScreen();
    }

    public void signOutTvBrowser(String nodeId) {
        tracker.logStream(LogStream.USER, "APP_SIGNOUT_TVBROWSER");
        sessionManager.clearSession();
    }

    public Observable<List<RoomSection>> getRecommendations(Room room,
                                                            Func0<Boolean> backHandler) {

        // A new page view model is built on every call for the room's id and endless type, and
        // only its recommendations stream is returned.
        return new RecommendationsPageViewModel(hubService,
                errorHandler,
                gameService,
                navigator,
                tracker,
                settings,
                leaderboardViewModel,
                userDataService,
                kidsModeSettings,
                accountService,
                featureFlags,
                recommendationsProvider,
                gameLauncher,
                schedulers,
                room.getId(),
                room.getPageEndlessType())
                .getRecommendations();
    }
}
