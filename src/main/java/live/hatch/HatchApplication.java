/*
 * Builds and holds the process-wide service graph. Each collaborator is a LazyValue field whose
 * supplier calls get() on the values it needs, so asking for one service also resolves its chain.
 * The chain runs from deviceConfig, environmentService and kidsModeSettings through networkService
 * and authenticationService, then on through userService and navigator. onCreate loads time-zone
 * data, initializes the network service and attaches the SDK initializer. startServices, guarded
 * by trackingStarted, then registers sign-in providers, starts background components and hands the
 * shared websocket connection to its consumers. DebugFlags.isKioskMode() swaps several values for
 * no-op implementations and skips provider registration, and many public getters return the same
 * value under other names.
 */
package live.hatch;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.sinch.verification.Config;
import com.sinch.verification.SinchVerification;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.service.IJobService;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;
import live.hatch.service.IUserVerificationService;
import live.hatch.service.impl.LicenseService;
import live.hatch.service.impl.VideoParserService;
import live.hatch.service.impl.authentication.AuthenticationService;
import live.hatch.service.impl.authentication.DocomoAuthenticationService;
import live.hatch.view.component.ExtendedTextView;

import org.threeten.bp.zone.ZoneRulesInitializer;

import app.core.ActivityLifecycleGateway;
import app.core.DebugFlags;
import app.game3.GameSessionManager;
import app.game.impl.GameSessionController;
import app.api.LoggingInterceptor;
import app.network.headers.ClientHeaders;
import app.network.headers.SimHeaders;
import app.network.headers.VersionHeaders;
import app.rx.Destroyable;
import app.rx.LazyValue;
import app.rx.SubscriptionContext;
import app.config2.SearchApi;
import app.config2.SearchComponent;
import app.config2.SearchComponentImpl;
import app.audio.aac.ContentReporter;
import playlist.GamePlaylistManager;
import app.audio.aac.TripRepository;
import app.presenter.ConnectivityObserver;
import app.presenter.GameService;
import app.presenter.PreferenceStore;
import app.presenter.ActivityCallbacks;
import app.presenter.InboxPresenter;
import app.presenter.FriendsPresenter;
import app.presenter.ResourceSource;
import app.presenter.GameLauncher;
import app.presenter.PlaylistPresenter;
import app.presenter.ProfileFeedSource;
import app.presenter.ItemListSource;
import app.presenter.ShareSink;
import app.presenter.LeaderboardRepository;
import app.presenter.InlineAdPresenter;
import app.presenter.SocialPresenter;
import app.presenter.AccountProvider;
import app.presenter.ProviderStatus;
import app.presenter.ActivityGateway;
import app.presenter.ConnectionController;
import app.presenter.ContentReferenceProvider;
import app.presenter.EventLogger;
import app.presenter.ApplicationInitializer;
import app.presenter.EntityStore;
import app.presenter.PurchaseSource;
import app.presenter.BackgroundOps;
import app.presenter.ChatRepository;
import app.presenter.CompetitionRepository;
import app.presenter.ConnectionState;
import app.presenter.StartablePresenter;
import app.presenter.AccountService;
import app.presenter.NetworkSettings;
import app.audio.aac.PlayServicesAvailability;
import app.presenter.DialogPresenter;
import app.presenter.AppConfig;
import app.presenter.EventTracker;
import app.audio.aac.GameSessionStore;
import app.presenter.NotificationController;
import app.presenter.OverlayController;
import app.presenter.CapturedVideoStore;
import app.presenter.ContentPresenter;
import app.presenter.InvitationTracker;
import app.presenter.RequestPresenter;
import app.presenter.KidsModeSettings;
import app.presenter.StreamSource;
import app.presenter.ScreenLifecycle;
import app.presenter.LobbyStateSource;
import app.presenter.LocationResolver;
import app.presenter.MeasurementSource;
import app.presenter.BillingController2;
import app.presenter.AppLifecycleHandler;
import app.presenter.Muxer;
import app.presenter.ViewStateProvider;
import app.presenter.NotificationHandler;
import app.presenter.PermissionApi;
import app.presenter.PlayroomDataSource;
import app.presenter.PlayroomHostContract;
import app.presenter.PlayroomSession;
import app.presenter.StringStore;
import app.presenter.ItemFormatter;
import app.presenter.ItemLoader;
import app.presenter.ItemCatalog;
import app.presenter.RelationshipPresenter;
import app.presenter.NetworkSource;
import app.presenter.SchedulerProvider;
import app.presenter.AvatarEditor;
import app.presenter.ShareApi;
import app.presenter.ShareJobHandler;
import app.presenter.ImageUploader;
import app.presenter.ShellNavigator;
import app.presenter.FeatureKeys;
import app.presenter.ItemStore;
import app.presenter.StringResolver;
import app.presenter.ContentImportPresenter;
import app.presenter.ThemeLoader;
import app.presenter.TimestampHolder;
import app.presenter.DataServices;
import app.presenter.VersionProvider;
import app.presenter.ProcessingService;
import app.presenter.ParcelableStore;
import app.audio.aac.RemoteParcelableStore;
import app.presenter.VideoMuxing;
import app.presenter.MediaSourceProvider;
import app.auth.providers.AmazonAuthProvider;
import app.signin.auth.AuthController;
import app.signin.auth.AuthListener;
import app.auth.providers.CompetitionAuthProvider;
import app.signin.auth.CarrierAuthController;
import app.auth.providers.GoogleAuthProvider;
import app.auth.providers.PhoneNumberAuthProvider;
import app.auth.providers.RetailAuthProvider;
import app.auth.providers.TestingTokenAuthProvider;
import app.audio.aac.AddressGeocoder;
import app.service.impl.PlatformSettings;
import app.audio.aac.AppLifecycleService;
import live.hatch.activity.LaunchHistory;
import app.audio.aac.GameLaunchService;
import app.audio.aac.DataRepositoryService;
import app.audio.aac.AutoUpdatePrefs;
import app.audio.aac.BackgroundShareService;
import app.audio.aac.BackgroundTaskRunner;
import app.audio.aac.ConfirmationDialogController;
import app.audio.aac.ConnectivityMonitor;
import app.audio.aac.LocalContactService;
import app.audio.aac.LeanplumNotificationService;
import app.audio.aac.AacEncoder;
import app.audio.aac.ConnectionCheckService;
import app.audio.aac.DeviceStoreService;
import app.audio.aac.EnvironmentConfig;
import app.audio.aac.PopupErrorHandler;
import app.audio.aac.ForegroundUserDataSource;
import app.audio.aac.DeviceInfoReporter;
import app.audio.aac.GameRuleTracker;
import app.client.presenter.session.GameSessionService;
import app.audio.aac.GlobalErrorHandler;
import app.audio.aac.HttpNetworkService;
import app.core.service.impl.ImageCache;
import app.audio.aac.PicassoImageLoadService;
import app.audio.aac.InvitationRepository;
import app.audio.aac.JobServiceImpl;
import app.audio.aac.RankingRepository;
import app.audio.aac.FtuStartupService;
import app.audio.aac.AppsFlyerAnalyticsService;
import app.audio.aac.NavigationService;
import app.audio.aac.NotificationProcessor;
import app.audio.aac.PermissionManager;
import app.audio.aac.PrecacheService;
import app.audio.aac.RankingDataSource;
import app.audio.aac.RecommendationService;
import app.audio.aac.RequestFactoryProvider;
import app.audio.aac.ResourceStringProvider;
import app.audio.aac.RxSchedulerProvider;
import app.audio.aac.ScreenshotCache;
import app.audio.aac.ShareService;
import app.audio.aac.SharedContentService;
import app.audio.aac.SharedContentUploader;
import app.audio.aac.SmsInviteSender;
import app.audio.aac.StoreItemViewModel;
import app.audio.aac.ShortLinkManager;
import app.audio.aac.SupportManager;
import app.audio.aac.TaggingService;
import app.auth.providers.UserAccessChecker;
import app.audio.aac.UserDataService;
import app.audio.aac.UserProfileCache;
import app.audio.aac.UserVerificationService;
import app.audio.aac.VideoOverlayService;
import app.audio.aac.VideoPlayerService;
import app.analytics.backend.BackendAnalytics;
import live.hatch.billing.samsung.BillingSelector;
import valranix.KidsModeStore;
import app.competition.CompetitionService;
import app.profile.feed.ProfileFeedService;
import spectator.SpectatorModeStore;
import kiosk.DisabledKioskModeService;
import kiosk.UnsupportedBuildService;
import kiosk.NoOpAdsService;
import app.core.service.impl.kiosk.NoOpConnectivityObserver;
import kiosk.NoOpKioskService;
import kiosk.NoOpStatsService;
import kiosk.NoOpNotificationService;
import kiosk.RetailKioskModeService;
import app.lobby.ProviderLobbyRepository;
import app.notification.inapp.InAppNotificationStore;
import app.notification.inapp.NotificationService;
import app.playroom.PlayroomPpsController;
import app.playroom.HostPlayroomController;
import app.playroom.PlayroomPrefs;
import app.playroom.PlayroomPpssController;
import app.core.service.impl.session.AuthStateStore;
import app.auth.state.RuntimeEnvProvider;
import app.social.ChatService;
import app.social.GroupNotificationService;
import app.social.UserGroupService;
import app.socket.GeneralWebSocketHandler;
import app.ads.mediation.AdServiceFactory;
import app.core.service.impl.warmup.CacheWarmer;
import app.util.BuildEnvironment;
import app.util.CacheUtils;
import app.util.DeviceInfo;
import app.util.UpdateFilter;
import app.refcount.RefCountContext;

