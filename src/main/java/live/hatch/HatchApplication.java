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
import app.presenter.AccountProvider;
import app.presenter.ActivityGateway;
import app.core.service.AnalyticsBackend;
import app.core.service.AppSettings;
import app.presenter.ApplicationInitializer;
import app.core.service.AuthSessionSource;
import app.core.service.AuthState;
import app.presenter.BackgroundOps;
import app.core.service.BillingController;
import app.core.service.ChatApi;
import app.core.service.CompetitionProvider;
import app.presenter.ConnectionState;
import app.presenter.ConnectivityObserver;
import app.core.service.ContextCache;
import app.core.service.CrashReporter;
import app.core.service.DeviceConfig;
import app.core.service.DeviceStore;
import app.presenter.DialogPresenter;
import app.core.service.EnvironmentService;
import app.presenter.EventTracker;
import app.core.service.FriendsSource;
import app.presenter.GameSessionSource;
import app.audio.aac.GameSessionStore;
import app.core.service.GroupNotificationBinder;
import app.core.service.GroupNotificationSource;
import app.core.service.HttpClientService;
import app.core.service.ImageStorage;
import app.presenter.IntentHandler;
import app.core.service.InvitationSource;
import app.presenter.InvitationTracker;
import app.core.service.InviteSender;
import app.presenter.ItemSource;
import app.core.service.KioskModeService;
import app.core.service.KioskStatus;
import app.core.service.Leaderboard;
import app.core.service.LicenseProvider;
import app.core.service.LiveStateHolder;
import app.presenter.LobbyStateSource;
import app.core.service.LocationResolver;
import app.presenter.MeasurementSource;
import app.core.service.MediaPlayerController;
import app.core.service.MessagingService;
import app.presenter.Muxer;
import app.core.service.NetworkService;
import app.presenter.NotificationHandler;
import app.notification.inapp.NotificationService;
import app.core.service.NotificationStore;
import app.presenter.PermissionApi;
import app.presenter.PlayroomDataSource;
import app.core.service.PlayroomGuestContract;
import app.presenter.PlayroomHostContract;
import app.presenter.PlayroomSession;
import app.core.service.PlayroomSettings;
import app.core.service.PrecacheApi;
import app.core.service.ProfileCache;
import app.core.service.ProfileFeed;
import app.core.service.RankingSource;
import app.core.service.RatingRepository;
import app.core.service.RecommendationSource;
import app.core.service.RelationshipApi;
import app.core.service.ReportApi;
import app.core.service.RequestDispatcher;
import app.presenter.SchedulerProvider;
import app.core.service.ScreenshotStore;
import app.presenter.ShareApi;
import app.presenter.ShareJobHandler;
import app.core.service.SharedContentPublisher;
import app.presenter.ShellNavigator;
import app.core.service.SignOutService;
import app.core.service.StoreItemModel;
import app.presenter.StringResolver;
import app.core.service.SupportApi;
import app.core.service.SyncCoordinator;
import app.core.service.TaggingApi;
import app.presenter.TimestampHolder;
import app.core.service.UserAccess;
import app.core.service.UserService;
import app.presenter.VersionProvider;
import app.core.service.VideoOverlay;
import app.core.service.VideoParser;
import app.core.service.VideoPlayer;
import app.auth.providers.AmazonAuthProvider;
import app.signin.auth.AuthController;
import app.signin.auth.AuthListener;
import app.auth.providers.CompetitionAuthProvider;
import app.core.service.auth.DocomoAuthProvider;
import app.auth.providers.GoogleAuthProvider;
import app.auth.providers.PhoneNumberAuthProvider;
import app.auth.providers.RetailAuthProvider;
import app.auth.providers.TestingTokenAuthProvider;
import app.audio.aac.AddressGeocoder;
import app.core.service.impl.AndroidDeviceConfig;
import app.audio.aac.AppLifecycleService;
import app.core.service.impl.AppSyncService;
import app.core.service.impl.AppVersionProvider;
import app.core.service.impl.AuthSessionTracker;
import app.audio.aac.AutoUpdatePrefs;
import app.audio.aac.BackgroundShareService;
import app.audio.aac.BackgroundTaskRunner;
import app.audio.aac.ConfirmationDialogController;
import app.audio.aac.ConnectivityMonitor;
import app.audio.aac.ContentReporter;
import app.core.service.impl.DefaultGameSessionStore;
import app.core.service.impl.DefaultMessagingService;
import app.core.service.impl.DefaultMuxer;
import app.core.service.impl.DefaultRequestDispatcher;
import app.audio.aac.DeviceStoreService;
import app.audio.aac.EnvironmentConfig;
import app.core.service.impl.FallbackErrorHandler;
import app.audio.aac.ForegroundUserDataSource;
import app.core.service.impl.FriendsRepository;
import app.audio.aac.GameRuleTracker;
import app.audio.aac.GameSessionService;
import app.audio.aac.GlobalErrorHandler;
import app.audio.aac.HttpNetworkService;
import app.core.service.impl.ImageCache;
import app.core.service.impl.ImageLoadService;
import app.audio.aac.InvitationRepository;
import app.core.service.impl.InvitationService;
import app.audio.aac.JobServiceImpl;
import app.core.service.impl.LeaderboardService;
import app.core.service.impl.LobbyStateService;
import app.core.service.impl.MatchmakingSignOutService;
import app.core.service.impl.MediaPlayerService;
import app.audio.aac.NavigationService;
import app.audio.aac.NotificationProcessor;
import app.audio.aac.PermissionManager;
import app.audio.aac.PrecacheService;
import app.audio.aac.RankingDataSource;
import app.audio.aac.RecommendationService;
import app.core.service.impl.RelationshipService;
import app.core.service.impl.RemoteUserService;
import app.audio.aac.ResourceStringProvider;
import app.audio.aac.RxSchedulerProvider;
import app.audio.aac.ScreenshotCache;
import app.core.service.impl.SdkInitializer;
import app.audio.aac.ShareService;
import app.audio.aac.SharedContentService;
import app.audio.aac.SharedContentUploader;
import app.audio.aac.SmsInviteSender;
import app.audio.aac.StoreItemViewModel;
import app.audio.aac.SupportManager;
import app.audio.aac.TaggingService;
import app.auth.providers.UserAccessChecker;
import app.audio.aac.UserDataService;
import app.audio.aac.UserProfileCache;
import app.audio.aac.UserVerificationService;
import app.audio.aac.VideoOverlayService;
import app.audio.aac.VideoPlayerService;
import app.analytics.backend.BackendAnalytics;
import app.core.service.impl.auth.AmazonAuthService;
import app.core.service.impl.auth.CompetitionAuthService;
import app.core.service.impl.auth.GoogleAuthService;
import app.core.service.impl.auth.PhoneNumberAuthService;
import app.core.service.impl.auth.RetailAuthService;
import app.core.service.impl.auth.TestingTokenAuthService;
import app.core.service.impl.auth.UserDataAuthListener;
import live.hatch.billing.samsung.BillingSelector;
import app.core.service.impl.cache.RequestContextCache;
import app.competition.CompetitionService;
import app.profile.feed.ProfileFeedService;
import app.core.service.impl.intent.NavigationIntentHandler;
import kiosk.DisabledKioskModeService;
import app.core.service.impl.kiosk.KioskModeStatus;
import app.core.service.impl.kiosk.NoOpBillingController;
import app.core.service.impl.kiosk.NoOpConnectivityObserver;
import app.core.service.impl.kiosk.NoOpMediaPlayer;
import app.core.service.impl.kiosk.NoOpMessagingService;
import kiosk.NoOpNotificationService;
import kiosk.RetailKioskModeService;
import app.lobby.ProviderLobbyRepository;
import app.notification.inapp.InAppNotificationStore;
import app.core.service.impl.notification.PushNotificationService;
import app.core.service.impl.playroom.GuestPlayroomController;
import app.playroom.HostPlayroomController;
import app.playroom.PlayroomPrefs;
import app.core.service.impl.playroom.PlayroomSessionController;
import app.core.service.impl.rating.RatingService;
import app.core.service.impl.session.AuthStateStore;
import app.core.service.impl.session.DefaultHttpClientService;
import app.social.ChatService;
import app.social.GroupNotificationService;
import app.core.service.impl.social.SessionCrashReporter;
import app.socket.GeneralWebSocketHandler;
import app.core.service.impl.tracking.EventTrackerFactory;
import app.core.service.impl.warmup.CacheWarmer;
import app.core.service.messaging.InAppMessaging;
import app.util.BuildEnvironment;
import app.util.CacheUtils;
import app.util.DeviceInfo;
import app.util.UpdateFilter;
import app.refcount.RefCountContext;

import rx.functions.Action2;

/**
 * Application that holds every app-wide service as a LazyValue field. Nothing is built when the
 * object is created. Each value is constructed on its first get(), which calls get() on the values
 * it depends on, so construction order follows access order, not field order. A value whose chain
 * leads back to itself must move that get() into a callback, as createSignOutHandler and the
 * interceptor callbacks do.
 */
public class HatchApplication extends Application {

    public static final String TAG = "HatchApplication";

    /**
     * Static, so every instance and every caller of getGlobalImageLoader share one loader. It is
     * built without a context, so it can be fetched before any Application instance exists.
     */
    public static final LazyValue<IImageLoadService> imageLoader =
            new LazyValue<>(ImageLoadService::new);

    public final LazyValue<SchedulerProvider> schedulerProvider =
            new LazyValue<>(RxSchedulerProvider::new);

    public final LazyValue<IErrorHandler> errorHandler =
            new LazyValue<>(() -> new GlobalErrorHandler(this));

    public final LazyValue<ContextCache> contextCache =
            new LazyValue<>(() -> new RequestContextCache(getAppContext()));

    public final LazyValue<VersionProvider> versionProvider =
            new LazyValue<>(() -> new AppVersionProvider(getAppContext()));

    public final LazyValue<TimestampHolder> autoUpdatePrefs =
            new LazyValue<>(() -> new AutoUpdatePrefs(getAppContext()));

    public final LazyValue<EnvironmentService> environmentService =
            new LazyValue<>(() -> new EnvironmentConfig(getAppContext()));

    /**
     * Gets the application itself plus the scheduler provider. Values that need appSettings
     * therefore also build schedulerProvider on first use.
     */
    public final LazyValue<AppSettings> appSettings =
            new LazyValue<>(() -> new AppLifecycleService(this, schedulerProvider.get()));

    public final LazyValue<DeviceConfig> deviceConfig =
            new LazyValue<>(() -> new AndroidDeviceConfig(getAppContext()));

    /**
     * The first get() here also builds deviceConfig, environmentService and contextCache, because
     * createHttpInterceptors reads contextCache immediately. Carrier and SIM values are read once
     * at that point, so the interceptors never see later changes during the same process.
     */
    public final LazyValue<NetworkService> networkService =
            new LazyValue<>(() -> new HttpNetworkService(getAppContext(),
                    environmentService.get().getEnvironmentName(),
                    createHttpInterceptors(deviceConfig.get()), createDefaultInterceptors()));

    public final LazyValue<HttpClientService> httpClientService =
            new LazyValue<>(() -> new DefaultHttpClientService(this, deviceConfig.get()));

    public final LazyValue<ApplicationInitializer> sdkInitializer =
            new LazyValue<>(() -> new SdkInitializer(getAppContext()));

    /**
     * The sign-out handler is created here, but it only calls signOutService, sdkInitializer and
     * navigator when it runs. signOutService and navigator both need authenticationService, so
     * resolving them now would re-enter this value while it is still being built.
     */
    public final LazyValue<AuthController> authenticationService =
            new LazyValue<>(() -> {
                return new AuthenticationService(getAppContext(),
                        networkService.get(), appSettings.get(), versionProvider.get(),
                        httpClientService.get(), schedulerProvider.get(),
                        createSignOutHandler());
            });

    public final LazyValue<AuthSessionSource> authSessionSource =
            new LazyValue<>(() -> new AuthSessionTracker(authenticationService.get(), schedulerProvider.get()));

    public final LazyValue<UserService> userService =
            new LazyValue<>(() -> new RemoteUserService(getAppContext(), appSettings.get(),
                    authSessionSource.get(), schedulerProvider.get()));