import rx.functions.Action2;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import com.jakewharton.threetenabp.AndroidThreeTen;

/**
 * Holds every service as a LazyValue field and wires them in the suppliers, so a service's
 * dependencies are fixed by which get() calls its supplier makes. The getters expose these values,
 * often several getters per value. Kiosk and TV checks happen inside the suppliers, so each choice
 * is made when the supplier runs.
 */
public class HatchApplication extends Application {

    /**
     * Log tag used by runLeakTest when reflection or a destroy call throws.
     */
    public static final String TAG = "HatchApplication";

    /**
     * Static and free of dependencies, so getGlobalImageLoader can reach it without an application
     * instance. getImageLoader and getImageLoadService return the same value.
     */
    public static final LazyValue<IImageLoadService> imageLoader =
            new LazyValue<>(PicassoImageLoadService::new);

    /**
     * Plain field, not lazy, so it exists as soon as the application is constructed; onCreate
     * registers it for activity lifecycle callbacks.
     */
    public final LaunchHistory historyService = new LaunchHistory();
    /**
     * Has no dependencies and is passed to almost every other supplier, so resolving nearly any
     * service also resolves this one. getSessionStore returns the same value.
     */
    public final LazyValue<SchedulerProvider> schedulerProvider =
            new LazyValue<>(RxSchedulerProvider::new);

    /**
     * GlobalErrorHandler receives the application itself. getErrorHandler,
     * getErrorHandlerInstance, getGlobalErrorHandler and getSessionManager all return this value,
     * which is separate from fallbackErrorHandler.
     */
    public final LazyValue<IErrorHandler> errorHandler =
            new LazyValue<>(() -> new GlobalErrorHandler(this));

    /**
     * createHttpInterceptors reads this value while networkService is being built, so it is
     * resolved before networkService finishes. It also goes to gameSessionService,
     * gameSessionStore, the notification services and createCrashReporter.
     */
    public final LazyValue<KidsModeSettings> kidsModeSettings =
            new LazyValue<>(() -> new KidsModeStore(getAppContext()));

    public final LazyValue<VersionProvider> versionProvider =
            new LazyValue<>(() -> new DeviceStoreService(getAppContext()));

    /**
     * The VersionHeaders callback in createHttpInterceptors clears its timestamp with
     * setTimestamp(null) before finishing the activity; getTimestampHolder returns it.
     */
    public final LazyValue<TimestampHolder> autoUpdatePrefs =
            new LazyValue<>(() -> new AutoUpdatePrefs(getAppContext()));

    /**
     * Supplies the API endpoint to networkService and analyticsBackend, and the environment state
     * that createSinchConfig switches on.
     */
    public final LazyValue<AppConfig> environmentService =
            new LazyValue<>(() -> new EnvironmentConfig(getAppContext()));

    /**
     * AppLifecycleService receives the application and the scheduler provider, and is passed to
     * most services that react to app lifecycle.
     */
    public final LazyValue<ActivityGateway> appSettings =
            new LazyValue<>(() -> new AppLifecycleService(this, schedulerProvider.get()));

    /**
     * createHttpInterceptors copies its carrier and SIM values, and analyticsBackend reads its
     * label; httpClientService and connectivityMonitor receive it whole.
     */
    public final LazyValue<NetworkSettings> deviceConfig =
            new LazyValue<>(() -> new PlatformSettings(getAppContext()));

    /**
     * The first get() here also builds deviceConfig, environmentService and kidsModeSettings, because
     * createHttpInterceptors reads kidsModeSettings immediately. Carrier and SIM values are read once
     * at that point, so the interceptors never see later changes during the same process.
     */
    public final LazyValue<ViewStateProvider> networkService =
            new LazyValue<>(() -> new HttpNetworkService(getAppContext(),
                    environmentService.get().getApiEndpoint(),
                    createHttpInterceptors(deviceConfig.get()), createDefaultInterceptors()));

    /**
     * RuntimeEnvProvider gets the application and deviceConfig. authenticationService,
     * authStateStore, verificationService and every auth provider value here take it.
     */
    public final LazyValue<OverlayController> httpClientService =
            new LazyValue<>(() -> new RuntimeEnvProvider(this, deviceConfig.get()));

    /**
     * onCreate calls attachApplication on it, and the sign-out handler calls initialize() on it on
     * every sign-out change.
     */
    public final LazyValue<ApplicationInitializer> sdkInitializer =
            new LazyValue<>(() -> new SupportManager(getAppContext()));

    /**
     * createSignOutHandler runs while this supplier runs, but the handler it returns resolves
     * signOutService, sdkInitializer and navigator only when invoked. That matters because
     * navigator and signOutService call authenticationService.get() themselves; resolving them
     * here would call back into this value before its supplier returns.
     */
    public final LazyValue<AuthController> authenticationService =
            new LazyValue<>(() -> {
                return new AuthenticationService(getAppContext(),
                        networkService.get(), appSettings.get(), versionProvider.get(),
                        httpClientService.get(), schedulerProvider.get(),
                        createSignOutHandler());
            });

    /**
     * Wraps the authentication service for userService; resolving it resolves
     * authenticationService and, through it, networkService.
     */
    public final LazyValue<EntityStore> authSessionSource =
            new LazyValue<>(() -> new DataRepositoryService(authenticationService.get(), schedulerProvider.get()));

    /**
     * Needs authSessionSource, so the first userService.get() pulls the full authentication chain;
     * many later values take it.
     */
    public final LazyValue<DataServices> userService =
            new LazyValue<>(() -> new RequestFactoryProvider(getAppContext(), appSettings.get(),
                    authSessionSource.get(), schedulerProvider.get()));

    /**
     * Sits between userService and navigator: navigator needs it, so building navigator builds
     * networkService, authenticationService, userService and this value first.
     */
    public final LazyValue<CompetitionRepository> competitionService =
            new LazyValue<>(() -> new CompetitionService(
                    getAppContext(),
                    userService.get(),
                    networkService.get(),
                    authenticationService.get()));

    /**
     * Used by the VersionHeaders and SimHeaders callbacks and by the sign-out handler.
     * getNavigator, getAccountService, getAnalytics, getLobbyService, getEventService and
     * getProfileRepository all return this one value.
     */
    public final LazyValue<ShellNavigator> navigator =
            new LazyValue<>(() -> {
                return new NavigationService(this, authenticationService.get(), appSettings.get(),
                    versionProvider.get(), competitionService.get(), schedulerProvider.get());
            });

    /**
     * Only needs a context; foregroundUserDataSource is its only consumer among the values here.
     */
    public final LazyValue<NetworkSource> requestDispatcher =
            new LazyValue<>(() -> new ConnectivityMonitor(getAppContext()));

    /**
     * FtuStartupService needs navigator, so it can only be built after the navigator chain; the
     * sign-out handler calls showMatchmaking on it first. getRemoteConfig returns the same value.
     */
    public final LazyValue<FeatureKeys> signOutService =
            new LazyValue<>(() -> new FtuStartupService(this, appSettings.get(), navigator.get(),
                    schedulerProvider.get()));

    /**
     * getAccountProvider and getLoginStateService return this value.
     */
    public final LazyValue<ProviderStatus> accountProvider =
            new LazyValue<>(() ->
                    new ProviderLobbyRepository(authenticationService.get(), networkService.get(),
                    userService.get())
            );

    /**
     * startServices does not register this provider with the authentication service; the only
     * route to it here is getTestingTokenAuthProvider.
     */
    public final LazyValue<TestingTokenAuthProvider> testingTokenAuthService =
            new LazyValue<>(() -> new TestingTokenAuthProvider(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    /**
     * Passes the same API endpoint as networkService, the package name, the deviceConfig label and
     * "TV" or "MOBILE" from DeviceInfo.isTv. getAnalyticsBackend, getClientInfo, getLogger,
     * getEventLogger, getInviteService and getGameRepository all return it.
     */
    public final LazyValue<EventLogger> analyticsBackend =
            new LazyValue<>(() -> new BackendAnalytics(
                    getAppContext(),
                    authenticationService.get(),
                    networkService.get(),
                    appSettings.get(),
                    versionProvider.get(),
                    schedulerProvider.get(),
                    environmentService.get().getApiEndpoint(),
                    "1.25.0",
                    "live.hatch",
                    deviceConfig.get().getLabel(),
                    DeviceInfo.isTv(getAppContext()) ? "TV" : "MOBILE"));

    /**
     * Separate from errorHandler and reachable only through getFallbackErrorHandler; building it
     * resolves navigator, analyticsBackend and authenticationService.
     */
    public final LazyValue<IErrorHandler> fallbackErrorHandler =
            new LazyValue<>(() ->
                    new PopupErrorHandler(getAppContext(), navigator.get(), analyticsBackend.get(), null,
                            authenticationService.get())
            );

    /**
     * startServices hands this single connection to several consumers through onResult and
     * bindScreen and only then calls start() on it.
     */
    public final LazyValue<ConnectionState> webSocketHandler =
            new LazyValue<>(() ->
                    new GeneralWebSocketHandler(authenticationService.get(), environmentService.get(),
                        appSettings.get(), networkService.get(), schedulerProvider.get())
            );

    /**
     * getUserDataService, getItemService and getProgressRepository return this value;
     * startServices also injects it into notificationService outside kiosk mode.
     */
    public final LazyValue<IUserDataService> userDataService =
            new LazyValue<>(() -> {
                return new UserDataService(getAppContext(), networkService.get(),
                    authenticationService.get(), userService.get(), errorHandler.get(),
                    navigator.get(), appSettings.get(), schedulerProvider.get());
            });

    /**
     * getAuthState, getVideoService and getRelationshipService all return this value; billing,
     * messaging, connectivity and gameRuleTracker depend on it.
     */
    public final LazyValue<PurchaseSource> authStateStore =
            new LazyValue<>(() -> {
                return new AuthStateStore(authenticationService.get(),
                    userService.get(), networkService.get(), appSettings.get(),
                    analyticsBackend.get(), httpClientService.get(), schedulerProvider.get());
            });

    public final LazyValue<ContentReferenceProvider> cacheWarmer =
            new LazyValue<>(() -> new CacheWarmer(userService.get(), networkService.get(),
                    authenticationService.get()));

    /**
     * ConfirmationDialogController receives both the application context and the application;
     * getDialogPresenter and getDeepLinkRouter return it.
     */
    public final LazyValue<DialogPresenter> dialogPresenter =
            new LazyValue<>(() -> {
                return new ConfirmationDialogController(getAppContext(), this, navigator.get());
            });

    /**
     * Kiosk mode is checked when the supplier runs: kiosk builds get NoOpKioskService, others
     * AppsFlyerAnalyticsService. startServices calls start() on whichever was built.
     */
    public final LazyValue<BillingController2> mediaPlayerController =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpKioskService()
                    : new AppsFlyerAnalyticsService(getAppContext(), userDataService.get(), competitionService.get()));

    /**
     * getRecommendationSource, getChatService, getUserService and getLeaderboardRepository all
     * return this value.
     */
    public final LazyValue<ItemCatalog> recommendationService =
            new LazyValue<>(() -> {
                return new RecommendationService(getAppContext(), authenticationService.get(),
                    networkService.get(), userService.get(), userDataService.get(),
                    schedulerProvider.get());
            });

    /**
     * The concrete type comes from AdServiceFactory.create, not from this class. getEventTracker
     * and getFeedService return it.
     */
    public final LazyValue<InlineAdPresenter> eventTracker =
            new LazyValue<>(() -> AdServiceFactory.create(getAppContext(), userDataService.get(),
                    appSettings.get(), analyticsBackend.get(), schedulerProvider.get()));

    public final LazyValue<StringStore> playroomPrefs =
            new LazyValue<>(() -> new PlayroomPrefs(this));

    /**
     * getLicenseService and also getGameSessionService return this value; getGameSessionService
     * does not return gameSessionService.
     */
    public final LazyValue<ScreenLifecycle> licenseService =
            new LazyValue<>(() -> {
                return new LicenseService(getAppContext(), appSettings.get());
            });

    /**
     * One instance is shared by videoParser, videoOverlayService and gameSessionStore;
     * getImageStorage and getImageCache return it.
     */
    public final LazyValue<CapturedVideoStore> imageCache =
            new LazyValue<>(() -> {
                return new ImageCache(getAppContext());
            });

    /**
     * This one instance is also exposed as liveStateHolder and gameSessionSource, so
     * gameSessionManager, gameSessionStore, groupNotificationService and the websocket wiring all
     * receive it. getSessionService returns it directly.
     */
    public final LazyValue<GameSessionService> gameSessionService =
            new LazyValue<>(() -> {
                return new GameSessionService(getAppContext(), networkService.get(),
                    authenticationService.get(), recommendationService.get(), userService.get(),
                    deviceConfig.get(), analyticsBackend.get(), userDataService.get(),
                    competitionService.get(), kidsModeSettings.get(), schedulerProvider.get());
            });

    // Shares the game session service instance
    public final LazyValue<FriendsPresenter> liveStateHolder =
            new LazyValue<>(gameSessionService::get);

    /**
     * liveStateHolder.get() yields the gameSessionService instance, so this controller and
     * GameSessionService work on the same session object.
     */
    public final LazyValue<GameSessionManager> gameSessionManager =
            new LazyValue<>(() -> {
                return new GameSessionController(getAppContext(), liveStateHolder.get(),
                    recommendationService.get());
            });

    // Shares the game session service instance
    public final LazyValue<LobbyStateSource> gameSessionSource =
            new LazyValue<>(gameSessionService::get);

    public final LazyValue<PermissionApi> permissionManager =
            new LazyValue<>(() -> {
                return new PermissionManager(appSettings.get(), analyticsBackend.get());
            });

    /**
     * getActivityGateway and getVoipService both return this one value.
     */
    public final LazyValue<ConnectionController> activityGateway =
            new LazyValue<>(() -> new ActivityLifecycleGateway(this));

    /**
     * PrecacheService; startServices calls start() on it after the background-share steps.
     * getInvitationTracker and getReportService return it.
     */
    public final LazyValue<ItemFormatter> invitationTracker =
            new LazyValue<>(() -> new PrecacheService(getAppContext(), authenticationService.get(),
                    networkService.get(), userService.get(), schedulerProvider.get()));

    /**
     * getFriendsSource and getSearchService return this value.
     */
    public final LazyValue<ShareSink> friendsRepository =
            new LazyValue<>(() -> new DeviceInfoReporter(authenticationService.get(), networkService.get(),
                    userService.get(), userDataService.get()));

    /**
     * Its supplier resolves navigator, eventTracker, invitationTracker, permissionManager and
     * signOutService, so it is one of the heavier values. startServices passes it to
     * shell.showPurchaseFlow.
     */
    public final LazyValue<GameSessionStore> gameSessionStore =
            new LazyValue<>(() -> {
                return new GameSessionStore(getAppContext(), appSettings.get(),
                    liveStateHolder.get(), activityGateway.get(), imageCache.get(),
                    permissionManager.get(), signOutService.get(), navigator.get(),
                    invitationTracker.get(), eventTracker.get(), recommendationService.get(),
                    kidsModeSettings.get());
            });

    /**
     * startServices resolves it for its side effect only and discards the result.
     */
    public final LazyValue<GameRuleTracker> gameRuleTracker =
            new LazyValue<>(() -> {
                return new GameRuleTracker(authStateStore.get(), navigator.get(), getAppContext());
            });

    /**
     * Delegates to createCrashReporter, so this value holds the instance made on its first
     * resolution; startServices attaches it and hands it the connection.
     */
    public final LazyValue<AccountService> crashReporter =
            new LazyValue<>(this::createCrashReporter);

    /**
     * GameLaunchService has the widest constructor here; resolving it also resolves crashReporter,
     * gameSessionManager and mediaPlayerController. getSyncCoordinator, getSyncService and
     * getRecentItemsService return it.
     */
    public final LazyValue<GameLauncher> syncService =
            new LazyValue<>(() -> new GameLaunchService(getAppContext(), userDataService.get(),
                    eventTracker.get(), gameSessionStore.get(), liveStateHolder.get(),
                    crashReporter.get(), gameSessionManager.get(), errorHandler.get(),
                    appSettings.get(), authenticationService.get(), mediaPlayerController.get(),
                    competitionService.get(), analyticsBackend.get(), schedulerProvider.get()));

    public final LazyValue<UpdateFilter> updateFilter =
            new LazyValue<>(UpdateFilter::new);

    /**
     * DeviceInfo.isTv is evaluated once, when the supplier runs, and passed as the first
     * constructor argument.
     */
    public final LazyValue<PlayroomSession> playroomSession =
            new LazyValue<>(() ->
                    new PlayroomPpssController(DeviceInfo.isTv(getAppContext()), updateFilter.get(),
                        authenticationService.get(), environmentService.get(), appSettings.get(),
                        networkService.get(), schedulerProvider.get())
            );

    /**
     * Only reached through playroomDataSource on TV and through getHostPlayroom, which returns
     * null off TV.
     */
    public final LazyValue<PlayroomHostContract> hostPlayroom =
            new LazyValue<>(() ->
                    new HostPlayroomController(authenticationService.get(), userService.get(),
                        networkService.get(), environmentService.get(), playroomPrefs.get(),
                        gameSessionStore.get(), errorHandler.get(), playroomSession.get(),
                        schedulerProvider.get())
            );

    /**
     * Only reached through playroomDataSource off TV and through getGuestPlayroom, which returns
     * null on TV.
     */
    public final LazyValue<GameService> guestPlayroom =
            new LazyValue<>(() ->
                    new PlayroomPpsController(authenticationService.get(), userService.get(),
                        networkService.get(), environmentService.get(), playroomSession.get(),
                        appSettings.get(), errorHandler.get())
            );

    /**
     * On TV the host controller is used, otherwise the guest one, cast to PlayroomDataSource. Both
     * take playroomSession, so it is built either way before startServices passes the chosen
     * source back to playroomSession.connectPlayroom.
     */
    public final LazyValue<PlayroomDataSource> playroomDataSource =
            new LazyValue<>(() ->
                    DeviceInfo.isTv(getAppContext())
                        ? (PlayroomDataSource) hostPlayroom.get()
                        : (PlayroomDataSource) guestPlayroom.get()
            );

    public final LazyValue<ItemLoader> rankingDataSource =
            new LazyValue<>(() -> {
                return new RankingDataSource(authenticationService.get(), userService.get(),
                    networkService.get(), environmentService.get());
            });

    /**
     * getSharedContentService and getContentService return this value; sharedContentUploader,
     * notificationProcessor and backgroundShareService depend on it.
     */
    public final LazyValue<ISharedContentService> sharedContentService =
            new LazyValue<>(() ->
                    new SharedContentService(networkService.get(), authenticationService.get(),
                        userService.get(), userDataService.get(), schedulerProvider.get())
            );

    public final LazyValue<ImageUploader> sharedContentUploader =
            new LazyValue<>(() ->
                new SharedContentUploader(getAppContext(), sharedContentService.get(), schedulerProvider.get())
            );

    /**
     * getShareApi, getLiveLinkService and getShareService return this value.
     */
    public final LazyValue<ShareApi> shareService =
            new LazyValue<>(() ->
                    new ShareService(getAppContext(), appSettings.get(), navigator.get(),
                        networkService.get(), analyticsBackend.get(), schedulerProvider.get())
            );

    /**
     * Has no dependencies; its only consumer is videoParser, which videoOverlayService in turn
     * wraps.
     */
    public final LazyValue<Muxer> muxer =
            new LazyValue<>(AacEncoder::new);

    public final LazyValue<VideoMuxing> videoParser =
            new LazyValue<>(() -> new VideoParserService(muxer.get(), imageCache.get()));

    /**
     * Last step of the muxer, videoParser and videoOverlayService chain; imageCache goes to both
     * videoParser and this value. getVideoOverlay, getChatRoomService and getFileDownloader return
     * it.
     */
    public final LazyValue<ProcessingService> videoOverlayService =
            new LazyValue<>(() ->
                new VideoOverlayService(getAppContext(), videoParser.get(), imageCache.get(),
                        schedulerProvider.get())
            );

    /**
     * startServices resolves it eagerly; verificationService and notificationService also take it.
     */
    public final LazyValue<AccountProvider> profileCache =
            new LazyValue<>(() ->
                    new UserProfileCache(getAppContext(), userDataService.get())
            );

    /**
     * The third argument is true in non-debug builds, because it negates
     * DebugFlags.isDebugBuild(). createSinchConfig runs only here, when this supplier runs.
     */
    public final LazyValue<IUserVerificationService> verificationService =
            new LazyValue<>(() -> {
                return new UserVerificationService(getAppContext(), createSinchConfig(),
                    !DebugFlags.isDebugBuild(), permissionManager.get(), authenticationService.get(),
                    analyticsBackend.get(), profileCache.get(), httpClientService.get(),
                    schedulerProvider.get());
            });

    public final LazyValue<ConnectivityObserver> deviceStore =
            new LazyValue<>(() -> new PlayServicesAvailability(getAppContext(), appSettings.get()));

    public final LazyValue<RequestPresenter> inviteSender =
            new LazyValue<>(() ->
                    new SmsInviteSender(getAppContext())
            );

    /**
     * startServices calls cancelAll() on it outside kiosk mode, after
     * backgroundShareService.onExportDone().
     */
    public final LazyValue<IJobService> jobService =
            new LazyValue<>(() ->
                    new JobServiceImpl(getAppContext(), networkService.get())
            );

    /**
     * Building it resolves jobService, videoOverlayService, sharedContentUploader and
     * sharedContentService. getShareJobHandler and getLoginService return it.
     */
    public final LazyValue<ShareJobHandler> backgroundShareService =
            new LazyValue<>(() ->
                    new BackgroundShareService(getAppContext(), jobService.get(),
                    videoOverlayService.get(), sharedContentUploader.get(), sharedContentService.get(),
                    errorHandler.get(), schedulerProvider.get())
            );

    /**
     * getTaggingApi and getRoomStateService return this value, which notificationService also
     * takes.
     */
    public final LazyValue<ThemeLoader> taggingService =
            new LazyValue<>(() ->
                    new TaggingService(getAppContext(), authenticationService.get(), userService.get(),
                        networkService.get(), navigator.get(), analyticsBackend.get())
            );

    public final LazyValue<NotificationHandler> notificationProcessor =
            new LazyValue<>(() ->
                new NotificationProcessor(userDataService.get(), sharedContentService.get())
            );

    /**
     * Has no dependencies; getNotificationStore, getClockProvider, getLocalStorage and
     * getOverlayService return it.
     */
    public final LazyValue<InvitationTracker> notificationStore =
            new LazyValue<>(() -> new InAppNotificationStore());

    /**
     * startServices binds it to the websocket connection together with notificationService through
     * bindScreen. getGroupNotificationSource, getGroupNotificationBinder and getPurchaseHandle all
     * return it.
     */
    public final LazyValue<NotificationController> groupNotificationService =
            new LazyValue<>(() -> {
                return new GroupNotificationService(getAppContext(), crashReporter.get(),
                    networkService.get(), navigator.get(), notificationStore.get(),
                    kidsModeSettings.get(), gameSessionSource.get(), schedulerProvider.get());
            });

    /**
     * In kiosk mode the supplier returns NoOpNotificationService before resolving any dependency;
     * otherwise it builds the full service from sixteen values, including groupNotificationService
     * and notificationStore.
     */
    public final LazyValue<InboxPresenter> notificationService =
            new LazyValue<>(() -> {
                if (DebugFlags.isKioskMode()) {
                    return new NoOpNotificationService();
                }
                return new NotificationService(getAppContext(), appSettings.get(),
                    authenticationService.get(), userService.get(), networkService.get(),
                    navigator.get(), profileCache.get(), imageLoader.get(),
                    liveStateHolder.get(), taggingService.get(), notificationProcessor.get(),
                    analyticsBackend.get(), groupNotificationService.get(), kidsModeSettings.get(),
                    notificationStore.get(), schedulerProvider.get());
            });

    /**
     * Kiosk builds get NoOpAdsService without resolving any dependency; others get
     * BillingSelector. getBillingController and getBidService return the chosen value.
     */
    public final LazyValue<ActivityCallbacks> billingController =
            new LazyValue<>(() -> {
                if (DebugFlags.isKioskMode()) {
                    return new NoOpAdsService();
                }
                return new BillingSelector(getAppContext(), userService.get(), networkService.get(),
                    authenticationService.get(), environmentService.get(), userDataService.get(),
                    authStateStore.get(), dialogPresenter.get(), analyticsBackend.get(), errorHandler.get(),
                    navigator.get(), signOutService.get(), mediaPlayerController.get(),
                    appSettings.get(), userService.get(), schedulerProvider.get());
            });

    public final LazyValue<AvatarEditor> screenshotCache =
            new LazyValue<>(() -> new ScreenshotCache(getAppContext(), schedulerProvider.get()));

    /**
     * Holds a LocalContactService. invitationRepository takes it, and getReportApi and
     * getTrackingService return it.
     */
    public final LazyValue<RelationshipPresenter> contentReporter =
            new LazyValue<>(() -> new LocalContactService(getAppContext(), userService.get(),
                    networkService.get(), authenticationService.get(), userDataService.get()));

    /**
     * getBackgroundOps and getFcmService return this value.
     */
    public final LazyValue<BackgroundOps> backgroundTaskRunner =
            new LazyValue<>(() -> new BackgroundTaskRunner(this, errorHandler.get()));

    public final LazyValue<ContentPresenter> invitationRepository =
            new LazyValue<>(() ->
                    new InvitationRepository(inviteSender.get(), networkService.get(),
                    userService.get(), authenticationService.get(), contentReporter.get(),
                    schedulerProvider.get())
            );

    /**
     * Holds a ContentReporter; getPrecacheApi and getMediaUploader return it.
     */
    public final LazyValue<SocialPresenter> precacheService =
            new LazyValue<>(() ->
                    new ContentReporter(getAppContext(), networkService.get(),
                        authenticationService.get(), userService.get(), schedulerProvider.get())
            );

    /**
     * getVideoPlayer, getCdnService and getPreviewService return this value.
     */
    public final LazyValue<MediaSourceProvider> videoPlayerService =
            new LazyValue<>(() -> {
                return new VideoPlayerService(getAppContext(), null);
            });

    /**
     * startServices hands it the websocket connection; getChatApi returns it.
     */
    public final LazyValue<ChatRepository> chatService =
            new LazyValue<>(() -> {
                return new ChatService(authenticationService.get(), userService.get(),
                    networkService.get(), userDataService.get());
            });

    /**
     * getSupportApi and getMapService return this ShortLinkManager.
     */
    public final LazyValue<ContentImportPresenter> supportManager =
            new LazyValue<>(() -> new ShortLinkManager(getAppContext(), networkService.get(),
                    authenticationService.get(), userService.get(), navigator.get(),
                    analyticsBackend.get(), userDataService.get(), schedulerProvider.get()));

    /**
     * The same LazyValue object is also stored in leaderboardService, so both fields yield one
     * RankingRepository. getLobbyStateSource, getLeaderboard, getGestureService,
     * getInventoryService and getRankingRepository return it.
     */
    public final LazyValue<LeaderboardRepository> lobbyStateService =
            new LazyValue<>(() -> new RankingRepository(userService.get(), networkService.get(),
                    authenticationService.get(), environmentService.get(), userDataService.get(),
                    schedulerProvider.get()));

    /**
     * Needs syncService, so resolving it builds the game-launch graph. getProfileFeed and
     * getGcmService return it.
     */
    public final LazyValue<PlaylistPresenter> profileFeedService =
            new LazyValue<>(() ->
                    new GamePlaylistManager(getAppContext(), recommendationService.get(), syncService.get(),
                    environmentService.get(), analyticsBackend.get())
            );

    /**
     * Kiosk builds get NoOpConnectivityObserver; otherwise ConnectionCheckService, which needs
     * navigator, signOutService and authStateStore. startServices calls start() on it.
     */
    public final LazyValue<StartablePresenter> connectivityMonitor =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpConnectivityObserver()
                    : new ConnectionCheckService(getAppContext(), deviceConfig.get(), navigator.get(),
                        signOutService.get(), appSettings.get(), authStateStore.get(),
                        schedulerProvider.get()));