    public final LazyValue<CompetitionProvider> competitionService =
            new LazyValue<>(() -> new CompetitionService(
                    getAppContext(),
                    userService.get(),
                    networkService.get(),
                    authenticationService.get()));

    public final LazyValue<ShellNavigator> navigator =
            new LazyValue<>(() -> {
                return new NavigationService(this, authenticationService.get(), appSettings.get(),
                    versionProvider.get(), competitionService.get(), schedulerProvider.get());
            });

    public final LazyValue<RequestDispatcher> requestDispatcher =
            new LazyValue<>(() -> new DefaultRequestDispatcher(getAppContext()));

    public final LazyValue<SignOutService> signOutService =
            new LazyValue<>(() -> new MatchmakingSignOutService(this, appSettings.get(), navigator.get(),
                    schedulerProvider.get()));

    public final LazyValue<AccountProvider> accountProvider =
            new LazyValue<>(() ->
                    new ProviderLobbyRepository(authenticationService.get(), networkService.get(),
                    userService.get())
            );

    public final LazyValue<TestingTokenAuthProvider> testingTokenAuthService =
            new LazyValue<>(() -> new TestingTokenAuthService(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    /**
     * The device type is "TV" on TV devices and "MOBILE" on all others. The device id and
     * environment name are read once, when this value is first built.
     */
    public final LazyValue<AnalyticsBackend> analyticsBackend =
            new LazyValue<>(() -> new BackendAnalytics(
                    getAppContext(),
                    authenticationService.get(),
                    networkService.get(),
                    appSettings.get(),
                    versionProvider.get(),
                    schedulerProvider.get(),
                    environmentService.get().getEnvironmentName(),
                    "1.25.0",
                    "live.hatch",
                    deviceConfig.get().getDeviceId(),
                    DeviceInfo.isTv(getAppContext()) ? "TV" : "MOBILE"));

    /**
     * Separate from errorHandler. getErrorHandler and getErrorHandlerInstance both return
     * errorHandler; only getFallbackErrorHandler returns this one.
     */
    public final LazyValue<IErrorHandler> fallbackErrorHandler =
            new LazyValue<>(() ->
                    new FallbackErrorHandler(getAppContext(), navigator.get(), analyticsBackend.get(),
                            authenticationService.get())
            );

    public final LazyValue<ConnectionState> webSocketHandler =
            new LazyValue<>(() ->
                    new GeneralWebSocketHandler(authenticationService.get(), environmentService.get(),
                        appSettings.get(), networkService.get(), schedulerProvider.get())
            );

    public final LazyValue<IUserDataService> userDataService =
            new LazyValue<>(() -> {
                return new UserDataService(getAppContext(), networkService.get(),
                    authenticationService.get(), userService.get(), errorHandler.get(),
                    navigator.get(), appSettings.get(), schedulerProvider.get());
            });

    public final LazyValue<AuthState> authStateStore =
            new LazyValue<>(() -> {
                return new AuthStateStore(authenticationService.get(),
                    userService.get(), networkService.get(), appSettings.get(),
                    analyticsBackend.get(), httpClientService.get(), schedulerProvider.get());
            });

    public final LazyValue<ItemSource> cacheWarmer =
            new LazyValue<>(() -> new CacheWarmer(userService.get(), networkService.get(),
                    authenticationService.get()));

    public final LazyValue<DialogPresenter> dialogPresenter =
            new LazyValue<>(() -> {
                return new ConfirmationDialogController(getAppContext(), this, navigator.get());
            });

    /**
     * Kiosk mode is checked once, when the value is first built. notificationService,
     * billingController, connectivityMonitor and messagingService follow the same pattern and get
     * no-op implementations in kiosk mode.
     */
    public final LazyValue<MediaPlayerController> mediaPlayerController =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpMediaPlayer()
                    : new MediaPlayerService(getAppContext(), userDataService.get(), competitionService.get()));

    public final LazyValue<RecommendationSource> recommendationService =
            new LazyValue<>(() -> {
                return new RecommendationService(getAppContext(), authenticationService.get(),
                    networkService.get(), userService.get(), userDataService.get(),
                    schedulerProvider.get());
            });

    public final LazyValue<EventTracker> eventTracker =
            new LazyValue<>(() -> EventTrackerFactory.create(getAppContext(), userDataService.get(),
                    appSettings.get(), analyticsBackend.get(), schedulerProvider.get()));

    public final LazyValue<PlayroomSettings> playroomPrefs =
            new LazyValue<>(() -> new PlayroomPrefs(this));

    public final LazyValue<LicenseProvider> licenseService =
            new LazyValue<>(() -> {
                return new LicenseService(getAppContext(), appSettings.get());
            });

    public final LazyValue<ImageStorage> imageCache =
            new LazyValue<>(() -> {
                return new ImageCache(getAppContext());
            });

    public final LazyValue<GameSessionService> gameSessionService =
            new LazyValue<>(() -> {
                return new GameSessionService(getAppContext(), networkService.get(),
                    authenticationService.get(), recommendationService.get(), userService.get(),
                    deviceConfig.get(), analyticsBackend.get(), userDataService.get(),
                    competitionService.get(), contextCache.get(), schedulerProvider.get());
            });

    // Shares the game session service instance
    public final LazyValue<LiveStateHolder> liveStateHolder =
            new LazyValue<>(gameSessionService::get);

    /**
     * liveStateHolder.get() builds gameSessionService. This value therefore also pulls in
     * recommendation, user data, competition and analytics services.
     */
    public final LazyValue<GameSessionManager> gameSessionManager =
            new LazyValue<>(() -> {
                return new GameSessionController(getAppContext(), liveStateHolder.get(),
                    recommendationService.get());
            });

    // Shares the game session service instance
    public final LazyValue<GameSessionSource> gameSessionSource =
            new LazyValue<>(gameSessionService::get);

    public final LazyValue<PermissionApi> permissionManager =
            new LazyValue<>(() -> {
                return new PermissionManager(appSettings.get(), analyticsBackend.get());
            });

    public final LazyValue<ActivityGateway> activityGateway =
            new LazyValue<>(() -> new ActivityLifecycleGateway(this));

    public final LazyValue<InvitationTracker> invitationTracker =
            new LazyValue<>(() -> new InvitationService(getAppContext(), authenticationService.get(),
                    networkService.get(), userService.get(), schedulerProvider.get()));

    public final LazyValue<FriendsSource> friendsRepository =
            new LazyValue<>(() -> new FriendsRepository(authenticationService.get(), networkService.get(),
                    userService.get(), userDataService.get()));

    public final LazyValue<GameSessionStore> gameSessionStore =
            new LazyValue<>(() -> {
                return new DefaultGameSessionStore(getAppContext(), appSettings.get(),
                    liveStateHolder.get(), activityGateway.get(), imageCache.get(),
                    permissionManager.get(), signOutService.get(), navigator.get(),
                    invitationTracker.get(), eventTracker.get(), recommendationService.get(),
                    contextCache.get());
            });

    public final LazyValue<GameRuleTracker> gameRuleTracker =
            new LazyValue<>(() -> {
                return new GameRuleTracker(authStateStore.get(), navigator.get(), getAppContext());
            });

    public final LazyValue<CrashReporter> crashReporter =
            new LazyValue<>(this::createCrashReporter);

    public final LazyValue<SyncCoordinator> syncService =
            new LazyValue<>(() -> new AppSyncService(getAppContext(), userDataService.get(),
                    eventTracker.get(), gameSessionStore.get(), liveStateHolder.get(),
                    crashReporter.get(), gameSessionManager.get(), errorHandler.get(),
                    appSettings.get(), authenticationService.get(), mediaPlayerController.get(),
                    competitionService.get(), analyticsBackend.get(), schedulerProvider.get()));

    public final LazyValue<UpdateFilter> updateFilter =
            new LazyValue<>(UpdateFilter::new);

    public final LazyValue<PlayroomSession> playroomSession =
            new LazyValue<>(() ->
                    new PlayroomSessionController(DeviceInfo.isTv(getAppContext()), updateFilter.get(),
                        authenticationService.get(), environmentService.get(), appSettings.get(),
                        networkService.get(), schedulerProvider.get())
            );

    public final LazyValue<PlayroomHostContract> hostPlayroom =
            new LazyValue<>(() ->
                    new HostPlayroomController(authenticationService.get(), userService.get(),
                        networkService.get(), environmentService.get(), playroomPrefs.get(),
                        gameSessionStore.get(), errorHandler.get(), playroomSession.get(),
                        schedulerProvider.get())
            );

    public final LazyValue<PlayroomGuestContract> guestPlayroom =
            new LazyValue<>(() ->
                    new GuestPlayroomController(authenticationService.get(), userService.get(),
                        networkService.get(), environmentService.get(), playroomSession.get(),
                        appSettings.get(), errorHandler.get())
            );

    /**
     * TV devices act as the playroom host and all others as guests. Only the chosen controller is
     * built through this value, so the other one's dependencies are not created here.
     */
    public final LazyValue<PlayroomDataSource> playroomDataSource =
            new LazyValue<>(() ->
                    DeviceInfo.isTv(getAppContext())
                        ? (PlayroomDataSource) hostPlayroom.get()
                        : (PlayroomDataSource) guestPlayroom.get()
            );

    public final LazyValue<RankingSource> rankingDataSource =
            new LazyValue<>(() -> {
                return new RankingDataSource(authenticationService.get(), userService.get(),
                    networkService.get(), environmentService.get());
            });

    public final LazyValue<ISharedContentService> sharedContentService =
            new LazyValue<>(() ->
                    new SharedContentService(networkService.get(), authenticationService.get(),
                        userService.get(), userDataService.get(), schedulerProvider.get())
            );

    public final LazyValue<SharedContentPublisher> sharedContentUploader =
            new LazyValue<>(() ->
                new SharedContentUploader(getAppContext(), sharedContentService.get(), schedulerProvider.get())
            );

    public final LazyValue<ShareApi> shareService =
            new LazyValue<>(() ->
                    new ShareService(getAppContext(), appSettings.get(), navigator.get(),
                        networkService.get(), analyticsBackend.get(), schedulerProvider.get())
            );

    public final LazyValue<Muxer> muxer =
            new LazyValue<>(DefaultMuxer::new);

    public final LazyValue<VideoParser> videoParser =
            new LazyValue<>(() -> new VideoParserService(muxer.get(), imageCache.get()));

    public final LazyValue<VideoOverlay> videoOverlayService =
            new LazyValue<>(() ->
                new VideoOverlayService(getAppContext(), videoParser.get(), imageCache.get(),
                        schedulerProvider.get())
            );

    public final LazyValue<ProfileCache> profileCache =
            new LazyValue<>(() ->
                    new UserProfileCache(getAppContext(), userDataService.get())
            );

    public final LazyValue<IUserVerificationService> verificationService =
            new LazyValue<>(() -> {
                // The third argument is true for every non-debug build and false in debug builds.
                return new UserVerificationService(getAppContext(), createSinchConfig(),
                    !DebugFlags.isDebugBuild(), permissionManager.get(), authenticationService.get(),
                    analyticsBackend.get(), profileCache.get(), httpClientService.get(),
                    schedulerProvider.get());
            });

    public final LazyValue<DeviceStore> deviceStore =
            new LazyValue<>(() -> new DeviceStoreService(getAppContext(), appSettings.get()));

    public final LazyValue<InviteSender> inviteSender =
            new LazyValue<>(() ->
                    new SmsInviteSender(getAppContext())
            );

    public final LazyValue<IJobService> jobService =
            new LazyValue<>(() ->
                    new JobServiceImpl(getAppContext(), networkService.get())
            );

    public final LazyValue<ShareJobHandler> backgroundShareService =
            new LazyValue<>(() ->
                    new BackgroundShareService(getAppContext(), jobService.get(),
                    videoOverlayService.get(), sharedContentUploader.get(), sharedContentService.get(),
                    errorHandler.get(), schedulerProvider.get())
            );

    public final LazyValue<TaggingApi> taggingService =
            new LazyValue<>(() ->
                    new TaggingService(getAppContext(), authenticationService.get(), userService.get(),
                        networkService.get(), navigator.get(), analyticsBackend.get())
            );

    public final LazyValue<NotificationHandler> notificationProcessor =
            new LazyValue<>(() ->
                new NotificationProcessor(userDataService.get(), sharedContentService.get())
            );

    public final LazyValue<NotificationStore> notificationStore =
            new LazyValue<>(() -> new InAppNotificationStore());

    public final LazyValue<GroupNotificationSource> groupNotificationService =
            new LazyValue<>(() -> {
                return new GroupNotificationService(getAppContext(), crashReporter.get(),
                    networkService.get(), navigator.get(), notificationStore.get(),
                    contextCache.get(), gameSessionSource.get(), schedulerProvider.get());
            });

    public final LazyValue<NotificationService> notificationService =
            new LazyValue<>(() -> {
                if (DebugFlags.isKioskMode()) {
                    return new NoOpNotificationService();
                }
                return new PushNotificationService(getAppContext(), appSettings.get(),
                    authenticationService.get(), userService.get(), networkService.get(),
                    navigator.get(), profileCache.get(), imageLoader.get(),
                    liveStateHolder.get(), taggingService.get(), notificationProcessor.get(),
                    analyticsBackend.get(), groupNotificationService.get(), contextCache.get(),
                    notificationStore.get(), schedulerProvider.get());
            });

    public final LazyValue<BillingController> billingController =
            new LazyValue<>(() -> {
                if (DebugFlags.isKioskMode()) {
                    return new NoOpBillingController();
                }
                return new BillingSelector(getAppContext(), userService.get(), networkService.get(),
                    authenticationService.get(), environmentService.get(), userDataService.get(),
                    authStateStore.get(), dialogPresenter.get(), analyticsBackend.get(), errorHandler.get(),
                    navigator.get(), signOutService.get(), mediaPlayerController.get(),
                    appSettings.get(), notificationService.get(), schedulerProvider.get());
            });

    public final LazyValue<ScreenshotStore> screenshotCache =
            new LazyValue<>(() -> new ScreenshotCache(getAppContext(), schedulerProvider.get()));

    public final LazyValue<ReportApi> contentReporter =
            new LazyValue<>(() -> new ContentReporter(getAppContext(), userService.get(),
                    networkService.get(), authenticationService.get(), userDataService.get()));

    public final LazyValue<BackgroundOps> backgroundTaskRunner =
            new LazyValue<>(() -> new BackgroundTaskRunner(this, errorHandler.get()));

    public final LazyValue<InvitationSource> invitationRepository =
            new LazyValue<>(() ->
                    new InvitationRepository(inviteSender.get(), networkService.get(),
                    userService.get(), authenticationService.get(), contentReporter.get(),
                    schedulerProvider.get())
            );

    public final LazyValue<PrecacheApi> precacheService =
            new LazyValue<>(() ->
                    new PrecacheService(getAppContext(), networkService.get(),
                        authenticationService.get(), userService.get(), schedulerProvider.get())
            );

    public final LazyValue<VideoPlayer> videoPlayerService =
            new LazyValue<>(() -> {
                return new VideoPlayerService(getAppContext(), null);
            });

    public final LazyValue<ChatApi> chatService =
            new LazyValue<>(() -> {
                return new ChatService(authenticationService.get(), userService.get(),
                    networkService.get(), userDataService.get());
            });

    public final LazyValue<SupportApi> supportManager =
            new LazyValue<>(() -> new SupportManager(getAppContext(), networkService.get(),
                    authenticationService.get(), userService.get(), navigator.get(),
                    analyticsBackend.get(), userDataService.get(), schedulerProvider.get()));

    public final LazyValue<LobbyStateSource> lobbyStateService =
            new LazyValue<>(() -> new LobbyStateService(userService.get(), networkService.get(),
                    authenticationService.get(), environmentService.get(), userDataService.get(),
                    schedulerProvider.get()));

    public final LazyValue<ProfileFeed> profileFeedService =
            new LazyValue<>(() ->
                    new ProfileFeedService(getAppContext(), recommendationService.get(), syncService.get(),
                    environmentService.get(), analyticsBackend.get())
            );

    public final LazyValue<ConnectivityObserver> connectivityMonitor =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpConnectivityObserver()
                    : new ConnectivityMonitor(getAppContext(), deviceConfig.get(), navigator.get(),
                        signOutService.get(), appSettings.get(), authStateStore.get(),
                        schedulerProvider.get()));