    /**
     * startServices adds it as a listener on the authentication service outside kiosk mode;
     * docomoService receives the same instance.
     */
    public final LazyValue<AuthListener> authListener =
            new LazyValue<>(() -> new UserAccessChecker(userDataService.get(), authStateStore.get()));

    /**
     * Registered in startServices under DOCOMO_ACCOUNT; getDocomoAuthProvider and getDocomoService
     * return it.
     */
    public final LazyValue<CarrierAuthController> docomoService =
            new LazyValue<>(() -> new DocomoAuthenticationService(getAppContext(), networkService.get(),
                    authenticationService.get(), environmentService.get(), navigator.get(),
                    authListener.get(), httpClientService.get(), schedulerProvider.get()));

    /**
     * Always an UnsupportedBuildService, whatever the kiosk flag says.
     */
    public final LazyValue<PreferenceStore> kioskStatus =
            new LazyValue<>(() -> new UnsupportedBuildService());

    /**
     * Resolved by kioskModeService only in kiosk mode, and by getRetailAuthProvider.
     */
    public final LazyValue<RetailAuthProvider> retailAuthService =
            new LazyValue<>(() -> new RetailAuthProvider(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    /**
     * The condition is inverted compared with the other kiosk checks: outside kiosk mode it
     * returns DisabledKioskModeService and never resolves retailAuthService. getKioskModeService
     * and getStatusService return it.
     */
    public final LazyValue<StreamSource> kioskModeService =
            new LazyValue<>(() -> {
                if (!DebugFlags.isKioskMode()) {
                    return new DisabledKioskModeService(getAppContext());
                }
                return new RetailKioskModeService(getAppContext(), retailAuthService.get());
            });

    public final LazyValue<PhoneNumberAuthProvider> phoneAuthService =
            new LazyValue<>(() ->
                    new PhoneNumberAuthProvider(getAppContext(), authenticationService.get(),
                        httpClientService.get())
            );

    public final LazyValue<GoogleAuthProvider> googleAuthService =
            new LazyValue<>(() -> new GoogleAuthProvider(getAppContext(), authenticationService.get(),
                    httpClientService.get(), appSettings.get()));

    public final LazyValue<AmazonAuthProvider> amazonAuthService =
            new LazyValue<>(() -> new AmazonAuthProvider(getAppContext(), authenticationService.get(),
                    httpClientService.get()));

    /**
     * Written with its full package because the simple name LeaderboardRepository already refers
     * to the app.presenter interface imported above.
     */
    public final LazyValue<ItemListSource> relationshipService =
            new LazyValue<>(() -> new app.audio.aac.LeaderboardRepository(userService.get(), networkService.get()));

    public final LazyValue<ResourceSource> userAccessChecker =
            new LazyValue<>(() -> new TripRepository(userDataService.get()));

    public final LazyValue<CompetitionAuthProvider> competitionAuthService =
            new LazyValue<>(() -> new CompetitionAuthProvider(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    public final LazyValue<LocationResolver> addressGeocoder =
            new LazyValue<>(() ->
                new AddressGeocoder(getAppContext())
            );

    /**
     * startServices calls start() on it; messagingService takes it outside kiosk mode, and
     * getMeasurementSource returns it.
     */
    public final LazyValue<MeasurementSource> foregroundUserDataSource =
            new LazyValue<>(() -> {
                return new ForegroundUserDataSource(networkService.get(), authenticationService.get(),
                    requestDispatcher.get(), appSettings.get(),
                    userDataService.get(), schedulerProvider.get());
            });

    /**
     * Kiosk builds get NoOpStatsService. initMessaging calls initialize on it, and
     * getInAppMessaging, getMessagingService, getSponsorService and getSponsorClient return it.
     */
    public final LazyValue<AppLifecycleHandler> messagingService =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpStatsService()
                    : new LeanplumNotificationService(getAppContext(), userDataService.get(),
                        networkService.get(), authenticationService.get(), appSettings.get(),
                        foregroundUserDataSource.get(), authStateStore.get(), schedulerProvider.get()));

    /**
     * getIntentHandler and getConfigService return this SpectatorModeStore.
     */
    public final LazyValue<EventTracker> intentHandler =
            new LazyValue<>(() -> new SpectatorModeStore(getAppContext(), navigator.get(),
                    networkService.get()));

    /**
     * Not a new LazyValue: it is the lobbyStateService object itself, so runLeakTest reaches that
     * value through both fields.
     */
    public final LazyValue<LeaderboardRepository> leaderboardService = lobbyStateService;

    /**
     * getStringResolver and getGeoService return this value.
     */
    public final LazyValue<StringResolver> stringResolver =
            new LazyValue<>(() -> {
                return new ResourceStringProvider(getAppContext());
            });

    public final LazyValue<ProfileFeedSource> ratingService =
            new LazyValue<>(() -> new ProfileFeedService(authenticationService.get(), networkService.get(),
                    userService.get()));

    /**
     * Builds its own ResourceStringProvider rather than using stringResolver, so it holds a
     * separate instance. The error handler comes through getErrorHandler(), which returns
     * errorHandler's value.
     */
    public final LazyValue<ItemStore> storeItemViewModel =
            new LazyValue<>(() ->
                    new StoreItemViewModel(syncService.get(), navigator.get(),
                    connectivityMonitor.get(), authStateStore.get(), userDataService.get(),
                    crashReporter.get(), liveStateHolder.get(), dialogPresenter.get(),
                    competitionService.get(), recommendationService.get(), getErrorHandler(),
                    new ResourceStringProvider(getAppContext()), schedulerProvider.get(),
                    DeviceInfo.isTv(getAppContext()))
            );

    /**
     * Public and mutable; startServices sets it on first run and returns early while it stays
     * true.
     */
    public boolean trackingStarted = false;

    /**
     * The supplier calls buildSearchApi, so the search API is created only when this value is
     * resolved.
     */
    public final LazyValue<SearchComponent> searchComponent =
            new LazyValue<>(() ->
                    new SearchComponentImpl(this, buildSearchApi())
            );

    /**
     * getPaymentService returns this value.
     */
    public final LazyValue<ParcelableStore> parcelableStore =
            new LazyValue<>(() -> new RemoteParcelableStore(networkService.get(), schedulerProvider.get()));

    /**
     * Suppliers call it when they run, not during field initialization, because the base context
     * is attached only after the application object is constructed.
     */
    private Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Called from the searchComponent value on its first get(). The client given to createSubRouter
     * is the authorized one from authenticationService, not the plain client from networkService.
     */
    private SearchApi buildSearchApi() {
        // getInitialState returns the network service's base OkHttpClient; the authentication
        // service then wraps it with applyFilter before the sub-router is built.
        OkHttpClient httpClient = networkService.get().getInitialState();
        OkHttpClient authorizedClient = authenticationService.get().applyFilter(httpClient);
        return networkService.get().createSubRouter(authorizedClient).create(SearchApi.class);
    }

    /**
     * Static counterpart of getImageLoader for code without an application reference.
     */
    public static IImageLoadService getGlobalImageLoader() {
        return imageLoader.get();
    }

    /**
     * Only kidsModeSettings is resolved while this list is built. autoUpdatePrefs and navigator are
     * read inside the callbacks. That matters because navigator needs authenticationService, which
     * needs networkService, the value this list is being built for.
     */
    private List<Interceptor> createHttpInterceptors(NetworkSettings config) {

        // These five values are copied into locals here and passed to SimHeaders as plain strings.
        final String carrierCountry = config.getCarrierCountry();
        final String simMcc = config.getSimMcc();
        final String simMnc = config.getMnc();
        final String networkMcc = config.getNetworkMcc();
        final String networkMnc = config.getNetworkMnc();

        // "android-tv" on TV devices and "android" elsewhere, sent through ClientHeaders along
        // with the device type and build flavor.
        final String platform = DeviceInfo.isTv(this) ? "android-tv" : "android";
        final String deviceType = DeviceInfo.getDeviceType(this);

        // Arrays.asList returns a fixed-size list. Entries can be replaced, but add() or remove()
        // throws UnsupportedOperationException. Interceptors are handed over in the order listed,
        // with the kidsModeSettings one first.
        return Arrays.asList(new Interceptor[]{

                kidsModeSettings.get().getInterceptor(),

                new ClientHeaders(
                        this,
                        platform,
                        deviceType,
                        "live.hatch",
                        BuildEnvironment.getBuildFlavor()),

                new VersionHeaders(
                        682,
                        () -> {
                            // The stored timestamp is cleared before the activity is finished, so
                            // it is already null when the activity goes away.
                            autoUpdatePrefs.get().setTimestamp(null);
                            navigator.get().finishActivity();
                        }),
                new SimHeaders(
                        () -> navigator.get().showLoginScreen(),
                        carrierCountry,
                        simMcc,
                        simMnc,
                        networkMcc,
                        networkMnc)
        });
    }

    /**
     * Returns a mutable ArrayList, unlike the fixed-size list from createHttpInterceptors; it
     * holds only a LoggingInterceptor, with room reserved for ten entries.
     */
    private List<Interceptor> createDefaultInterceptors() {
        final ArrayList<Interceptor> interceptors = new ArrayList<>(10);
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    /**
     * Called once by the authenticationService supplier. Each sign-out change then calls
     * showMatchmaking, initialize and onSignOutChanged in that order, passing the flag and reason
     * only to the navigator.
     */
    private Action2<Boolean, SignOutReason> createSignOutHandler() {
        return (signedOut, reason) -> {
            signOutService.get().showMatchmaking();
            sdkInitializer.get().initialize();
            navigator.get().onSignOutChanged(signedOut, reason);
        };
    }

    private Config createSinchConfig() {

        final String sinchAppKey;
        final String sinchEndpoint;

        // LOCAL and TEST share the testing key and endpoint, STAGE has its own, and any other
        // state, production included, falls to the production strings.
        switch (environmentService.get().getState()) {
            case LOCAL:
            case TEST:
                sinchAppKey = getString(R.string.config_sinch_app_key_testing);
                sinchEndpoint = getString(R.string.config_sinch_endpoint_testing);
                break;

            case STAGE:
                sinchAppKey = getString(R.string.config_sinch_app_key_stage);
                sinchEndpoint = getString(R.string.config_sinch_endpoint_stage);
                break;

            default:
                sinchAppKey = getString(R.string.config_sinch_app_key_production);
                sinchEndpoint = getString(R.string.config_sinch_endpoint_production);
                break;
        }

        // The key, endpoint and context are applied to a fresh builder on every call;
        // verificationService calls it once, when its supplier runs.
        return SinchVerification.config()
                .applicationKey(sinchAppKey)
                .environmentHost(sinchEndpoint)
                .context(this)
                .appHash("APP_HASH_PLACEHOLDER")
                .build();
    }

    public DialogPresenter getDialogPresenter() {
        return dialogPresenter.get();
    }

    public OverlayController getHttpClientService() {
        return httpClientService.get();
    }

    public StartablePresenter getConnectivityObserver() {
        return connectivityMonitor.get();
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider.get();
    }

    public RelationshipPresenter getReportApi() {
        return contentReporter.get();
    }

    public AvatarEditor getScreenshotStore() {
        return screenshotCache.get();
    }

    public SocialPresenter getPrecacheApi() {
        return precacheService.get();
    }

    public SearchComponent getSearchComponent() {
        return searchComponent.get();
    }

    public ApplicationInitializer getSdkInitializer() {
        return sdkInitializer.get();
    }

    public ImageUploader getSharedContentPublisher() {
        return sharedContentUploader.get();
    }

    public VersionProvider getVersionProvider() {
        return versionProvider.get();
    }

    public ISharedContentService getSharedContentService() {
        return sharedContentService.get();
    }

    public CarrierAuthController getDocomoAuthProvider() {
        return docomoService.get();
    }

    public ContentImportPresenter getSupportApi() {
        return supportManager.get();
    }

    public AppConfig getEnvironmentService() {
        return environmentService.get();
    }

    public GameSessionStore getGameSessionStore() {
        return gameSessionStore.get();
    }

    public IErrorHandler getErrorHandler() {
        return errorHandler.get();
    }

    public StringResolver getStringResolver() {
        return stringResolver.get();
    }

    public AppLifecycleHandler getInAppMessaging() {
        return messagingService.get();
    }

    public ThemeLoader getTaggingApi() {
        return taggingService.get();
    }

    public ShareApi getShareApi() {
        return shareService.get();
    }

    public NetworkSettings getDeviceConfig() {
        return deviceConfig.get();
    }

    /**
     * Public and builds a new UserGroupService on every call. Calling it directly gives a separate
     * instance from the one crashReporter holds. It needs gameSessionStore, so it triggers that
     * whole graph.
     */
    public AccountService createCrashReporter() {
        return new UserGroupService(getAppContext(), userService.get(), networkService.get(),
                userDataService.get(), authenticationService.get(), recommendationService.get(),
                gameSessionStore.get(), errorHandler.get(), navigator.get(), kidsModeSettings.get(),
                liveStateHolder.get(), schedulerProvider.get());
    }

    public ShareSink getFriendsSource() {
        return friendsRepository.get();
    }

    public TestingTokenAuthProvider getTestingTokenAuthProvider() {
        return testingTokenAuthService.get();
    }

    public FeatureKeys getSignOutService() {
        return signOutService.get();
    }

    public AccountProvider getProfileCache() {
        return profileCache.get();
    }

    public ItemStore getStoreItemModel() {
        return storeItemViewModel.get();
    }

    public IUserDataService getUserDataService() {
        return userDataService.get();
    }

    public PlaylistPresenter getProfileFeed() {
        return profileFeedService.get();
    }

    public AccountService getCrashReporter() {
        return crashReporter.get();
    }

    public GameSessionManager getGameSessionManager() {
        return gameSessionManager.get();
    }

    public ContentPresenter getInvitationSource() {
        return invitationRepository.get();
    }

    public FriendsPresenter getLiveStateHolder() {
        return liveStateHolder.get();
    }

    public IUserVerificationService getVerificationService() {
        return verificationService.get();
    }

    public LocationResolver getLocationResolver() {
        return addressGeocoder.get();
    }

    public ProcessingService getVideoOverlay() {
        return videoOverlayService.get();
    }

    public IErrorHandler getErrorHandlerInstance() {
        return errorHandler.get();
    }

    public VideoMuxing getVideoParser() {
        return videoParser.get();
    }

    public MediaSourceProvider getVideoPlayer() {
        return videoPlayerService.get();
    }

    public GoogleAuthProvider getGoogleAuthProvider() {
        return googleAuthService.get();
    }

    public ConnectionController getActivityGateway() {
        return activityGateway.get();
    }

    public ConnectionController getVoipService() {
        return activityGateway.get();
    }

    public ConnectivityObserver getDeviceStore() {
        return deviceStore.get();
    }

    public ResourceSource getUserAccess() {
        return userAccessChecker.get();
    }

    public NotificationController getGroupNotificationSource() {
        return groupNotificationService.get();
    }

    /**
     * Resolves and starts the long-lived services in a fixed order. Everything after the cache
     * cleanup runs only while trackingStarted is false, so repeated calls just clean caches.
     */
    public void startServices() {

        // Runs on every call, before the guard, so old caches are cleaned even when services are
        // already started.
        CacheUtils.cleanOldCaches(getAppContext());

        if (trackingStarted) {
            return;
        }
        trackingStarted = true;

        // Kiosk builds skip messaging, install tracking, provider registration and the user-data
        // injection into notificationService.
        if (!DebugFlags.isKioskMode()) {
            initMessaging();

            // The install-tracking key comes from string resources, and tracking starts with the
            // application as context.
            String afDevKey = getString(R.string.config_appslyer_key);
            AppsFlyerLib.getInstance().startTracking(this, afDevKey);

            // The phone, docomo, Google-account and Amazon-account providers are registered here;
            // the testing-token, retail and competition providers are not.
            AuthController authController = authenticationService.get();
            authController.registerProvider(
                    AuthenticationProviderType.PHONE_NUMBER_VERIFICATION, phoneAuthService.get());
            authController.registerProvider(
                    AuthenticationProviderType.DOCOMO_ACCOUNT, docomoService.get());
            authController.registerProvider(
                    AuthenticationProviderType.GOOGLE_ACCOUNT, googleAuthService.get());
            authController.registerProvider(
                    AuthenticationProviderType.AMAZON_ACCOUNT, amazonAuthService.get());
            authController.addListener(authListener.get());

            // Outside kiosk mode notificationService is a NotificationService, which receives the
            // user-data service here.
            notificationService.get().setUserDataService(getUserDataService());
        }

        // Runs in every mode, so the navigator graph and gameSessionStore are built even in kiosk
        // builds.
        ShellNavigator shell = navigator.get();
        shell.showFeature(analyticsBackend.get());
        shell.showPurchaseFlow(gameSessionStore.get());

        // onExportDone on the share service runs before the job service cancels all jobs.
        if (!DebugFlags.isKioskMode()) {
            backgroundShareService.get().onExportDone();
            jobService.get().cancelAll();
        }
        // Created eagerly
        profileCache.get();
        gameRuleTracker.get();

        // In kiosk mode mediaPlayerController and connectivityMonitor are no-op objects, so these
        // start() calls only touch real backends outside kiosk mode.
        mediaPlayerController.get().start();
        invitationTracker.get().start();
        connectivityMonitor.get().start();
        // playroomDataSource picks the host controller on TV and the guest one elsewhere, and that
        // choice is connected to the shared playroom session.
        playroomSession.get().connectPlayroom(playroomDataSource.get());
        foregroundUserDataSource.get().start();

        // Every consumer receives the connection through onResult before start() is called, so all
        // are attached when the connection starts.
        ConnectionState connection = webSocketHandler.get();
        liveStateHolder.get().onResult(connection);
        lobbyStateService.get().onResult(connection);
        notificationService.get().onResult(connection);
        crashReporter.get().onResult(connection);
        chatService.get().onResult(connection);
        // groupNotificationService gets both the connection and notificationService, which in
        // kiosk mode is the no-op one.
        groupNotificationService.get().bindScreen(connection, notificationService.get());
        connection.start();

        // Attached only after crashReporter has received the connection above.
        crashReporter.get().attach(appSettings.get(), syncService.get());
        // In kiosk mode this is NoOpAdsService, so start() reaches no billing backend.
        billingController.get().start();

        doNothing();

        // On TV, every inflated view gets the Nexa Bold font by default through a
        // CalligraphyInterceptor installed in ViewPump.
        if (DeviceInfo.isTv(getAppContext())) {
            // Configure font to use on TV
            CalligraphyConfig calligraphyConfig =
                    (new CalligraphyConfig.Builder())
                    .setDefaultFontPath(ExtendedTextView.FontHelper.buildFontPath("Nexa", "Bold"))
                    .build();

            ViewPump viewPump =
                    ViewPump.builder()
                            .addInterceptor(new CalligraphyInterceptor(calligraphyConfig))
                            .build();
            ViewPump.init(viewPump);
        }

        // Mobile ads are initialized last, in every mode and on every device type.
        MobileAds.initialize(this);
    }

    public PreferenceStore getKioskStatus() {
        return kioskStatus.get();
    }

    /**
     * Public, and also called from startServices outside kiosk mode; another call runs initialize
     * again on the same messaging value.
     */
    public void initMessaging() {
        messagingService.get().initialize(this);
    }

    /**
     * Returns null on non-TV devices without resolving hostPlayroom, so callers must handle null
     * there.
     */
    public PlayroomHostContract getHostPlayroom() {
        return DeviceInfo.isTv(getAppContext()) ? hostPlayroom.get() : null;
    }

    public IImageLoadService getImageLoader() {
        return imageLoader.get();
    }

    public InvitationTracker getNotificationStore() {
        return notificationStore.get();
    }

    public UpdateFilter getUpdateFilter() {
        return updateFilter.get();
    }

    public StreamSource getKioskModeService() {
        return kioskModeService.get();
    }

    public MeasurementSource getMeasurementSource() {
        return foregroundUserDataSource.get();
    }

    /**
     * Runs only when the leakTest debug flag is on. It resolves every LazyValue field by
     * reflection, destroys the results that implement Destroyable, then logs subscription and
     * ref-count leaks.
     */
    public void runLeakTest() {
        if (!DebugFlags.isFlagEnabled("leakTest")) {
            return;
        }

        try {
            // getDeclaredFields includes the static imageLoader and the non-LazyValue fields; the
            // type check keeps only LazyValue fields, and field.get(this) works for the static one
            // too.
            Field[] declaredFields = HatchApplication.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (LazyValue.class.isAssignableFrom(field.getType())) {
                    // get() resolves every value, including those never used this session, so the
                    // test builds the whole graph. leaderboardService and lobbyStateService yield
                    // the same object, so it is visited twice.
                    Object obj = ((LazyValue) field.get(this)).get();
                    if (obj instanceof Destroyable) {
                        ((Destroyable) obj).destroy();
                    }
                }
            }
            // The leak reports run only after every field has been processed; an exception from
            // any field skips them.
            SubscriptionContext.logLeaks();
            SubscriptionContext.logNonDestroyed();
            RefCountContext.dumpLeaks();
        } catch (Exception e) {
            // Any exception ends the loop at that field and is only logged, so the remaining
            // values are not destroyed.
            Log.e(TAG, "Could not finish leak test", e);
        }
    }

    public AppLifecycleHandler getMessagingService() {
        return messagingService.get();
    }

    public InlineAdPresenter getEventTracker() {
        return eventTracker.get();
    }

    public ScreenLifecycle getLicenseService() {
        return licenseService.get();
    }

    public AmazonAuthProvider getAmazonAuthProvider() {
        return amazonAuthService.get();
    }

    public ActivityGateway getAppSettings() {
        return appSettings.get();
    }

    public ItemLoader getRankingSource() {
        return rankingDataSource.get();
    }

    public LobbyStateSource getGameSessionSource() {
        return gameSessionSource.get();
    }

    public PurchaseSource getAuthState() {
        return authStateStore.get();
    }

    public ShellNavigator getNavigator() {
        return navigator.get();
    }

    public BillingController2 getMediaPlayerController() {
        return mediaPlayerController.get();
    }

    public ViewStateProvider getNetworkService() {
        return networkService.get();
    }

    public ProviderStatus getAccountProvider() {
        return accountProvider.get();
    }

    public NotificationController getGroupNotificationBinder() {
        return groupNotificationService.get();
    }

    public AuthController getAuthenticationService() {
        return authenticationService.get();
    }

    public InboxPresenter getNotificationService() {
        return notificationService.get();
    }

    public TimestampHolder getTimestampHolder() {
        return autoUpdatePrefs.get();
    }

    public KidsModeSettings getKidsModeSettings() {
        return kidsModeSettings.get();
    }

    public ContentReferenceProvider getCacheWarmer() {
        return cacheWarmer.get();
    }

    public PermissionApi getPermissionApi() {
        return permissionManager.get();
    }

    /**
     * Loads time-zone data, initializes networkService and attaches sdkInitializer, then registers
     * historyService. Heavier services wait until startServices.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Time zone rules are loaded from the bundled TZDB file once
        AndroidThreeTen.init(this, "org/threeten/bp/TZDB.dat");
        // Besides networkService, this get() builds deviceConfig, environmentService and
        // kidsModeSettings. The network service is initialized before the SDK initializer runs.
        networkService.get().initialize();
        sdkInitializer.get().attachApplication(this);
        // Registered in onCreate, so historyService receives callbacks for every activity the
        // process creates.
        registerActivityLifecycleCallbacks(historyService);
    }

    public LaunchHistory getHistoryService() {
        return historyService;
    }

    public EventLogger getAnalyticsBackend() {
        return analyticsBackend.get();
    }

    public PhoneNumberAuthProvider getPhoneAuthProvider() {
        return phoneAuthService.get();
    }

    public IErrorHandler getFallbackErrorHandler() {
        return fallbackErrorHandler.get();
    }

    public GameLauncher getSyncCoordinator() {
        return syncService.get();
    }

    public BackgroundOps getBackgroundOps() {
        return backgroundTaskRunner.get();
    }

    /**
     * Mirror of getHostPlayroom: null on TV, the guest controller elsewhere.
     */
    public GameService getGuestPlayroom() {
        return DeviceInfo.isTv(getAppContext()) ? null : guestPlayroom.get();
    }

    public ShareJobHandler getShareJobHandler() {
        return backgroundShareService.get();
    }

    public StringStore getPlayroomSettings() {
        return playroomPrefs.get();
    }

    public ActivityCallbacks getBillingController() {
        return billingController.get();
    }

    public PlayroomSession getPlayroomSession() {
        return playroomSession.get();
    }

    public CapturedVideoStore getImageStorage() {
        return imageCache.get();
    }

    public ItemFormatter getInvitationTracker() {
        return invitationTracker.get();
    }

    public ChatRepository getChatApi() {
        return chatService.get();
    }

    public ProfileFeedSource getRatingRepository() {
        return ratingService.get();
    }

    public EventTracker getIntentHandler() {
        return intentHandler.get();
    }

    public ItemListSource getRelationshipApi() {
        return relationshipService.get();
    }

    public CompetitionAuthProvider getCompetitionAuthProvider() {
        return competitionAuthService.get();
    }

    public LeaderboardRepository getLobbyStateSource() {
        return lobbyStateService.get();
    }

    public CompetitionRepository getCompetitionProvider() {
        return competitionService.get();
    }

    public ItemCatalog getRecommendationSource() {
        return recommendationService.get();
    }

    public LeaderboardRepository getLeaderboard() {
        return leaderboardService.get();
    }

    public RetailAuthProvider getRetailAuthProvider() {
        return retailAuthService.get();
    }

    /**
     * Returns analyticsBackend's value, the same object as getAnalyticsBackend.
     */
    public EventLogger getClientInfo() {
        return analyticsBackend.get();
    }

    /**
     * Returns the scheduler provider, the same object as getSchedulerProvider.
     */
    public SchedulerProvider getSessionStore() {
        return schedulerProvider.get();
    }

    public ShellNavigator getAccountService() {
        return navigator.get();
    }

    public ItemCatalog getChatService() {
        return recommendationService.get();
    }

    /**
     * Returns kidsModeSettings' value, the same object as getKidsModeSettings.
     */
    public KidsModeSettings getAdService() {
        return kidsModeSettings.get();
    }

    public PurchaseSource getVideoService() {
        return authStateStore.get();
    }

    /**
     * Returns storeItemViewModel's value, the same object as getStoreItemModel, not
     * recommendationService.
     */
    public ItemStore getRecommendationService() {
        return storeItemViewModel.get();
    }

    public DialogPresenter getDeepLinkRouter() {
        return dialogPresenter.get();
    }

    public CompetitionRepository getSyncServiceHandle() {
        return competitionService.get();
    }

    public ISharedContentService getContentService() {
        return sharedContentService.get();
    }

    public ShareApi getLiveLinkService() {
        return shareService.get();
    }

    public MediaSourceProvider getCdnService() {
        return videoPlayerService.get();
    }

    public ContentPresenter getUploadService() {
        return invitationRepository.get();
    }

    public InlineAdPresenter getFeedService() {
        return eventTracker.get();
    }

    public LeaderboardRepository getGestureService() {
        return lobbyStateService.get();
    }

    public ActivityCallbacks getBidService() {
        return billingController.get();
    }

    public ThemeLoader getRoomStateService() {
        return taggingService.get();
    }

    public GameSessionStore getSubscriptionService() {
        return gameSessionStore.get();
    }

    public BackgroundOps getFcmService() {
        return backgroundTaskRunner.get();
    }

    public RelationshipPresenter getTrackingService() {
        return contentReporter.get();
    }

    public FriendsPresenter getStreamService() {
        return liveStateHolder.get();
    }

    public PlayroomSession getPermissionService() {
        return playroomSession.get();
    }

    public ContentImportPresenter getMapService() {
        return supportManager.get();
    }

    public GameLauncher getSyncService() {
        return syncService.get();
    }

    public ImageUploader getNotificationRegistry() {
        return sharedContentUploader.get();
    }

    public BillingController2 getLiveStreamService() {
        return mediaPlayerController.get();
    }

    public InboxPresenter getRelayService() {
        return notificationService.get();
    }

    public InvitationTracker getClockProvider() {
        return notificationStore.get();
    }

    public GameSessionManager getPollingService() {
        return gameSessionManager.get();
    }

    public ProviderStatus getLoginStateService() {
        return accountProvider.get();
    }

    public IUserDataService getItemService() {
        return userDataService.get();
    }

    public AppLifecycleHandler getSponsorService() {
        return messagingService.get();
    }

    /**
     * Delegates to getHostPlayroom, so it also returns null on non-TV devices.
     */
    public PlayroomHostContract getPlaybackService() {
        return getHostPlayroom();
    }

    public EventLogger getLogger() {
        return analyticsBackend.get();
    }

    public EventLogger getEventLogger() {
        return analyticsBackend.get();
    }

    public ShellNavigator getAnalytics() {
        return navigator.get();
    }

    public SocialPresenter getMediaUploader() {
        return precacheService.get();
    }

    public PlaylistPresenter getGcmService() {
        return profileFeedService.get();
    }

    public StringResolver getGeoService() {
        return stringResolver.get();
    }

    public CompetitionRepository getProfileService() {
        return competitionService.get();
    }

    public CapturedVideoStore getImageCache() {
        return imageCache.get();
    }

    public IErrorHandler getGlobalErrorHandler() {
        return errorHandler.get();
    }

    public ItemCatalog getUserService() {
        return recommendationService.get();
    }

    public ItemFormatter getReportService() {
        return invitationTracker.get();
    }

    public GoogleAuthProvider getGoogleAuthService() {
        return googleAuthService.get();
    }

    public FriendsPresenter getCompetitionService() {
        return liveStateHolder.get();
    }

    public AccountService getStatsService() {
        return crashReporter.get();
    }

    public PurchaseSource getRelationshipService() {
        return authStateStore.get();
    }

    public IUserDataService getProgressRepository() {
        return userDataService.get();
    }

    public ProcessingService getChatRoomService() {
        return videoOverlayService.get();
    }

    public InboxPresenter getRoomService() {
        return notificationService.get();
    }

    public PhoneNumberAuthProvider getPhoneAuthService() {
        return phoneAuthService.get();
    }

    public ShellNavigator getLobbyService() {
        return navigator.get();
    }

    public ShareApi getShareService() {
        return shareService.get();
    }

    public ShareSink getSearchService() {
        return friendsRepository.get();
    }

    public CarrierAuthController getDocomoService() {
        return docomoService.get();
    }

    public InvitationTracker getLocalStorage() {
        return notificationStore.get();
    }

    public ShellNavigator getEventService() {
        return navigator.get();
    }

    public ShareJobHandler getLoginService() {
        return backgroundShareService.get();
    }

    public StreamSource getStatusService() {
        return kioskModeService.get();
    }

    public ItemCatalog getLeaderboardRepository() {
        return recommendationService.get();
    }

    public ShellNavigator getProfileRepository() {
        return navigator.get();
    }

    public InvitationTracker getOverlayService() {
        return notificationStore.get();
    }

    public GameLauncher getRecentItemsService() {
        return syncService.get();
    }

    public MediaSourceProvider getPreviewService() {
        return videoPlayerService.get();
    }

    public GameSessionStore getDownloadService() {
        return gameSessionStore.get();
    }

    public LeaderboardRepository getInventoryService() {
        return lobbyStateService.get();
    }

    /**
     * The only getter here that returns gameSessionService directly rather than through
     * liveStateHolder or gameSessionSource.
     */
    public GameSessionService getSessionService() {
        return gameSessionService.get();
    }

    /**
     * Returns licenseService, not gameSessionService; use getSessionService for the session
     * object.
     */
    public ScreenLifecycle getGameSessionService() {
        return licenseService.get();
    }

    public FriendsPresenter getLinkService() {
        return liveStateHolder.get();
    }

    /**
     * getStreamService, getCompetitionService, getLinkService, getGameService and getApiClient all
     * return liveStateHolder's value, the gameSessionService instance.
     */
    public FriendsPresenter getGameService() {
        return liveStateHolder.get();
    }

    public FriendsPresenter getApiClient() {
        return liveStateHolder.get();
    }

    public NotificationController getPurchaseHandle() {
        return groupNotificationService.get();
    }

    public AppLifecycleHandler getSponsorClient() {
        return messagingService.get();
    }

    public ItemLoader getContentLoader() {
        return rankingDataSource.get();
    }

    public IImageLoadService getImageLoadService() {
        return imageLoader.get();
    }

    public IErrorHandler getSessionManager() {
        return errorHandler.get();
    }

    /**
     * Returns signOutService's value, the same object as getSignOutService.
     */
    public FeatureKeys getRemoteConfig() {
        return signOutService.get();
    }

    public EventLogger getInviteService() {
        return analyticsBackend.get();
    }

    public GameSessionStore getApiService() {
        return gameSessionStore.get();
    }

    public EventTracker getConfigService() {
        return intentHandler.get();
    }

    public LeaderboardRepository getRankingRepository() {
        return lobbyStateService.get();
    }

    public EventLogger getGameRepository() {
        return analyticsBackend.get();
    }

    public ProcessingService getFileDownloader() {
        return videoOverlayService.get();
    }

    /**
     * Returns the RemoteParcelableStore, the only getter for parcelableStore.
     */
    public ParcelableStore getPaymentService() {
        return parcelableStore.get();
    }

    private void doNothing() {

    }
}