    public final LazyValue<AuthListener> authListener =
            new LazyValue<>(() -> new UserDataAuthListener(userDataService.get(), authStateStore.get()));

    public final LazyValue<DocomoAuthProvider> docomoService =
            new LazyValue<>(() -> new DocomoAuthenticationService(getAppContext(), networkService.get(),
                    authenticationService.get(), environmentService.get(), navigator.get(),
                    authListener.get(), httpClientService.get(), schedulerProvider.get()));

    public final LazyValue<KioskStatus> kioskStatus =
            new LazyValue<>(() -> new KioskModeStatus());

    public final LazyValue<RetailAuthProvider> retailAuthService =
            new LazyValue<>(() -> new RetailAuthService(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    /**
     * The check is inverted compared with the other kiosk values. Outside kiosk mode this returns
     * the disabled service; only in kiosk mode is retailAuthService built.
     */
    public final LazyValue<KioskModeService> kioskModeService =
            new LazyValue<>(() -> {
                if (!DebugFlags.isKioskMode()) {
                    return new DisabledKioskModeService(getAppContext());
                }
                return new RetailKioskModeService(getAppContext(), retailAuthService.get());
            });

    public final LazyValue<PhoneNumberAuthProvider> phoneAuthService =
            new LazyValue<>(() ->
                    new PhoneNumberAuthService(getAppContext(), authenticationService.get(),
                        httpClientService.get())
            );

    public final LazyValue<GoogleAuthProvider> googleAuthService =
            new LazyValue<>(() -> new GoogleAuthService(getAppContext(), authenticationService.get(),
                    httpClientService.get(), appSettings.get()));

    public final LazyValue<AmazonAuthProvider> amazonAuthService =
            new LazyValue<>(() -> new AmazonAuthService(getAppContext(), authenticationService.get(),
                    httpClientService.get()));

    public final LazyValue<RelationshipApi> relationshipService =
            new LazyValue<>(() -> new RelationshipService(userService.get(), networkService.get()));

    public final LazyValue<UserAccess> userAccessChecker =
            new LazyValue<>(() -> new UserAccessChecker(userDataService.get()));

    public final LazyValue<CompetitionAuthProvider> competitionAuthService =
            new LazyValue<>(() -> new CompetitionAuthService(getAppContext(),
                    authenticationService.get(), httpClientService.get()));

    public final LazyValue<LocationResolver> addressGeocoder =
            new LazyValue<>(() ->
                new AddressGeocoder(getAppContext())
            );

    public final LazyValue<MeasurementSource> foregroundUserDataSource =
            new LazyValue<>(() -> {
                return new ForegroundUserDataSource(networkService.get(), authenticationService.get(),
                    requestDispatcher.get(), appSettings.get(),
                    userDataService.get(), schedulerProvider.get());
            });

    public final LazyValue<MessagingService> messagingService =
            new LazyValue<>(() -> DebugFlags.isKioskMode()
                    ? new NoOpMessagingService()
                    : new DefaultMessagingService(getAppContext(), userDataService.get(),
                        networkService.get(), authenticationService.get(), appSettings.get(),
                        foregroundUserDataSource.get(), authStateStore.get(), schedulerProvider.get()));

    public final LazyValue<IntentHandler> intentHandler =
            new LazyValue<>(() -> new NavigationIntentHandler(getAppContext(), navigator.get(),
                    networkService.get()));

    public final LazyValue<Leaderboard> leaderboardService =
            new LazyValue<>(() -> new LeaderboardService(authenticationService.get(), userService.get(),
                    networkService.get()));

    public final LazyValue<StringResolver> stringResolver =
            new LazyValue<>(() -> {
                return new ResourceStringProvider(getAppContext());
            });

    public final LazyValue<RatingRepository> ratingService =
            new LazyValue<>(() -> new RatingService(authenticationService.get(), networkService.get(),
                    userService.get()));

    /**
     * Gets a new ResourceStringProvider of its own rather than the shared stringResolver value.
     * The error handler comes through getErrorHandler(), which is the errorHandler value.
     */
    public final LazyValue<StoreItemModel> storeItemViewModel =
            new LazyValue<>(() ->
                    new StoreItemViewModel(syncService.get(), navigator.get(),
                    connectivityMonitor.get(), authStateStore.get(), userDataService.get(),
                    crashReporter.get(), liveStateHolder.get(), dialogPresenter.get(),
                    competitionService.get(), recommendationService.get(), getErrorHandler(),
                    new ResourceStringProvider(getAppContext()), schedulerProvider.get(),
                    DeviceInfo.isTv(getAppContext()))
            );

    public boolean trackingStarted = false;

    public final LazyValue<SearchComponent> searchComponent =
            new LazyValue<>(() ->
                    new SearchComponentImpl(this, buildSearchApi())
            );

    private Context getAppContext() {
        return getApplicationContext();
    }

    /**
     * Called from the searchComponent value on its first get(). The client given to createRetrofit
     * is the authorized one from authenticationService, not the plain client from networkService.
     */
    private SearchApi buildSearchApi() {
        r.a0 httpClient = networkService.get().getHttpClient();
        r.a0 authorizedClient = authenticationService.get().authorizeClient(httpClient);
        return networkService.get().createRetrofit(authorizedClient).b(SearchApi.class);
    }

    public static IImageLoadService getGlobalImageLoader() {
        return imageLoader.get();
    }

    /**
     * Only contextCache is resolved while this list is built. autoUpdatePrefs and navigator are
     * read inside the callbacks. That matters because navigator needs authenticationService, which
     * needs networkService, the value this list is being built for.
     */
    private List<r.x> createHttpInterceptors(DeviceConfig config) {

        final String carrierCountry = config.getCarrierCountry();
        final String simMcc = config.getSimMcc();
        final String simMnc = config.getSimMnc();
        final String networkMcc = config.getNetworkMcc();
        final String networkMnc = config.getNetworkMnc();

        final String platform = DeviceInfo.isTv(this) ? "android-tv" : "android";
        final String deviceType = DeviceInfo.getDeviceType(this);

        // Arrays.asList returns a fixed-size list. Entries can be replaced, but add() or remove()
        // throws UnsupportedOperationException. Interceptors are handed over in the order listed,
        // with the contextCache one first.
        return Arrays.asList(new r.x[]{

                contextCache.get().createInterceptor(),

                new ClientHeaders(
                        this,
                        platform,
                        deviceType,
                        "live.hatch",
                        BuildEnvironment.getBuildFlavor()),

                new VersionHeaders(
                        682,
                        () -> {
                            // The stored timestamp is cleared before the activity finishes. Both
                            // steps run only when VersionHeaders invokes the callback.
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
     * Returned as a growable ArrayList, unlike the fixed-size list from createHttpInterceptors.
     * The capacity of 10 only presizes it; it holds one entry.
     */
    private List<r.x> createDefaultInterceptors() {
        final ArrayList<r.x> interceptors = new ArrayList<>(10);
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    /**
     * Keep every get() inside the lambda; authenticationService builds this handler during its own
     * construction. Each call runs three steps in order: show matchmaking, reset the SDK
     * initializer, then give the navigator the signed-out flag and reason.
     */
    private Action2<Boolean, SignOutReason> createSignOutHandler() {
        return (signedOut, reason) -> {
            signOutService.get().showMatchmaking();
            sdkInitializer.get().reset();
            navigator.get().onSignOutChanged(signedOut, reason);
        };
    }

    /**
     * LOCAL and TEST share the testing key and endpoint, and STAGE has its own. Any other state
     * falls through to the production values, including states added later.
     */
    private Config createSinchConfig() {

        final String sinchAppKey;
        final String sinchEndpoint;

        // Reading the state builds environmentService if nothing has built it yet.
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

    public HttpClientService getHttpClientService() {
        return httpClientService.get();
    }

    public ConnectivityObserver getConnectivityObserver() {
        return connectivityMonitor.get();
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider.get();
    }

    public ReportApi getReportApi() {
        return contentReporter.get();
    }

    public ScreenshotStore getScreenshotStore() {
        return screenshotCache.get();
    }

    public PrecacheApi getPrecacheApi() {
        return precacheService.get();
    }

    public SearchComponent getSearchComponent() {
        return searchComponent.get();
    }

    public ApplicationInitializer getSdkInitializer() {
        return sdkInitializer.get();
    }

    public SharedContentPublisher getSharedContentPublisher() {
        return sharedContentUploader.get();
    }

    public VersionProvider getVersionProvider() {
        return versionProvider.get();
    }

    public ISharedContentService getSharedContentService() {
        return sharedContentService.get();
    }

    public DocomoAuthProvider getDocomoAuthProvider() {
        return docomoService.get();
    }

    public SupportApi getSupportApi() {
        return supportManager.get();
    }

    public EnvironmentService getEnvironmentService() {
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

    public InAppMessaging getInAppMessaging() {
        return messagingService.get();
    }

    public TaggingApi getTaggingApi() {
        return taggingService.get();
    }

    public ShareApi getShareApi() {
        return shareService.get();
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig.get();
    }

    public CrashReporter createCrashReporter() {
        return new SessionCrashReporter();
    }

    public FriendsSource getFriendsSource() {
        return friendsRepository.get();
    }

    public TestingTokenAuthProvider getTestingTokenAuthProvider() {
        return testingTokenAuthService.get();
    }

    public SignOutService getSignOutService() {
        return signOutService.get();
    }

    public ProfileCache getProfileCache() {
        return profileCache.get();
    }

    public StoreItemModel getStoreItemModel() {
        return storeItemViewModel.get();
    }

    public IUserDataService getUserDataService() {
        return userDataService.get();
    }

    public ProfileFeed getProfileFeed() {
        return profileFeedService.get();
    }

    public CrashReporter getCrashReporter() {
        return crashReporter.get();
    }

    public GameSessionManager getGameSessionManager() {
        return gameSessionManager.get();
    }

    public InvitationSource getInvitationSource() {
        return invitationRepository.get();
    }

    public LiveStateHolder getLiveStateHolder() {
        return liveStateHolder.get();
    }

    public IUserVerificationService getVerificationService() {
        return verificationService.get();
    }

    public LocationResolver getLocationResolver() {
        return addressGeocoder.get();
    }

    public VideoOverlay getVideoOverlay() {
        return videoOverlayService.get();
    }

    public IErrorHandler getErrorHandlerInstance() {
        return errorHandler.get();
    }

    public VideoParser getVideoParser() {
        return videoParser.get();
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayerService.get();
    }

    public GoogleAuthProvider getGoogleAuthProvider() {
        return googleAuthService.get();
    }

    public ActivityGateway getActivityGateway() {
        return activityGateway.get();
    }

    public DeviceStore getDeviceStore() {
        return deviceStore.get();
    }

    public UserAccess getUserAccess() {
        return userAccessChecker.get();
    }

    public GroupNotificationSource getGroupNotificationSource() {
        return groupNotificationService.get();
    }

    /**
     * Starts the long-running services. Cache cleanup runs on every call. Everything after the
     * trackingStarted check runs at most once per application instance. The flag is set before the
     * work, so if a later step throws, further calls don't retry the steps that were left.
     */
    public void startServices() {

        CacheUtils.cleanOldCaches(getAppContext());

        if (trackingStarted) {
            return;
        }
        trackingStarted = true;

        // In kiosk mode none of this is set up: messaging, attribution tracking, auth providers
        // and the auth listener.
        if (!DebugFlags.isKioskMode()) {
            initMessaging();

            String afDevKey = getString(R.string.config_appslyer_key);
            AppsFlyerLib.getInstance().startTracking(this, afDevKey);

            // Only these four provider types are registered with the controller. The retail,
            // competition and testing-token providers are built only through their own getters.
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

            // Outside kiosk mode only. In kiosk mode notificationService is
            // NoOpNotificationService and gets no user data service.
            notificationService.get().setUserDataService(getUserDataService());
        }

        // gameSessionStore.get() pulls in a large part of the graph on first use: navigator,
        // permissions, sign-out, invitations, event tracking and recommendations.
        ShellNavigator shell = navigator.get();
        shell.showFeature(analyticsBackend.get());
        shell.showPurchaseFlow(gameSessionStore.get());

        if (!DebugFlags.isKioskMode()) {
            // Outside kiosk mode, every fresh start cancels all pending jobs, so none scheduled by
            // an earlier run survive it.
            backgroundShareService.get().onExportDone();
            jobService.get().cancelAll();
        }
        // Created eagerly
        profileCache.get();
        // No further call is made on it. Building it now resolves authStateStore and navigator at
        // start-up rather than on first use.
        gameRuleTracker.get();

        mediaPlayerController.get().start();
        invitationTracker.get().start();
        connectivityMonitor.get().start();
        // On TV the session connects to the host controller, elsewhere to the guest controller;
        // see playroomDataSource.
        playroomSession.get().connectPlayroom(playroomDataSource.get());
        foregroundUserDataSource.get().start();

        // Every consumer gets the same handler before connection.start() at the end of this block.
        // New consumers belong above that call.
        ConnectionState connection = webSocketHandler.get();
        liveStateHolder.get().onResult(connection);
        lobbyStateService.get().onResult(connection);
        notificationService.get().onResult(connection);
        crashReporter.get().onResult(connection);
        chatService.get().onResult(connection);
        // In kiosk mode notificationService is NoOpNotificationService, so group notifications are
        // bound to that.
        groupNotificationService.get().bindScreen(connection, notificationService.get());
        connection.start();

        // Runs after connection.start(). It forces syncService, whose first get() builds a long
        // chain including gameSessionStore, gameSessionManager and mediaPlayerController.
        crashReporter.get().attachProfile(appSettings.get(), syncService.get());
        // In kiosk mode this is NoOpBillingController, so initialize() reaches no billing backend.
        billingController.get().initialize();

        doNothing();

        // ViewPump.init sets a process-wide ViewPump. On TV, every inflated text view that names
        // no font of its own gets the default font configured here.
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

        // Runs on every device type, and in kiosk mode too.
        MobileAds.initialize(this);
    }

    public KioskStatus getKioskStatus() {
        return kioskStatus.get();
    }

    public void initMessaging() {
        messagingService.get().initialize(this);
    }

    /**
     * Returns null on non-TV devices, so callers must check. getGuestPlayroom is the mirror case.
     */
    public PlayroomHostContract getHostPlayroom() {
        // DeviceInfo.isTv is checked on every call, not cached with the value.
        return DeviceInfo.isTv(getAppContext()) ? hostPlayroom.get() : null;
    }

    public IImageLoadService getImageLoader() {
        return imageLoader.get();
    }

    public NotificationStore getNotificationStore() {
        return notificationStore.get();
    }

    public UpdateFilter getUpdateFilter() {
        return updateFilter.get();
    }

    public KioskModeService getKioskModeService() {
        return kioskModeService.get();
    }

    public MeasurementSource getMeasurementSource() {
        return foregroundUserDataSource.get();
    }

    /**
     * Debug aid that runs only when the "leakTest" flag is on. Every LazyValue field, including
     * the static imageLoader, is fetched through get(). Values never used so far are therefore
     * created here just to be destroyed. Only values implementing Destroyable get destroy(). The
     * first exception stops the loop and skips the leak dumps; it is only logged.
     */
    public void runLeakTest() {
        if (!DebugFlags.isFlagEnabled("leakTest")) {
            return;
        }

        try {
            Field[] declaredFields = HatchApplication.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (LazyValue.class.isAssignableFrom(field.getType())) {
                    // For the static imageLoader field, field.get ignores the instance argument.
                    Object obj = ((LazyValue) field.get(this)).get();
                    if (obj instanceof Destroyable) {
                        ((Destroyable) obj).destroy();
                    }
                }
            }
            // The leak dumps run only after every destroy() call has returned.
            SubscriptionContext.logLeaks();
            SubscriptionContext.logNonDestroyed();
            RefCountContext.dumpLeaks();
        } catch (Exception e) {
            Log.e(TAG, "Could not finish leak test", e);
        }
    }

    public MessagingService getMessagingService() {
        return messagingService.get();
    }

    public EventTracker getEventTracker() {
        return eventTracker.get();
    }

    public LicenseProvider getLicenseService() {
        return licenseService.get();
    }

    public AmazonAuthProvider getAmazonAuthProvider() {
        return amazonAuthService.get();
    }

    public AppSettings getAppSettings() {
        return appSettings.get();
    }

    public RankingSource getRankingSource() {
        return rankingDataSource.get();
    }

    public GameSessionSource getGameSessionSource() {
        return gameSessionSource.get();
    }

    public AuthState getAuthState() {
        return authStateStore.get();
    }

    public ShellNavigator getNavigator() {
        return navigator.get();
    }

    public MediaPlayerController getMediaPlayerController() {
        return mediaPlayerController.get();
    }

    public NetworkService getNetworkService() {
        return networkService.get();
    }

    public AccountProvider getAccountProvider() {
        return accountProvider.get();
    }

    public GroupNotificationBinder getGroupNotificationBinder() {
        return groupNotificationService.get();
    }

    public AuthController getAuthenticationService() {
        return authenticationService.get();
    }

    public NotificationService getNotificationService() {
        return notificationService.get();
    }

    public TimestampHolder getTimestampHolder() {
        return autoUpdatePrefs.get();
    }

    public ContextCache getContextCache() {
        return contextCache.get();
    }

    public ItemSource getCacheWarmer() {
        return cacheWarmer.get();
    }

    public PermissionApi getPermissionApi() {
        return permissionManager.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Time zone rules are loaded from the bundled TZDB file once
        if (!g.k.a.a.a.getAndSet(true)) {
            ZoneRulesInitializer.setInitializer(new g.k.a.b(this, "org/threeten/bp/TZDB.dat"));
        }
        // Besides networkService, this get() builds deviceConfig, environmentService and
        // contextCache. The network service is initialized before the SDK initializer runs.
        networkService.get().initialize();
        sdkInitializer.get().initialize(this);
    }

    public AnalyticsBackend getAnalyticsBackend() {
        return analyticsBackend.get();
    }

    public PhoneNumberAuthProvider getPhoneAuthProvider() {
        return phoneAuthService.get();
    }

    public IErrorHandler getFallbackErrorHandler() {
        return fallbackErrorHandler.get();
    }

    public SyncCoordinator getSyncCoordinator() {
        return syncService.get();
    }

    public BackgroundOps getBackgroundOps() {
        return backgroundTaskRunner.get();
    }

    /**
     * Returns null on TV. This matches playroomDataSource, which uses the host there.
     */
    public PlayroomGuestContract getGuestPlayroom() {
        return DeviceInfo.isTv(getAppContext()) ? null : guestPlayroom.get();
    }

    public ShareJobHandler getShareJobHandler() {
        return backgroundShareService.get();
    }

    public PlayroomSettings getPlayroomSettings() {
        return playroomPrefs.get();
    }

    public BillingController getBillingController() {
        return billingController.get();
    }

    public PlayroomSession getPlayroomSession() {
        return playroomSession.get();
    }

    public ImageStorage getImageStorage() {
        return imageCache.get();
    }

    public InvitationTracker getInvitationTracker() {
        return invitationTracker.get();
    }

    public ChatApi getChatApi() {
        return chatService.get();
    }

    public RatingRepository getRatingRepository() {
        return ratingService.get();
    }

    public IntentHandler getIntentHandler() {
        return intentHandler.get();
    }

    public RelationshipApi getRelationshipApi() {
        return relationshipService.get();
    }

    public CompetitionAuthProvider getCompetitionAuthProvider() {
        return competitionAuthService.get();
    }

    public LobbyStateSource getLobbyStateSource() {
        return lobbyStateService.get();
    }

    public CompetitionProvider getCompetitionProvider() {
        return competitionService.get();
    }

    public RecommendationSource getRecommendationSource() {
        return recommendationService.get();
    }

    public Leaderboard getLeaderboard() {
        return leaderboardService.get();
    }

    public RetailAuthProvider getRetailAuthProvider() {
        return retailAuthService.get();
    }

    private void doNothing() {

    }
}
