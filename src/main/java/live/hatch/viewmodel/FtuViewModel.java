/*
 * Runs a first-time-use flow that gathers a new user's name, birth year, gender, email, avatar and
 * either phone or provider credentials, keeps them in a private SharedPreferences file between
 * screens, and then creates the account. Setters write through editPreferences and getters read
 * the same keys back, so that file is the state shared by the phone-verification path, the
 * provider path and the final signIn call. signIn must come after setName plus either storeMsisdn
 * or saveAuthProvider, because it reads those keys and fails with NoDetailsException when they are
 * incomplete. Configuration lookups wrap accountRepository streams in error handling and move
 * results to the main scheduler. Navigation calls go straight to the shell navigator.
 */
package live.hatch.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.Gson;

import com.annimon.stream.Optional;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import live.hatch.activity.ftu.overlay.KoreanUserAgreementOverlayDialog;
import live.hatch.base.Gender;
import live.hatch.data.ContentReference;
import live.hatch.data.LogStream;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignInOption;
import live.hatch.data.signin.SignOutReason;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.service.IUserVerificationService;
import live.hatch.viewmodel.ftu.LayoutVariant;
import live.hatch.viewmodel.modules.AnonymousSignInViewModel;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import org.threeten.bp.Year;

import app.core.DebugFlags;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.result.Result;
import app.config.AppConfigs;
import app.config.AuthenticationConfig;
import app.auth.AuthenticationResponse;
import app.auth.PhoneNumberVerificationAuthData;
import app.auth.ProviderAuthData;
import app.linking.token.OwnProfile;
import app.linking.token.CreatedUserProfile;
import app.billing.AvailableSubscription;
import app.signin.model.SignInSection;
import app.presenter.AppConfig;
import app.presenter.ActivityCallbacks;
import app.presenter.ActivityGateway;
import app.presenter.ContentImportPresenter;
import app.presenter.ContentPresenter;
import app.presenter.ContentReferenceProvider;
import app.presenter.ImageUploader;
import app.presenter.JsonProvider;
import app.presenter.EventLogger;
import app.presenter.OverlayController;
import app.presenter.ParcelableStore;
import app.presenter.PlayroomSession;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StringResolver;
import app.signin.auth.AuthController;
import app.signin.auth.CredentialLoginHandler;
import app.util.ABTest;
import app.util.DeviceInfo;
import app.util.ListUtil;
import app.util.RxUtils;
import app.signin.SignInOptionsUtils;
import app.viewmodel.ContentListViewModel;
import app.viewmodel.FtuNameMapper;
import app.welcome.WelcomeTextViewModel;
import app.anonymous.AnonymousSignInCallbacks;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action3;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Extends ProfilePictureViewModel and overrides its camera and gallery event-name hooks.
 */
public class FtuViewModel extends ProfilePictureViewModel {

    public static final int JPEG_QUALITY = 90;
    /**
     * The methods below read and write these keys as string literals, not through the constants,
     * so renaming a constant alone does not change where a value is stored.
     */
    public static final String AVATAR_ID_KEY = "avatar-id";
    public static final String UNCROPPED_PICTURE_KEY = "uncropped-picture";
    public static final String PARTIAL_PROFILE_KEY = "partial-user-profile";
    public static final String UNVALIDATED_MSISDN_KEY = "unvalidated-msisdn";
    public static final String UNVALIDATED_MSISDN_COUNTRY_CODE_KEY = "unvalidated-msisdn-country-code";
    public static final String MSISDN_KEY = "msisdn";
    public static final String MSISDN_VERIFICATION_TOKEN_KEY = "msisdn-verification-token";
    public static final String SMS_AUTHENTICATION_STARTED_KEY = "sms-authentication-started";
    public static final String SMS_AUTHENTICATION_FINISHED_KEY = "sms-authentication-finished";
    public static final String AUTH_PROVIDER_TYPE_KEY = "auth-provider-type";
    public static final String AUTH_PROVIDER_DATA_KEY = "auth-provider-data";
    public static final String ACTIVATION_TOKEN_KEY = "activation-token";

    public static final String NAME_KEY = "name";
    public static final String EMAIL_KEY = "email";
    public static final String BIRTH_YEAR_KEY = "birth-year";
    public static final String GENDER_KEY = "gender";
    public static final String LOG_TAG = "FtuVM";
    /**
     * A BehaviorSubject replays the latest step to each new subscriber, so a screen that
     * subscribes after emitStep still sees the current step.
     */
    public final BehaviorSubject<Integer> stepSubject = BehaviorSubject.create();
    public final Context context;
    public final IUserDataService userDataService;
    public final EventLogger logger;
    public final AuthController sessionManager;
    public final OverlayController appConfig;
    public final ShellNavigator navigator;
    public final CredentialLoginHandler credentialLoginHandler;
    public final IUserVerificationService userVerificationService;
    public final ContentPresenter phoneService;
    public final ActivityCallbacks contentRepository;
    public final PurchaseSource accountRepository;
    public final AnonymousSignInCallbacks anonymousSignInViewModel;
    public final SharedPreferences preferences;
    public final ContentListViewModel contentViewModel;
    public final WelcomeTextViewModel phoneViewModel;
    public final SchedulerProvider schedulers;
    /**
     * Receives the flag passed to dispatchResult.
     */
    public final Action1<Boolean> resultCallback;
    /**
     * Read by verifyStepTransformer when each login starts. It is held only in memory, so a new
     * instance starts with false.
     */
    public boolean pendingFlag;
    public final PlayroomSession keyEventSource;
    /**
     * Receives the three ints passed to notifyProgress, in the same order.
     */
    public final Action3<Integer, Integer, Integer> progressCallback;
    public final Gson gson;
    /**
     * In-memory guard for showUserAgreementOnce. Unlike the preference-backed state, it starts as
     * false on each new instance.
     */
    public boolean userAgreementShown = false;

    public FtuViewModel(final Context context, final IErrorHandler errorHandler, final CredentialLoginHandler credentialLoginHandler, final IUserDataService userDataService, final ActivityGateway activityGateway, final ImageUploader imageUploader, final ContentPresenter phoneService, final IUserVerificationService userVerificationService, final EventLogger logger, final AuthController sessionManager, final PlayroomSession keyEventSource, final ContentImportPresenter resourceService, final ShellNavigator navigator, final JsonProvider jsonProvider, final PurchaseSource accountRepository, final ParcelableStore defaultConfigStore, final StringResolver languageProvider, final OverlayController appConfig, final ActivityCallbacks contentRepository, final AppConfig appConfig2, final ContentReferenceProvider contentReferenceProvider, final SchedulerProvider schedulerProvider, final Action3<Integer, Integer, Integer> progressCallback, final Action1<Boolean> resultCallback) {
        super(context, activityGateway, imageUploader, errorHandler, schedulerProvider);

        this.context = context;
        this.credentialLoginHandler = credentialLoginHandler;
        this.userDataService = userDataService;
        this.phoneService = phoneService;
        this.userVerificationService = userVerificationService;
        this.logger = logger;
        this.sessionManager = sessionManager;
        this.keyEventSource = keyEventSource;
        this.navigator = navigator;
        this.accountRepository = accountRepository;
        this.appConfig = appConfig;
        this.schedulers = schedulerProvider;
        this.contentRepository = contentRepository;
        this.gson = jsonProvider.getGson();
        // This file has the same name as PARTIAL_PROFILE_KEY. Every getter and setter here uses
        // this one file, so its contents outlive the instance until signIn clears them.
        this.preferences = context.getSharedPreferences("partial-user-profile", Context.MODE_PRIVATE);
        this.progressCallback = progressCallback;
        this.resultCallback = resultCallback;

        // This runs after preferences is assigned, so it logs whatever number and token remain
        // from an earlier pass through the flow, which may be nulls.
        logger.logKeyValue(this.getMsisdn(), this.getVerificationToken());

        // Each child view model gets the shared error handler and scheduler provider and is
        // registered as a listener on the inherited subscriptions holder.
        this.anonymousSignInViewModel = new AnonymousSignInViewModel(errorHandler, sessionManager, logger, resourceService, schedulerProvider);
        subscriptions.addListener(this.anonymousSignInViewModel);

        // The ABTest result is computed once here and passed into the welcome-text view model as a
        // fixed boolean.
        this.phoneViewModel = new WelcomeTextViewModel(errorHandler, defaultConfigStore, languageProvider, accountRepository, appConfig2, schedulerProvider, ABTest.isVariantActive(context, 4, 0));
        subscriptions.addListener(this.phoneViewModel);

        this.contentViewModel = new ContentListViewModel(errorHandler, userDataService, contentReferenceProvider, schedulerProvider);
        subscriptions.addListener(this.contentViewModel);
    }

    /**
     * Returns the key unchanged when it is non-null. A null key throws a RuntimeException instead
     * of being passed on.
     */
    public static String requireKey(final String key) {
        if (key != null) {
            return key;
        }
        throw new RuntimeException("no key");
    }

    /**
     * Shared by getStartOptions, getLayoutVariant and shouldShowSignIn. Errors are handled at
     * UI_BLOCKING severity, with refreshUserProfile as the action handed to handleErrors. No
     * observeOn is applied here, so each caller adds its own.
     */
    private Observable<AppConfigs> loadAccountState() {
        return this.accountRepository.observeCheckoutOptions().compose(this.handleErrors(IErrorHandler.Severity.UI_BLOCKING, () -> this.refreshUserProfile()));
    }

    /**
     * Provider path of signInWithRetry. The lambda copies name, birth year, gender and email onto
     * the profile.
     */
    private Observable<?> signInWithProviderDetails(final Year year, final Gender gender, final String name, final String email, final String activationToken, final AuthenticationProviderType authenticationProviderType, final ProviderAuthData providerAuthData) {
        return this.signInWithFunction(activationToken, authenticationProviderType, providerAuthData, ownProfile -> {
            ownProfile.setNick(name);
            ownProfile.setBirthYear(year);
            ownProfile.setGender(gender);
            ownProfile.setEmail(email);
            return Boolean.TRUE;
        });
    }

    /**
     * Subscribes to purchase options and ignores every value. The subscription is attached to the
     * inherited subscriptions holder.
     */
    private void refreshUserProfile() {
        subscriptions.attachObservable(this.accountRepository.observePurchaseOptions(), RxUtils.noopAction1());
    }

    /**
     * Phone path of signInWithRetry. It reads the verification token from preferences at call
     * time, passes no invite code, and sets phone number, name, birth year and gender. Email is
     * not set on this path.
     */
    private Observable<?> createPhoneAccount(final Year year, final Gender gender, final String name, final String msisdn) {
        return this.signUpWithPhone(this.getVerificationToken(), null, profile -> {
            profile.setPhoneNumber(msisdn);
            profile.setNick(name);
            profile.setBirthYear(year);
            profile.setGender(gender);
            return Boolean.TRUE;
        });
    }

    /**
     * Removes the three provider keys in one batch. Afterwards getActivationToken returns null and
     * getAuthProviderType falls back to the phone-verification type.
     */
    private void clearAuthState() {
        this.editPreferences(editor -> {
            editor.remove("auth-provider-type");
            editor.remove("auth-provider-data");
            editor.remove("activation-token");
        });
    }

    /**
     * Null when no avatar was chosen. signIn reads this before clearing anything so it can submit
     * the choice afterwards.
     */
    private String getAvatarId() {
        return this.preferences.getString("avatar-id", null);
    }

    private boolean isDocomoOption(final SignInOption signInOption) {
        return signInOption.getType() == SignInOption.Type.DOCOMO;
    }

    public void logEvent(final LogStream logStream, final String message, final Map<String, String> map) {
        this.logger.logStreamWithContext(logStream, message, map);
    }

    public String getActivationToken() {
        return this.preferences.getString("activation-token", null);
    }

    /**
     * Passes null to observeRestoreStatus. Errors get the same UI_BLOCKING handling as
     * loadAccountState, and results arrive on the main scheduler.
     */
    public Observable<Boolean> verifyAccount() {
        return this.accountRepository.observeRestoreStatus(null).compose(this.handleErrors(IErrorHandler.Severity.UI_BLOCKING, () -> this.refreshUserProfile())).observeOn(this.schedulers.getMainScheduler());
    }

    public void notifyProgress(final int backgroundRes, final int backgroundTint, final int backgroundAlpha) {
        this.progressCallback.call(backgroundRes, backgroundTint, backgroundAlpha);
    }

    public void signOutPremiumRequired() {
        this.sessionManager.forceSignOut(false, SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
    }

    public void dispatchResult(final boolean skipEnabled) {
        this.resultCallback.call(skipEnabled);
    }

    /**
     * A null year removes the key, so getBirthYear returns null. Otherwise the numeric year is
     * stored, for example 1990 as the int 1990.
     */
    public void setBirthYear(final Year year) {
        this.editPreferences(editor -> {
            if (year == null) {
                editor.remove("birth-year");
                return;
            }
            editor.putInt("birth-year", year.getValue());
        });
    }

    public void setEmail(final String email) {
        this.editPreferences(editor -> editor.putString("email", email));
    }

    /**
     * The String parameter named context is passed straight through and is not an Android Context.
     * The second argument is fixed to false.
     */
    public Observable.Transformer<AuthenticationResponse, AnonymousSignInViewModel.SignInResult> anonymousSignInTransformer(final String context) {
        return this.anonymousSignInViewModel.signInTransformer(context, false);
    }

    /**
     * A null gender removes the key, after which getGender reads the default 0. Otherwise the
     * gender's int value is stored.
     */
    public void setGender(final Gender gender) {
        this.editPreferences(editor -> {
            if (gender == null) {
                editor.remove("gender");
                return;
            }
            editor.putInt("gender", gender.getIntValue());
        });
    }

    /**
     * Returns true on every device that DeviceInfo does not report as a TV.
     */
    public boolean isNetworkUnavailable() {
        return !DeviceInfo.isTv(this.context);
    }

    public void setPendingFlag(final boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /**
     * Result.getOrThrow is applied to both the main stream and the fallback. The supplier given to
     * bindDefaultErrors reads purchase options and wraps their available bundle in an Optional,
     * which is empty when the bundle is null.
     */
    public Observable<Optional<PurchaseBundle>> getPurchaseBundles() {
        return this.accountRepository.observePurchaseBundles().compose(Result.getOrThrow())
                .compose(this.bindDefaultErrors(() -> this.accountRepository.observePurchaseOptions().compose(Result.getOrThrow())
                        .map(config -> Optional.ofNullable(config.getAvailableBundle()))));
    }

    /**
     * entryText is passed through unchanged, unlike sendVerificationCode, which adds a plus
     * prefix. Results arrive on the main scheduler.
     */
    public Observable<Result<String>> requestVerification(final String entryText) {
        return this.userVerificationService.getVerificationId(entryText).observeOn(this.schedulers.getMainScheduler());
    }

    public String getVerificationToken() {
        return this.preferences.getString("msisdn-verification-token", null);
    }

    /**
     * Live stream from the child ContentListViewModel. getContentReferenceOnce reads its current
     * list instead.
     */
    public Observable<PartialList2<ContentReference>> getContentReferences() {
        return this.contentViewModel.getContentStream();
    }

    /**
     * On Android, putString with null acts as remove, so storeMsisdn(null, null) clears both keys.
     * A non-null number also drops the stored provider type, provider data and activation token.
     */
    public void storeMsisdn(final String msisdn, final String verificationToken) {
        this.editPreferences(editor -> {
            editor.putString("msisdn", msisdn);
            editor.putString("msisdn-verification-token", verificationToken);
            if (msisdn != null) {
                editor.remove("auth-provider-type");
                editor.remove("auth-provider-data");
                editor.remove("activation-token");
            }
        });
        // Logs the pair after the edit is queued, including the nulls written when signIn clears
        // the number.
        this.logger.logKeyValue(msisdn, verificationToken);
    }

    /**
     * Both events are logged when this method is called, not when the returned observable is
     * subscribed.
     */
    public Observable<AnonymousSignInViewModel.AnonymousSignInResult> startAnonymousSignIn() {
        this.logger.logStream(LogStream.ANON, "APP_STARTLOGIN_ANONYMOUS");
        this.logger.logStreamWithContext(LogStream.ANON, "APP_SELECT_SIGNINOPTION", ListUtil.mapOf("option", "ANONYMOUS", "context", "START"));
        return this.anonymousSignInViewModel.observeAnonymousSignIn();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean isSmsAuthenticationFinished() {
        return this.preferences.getBoolean("sms-authentication-finished", false);
    }

    public String getName() {
        return this.preferences.getString("name", null);
    }

    /**
     * Logs the selected sign-in option, then calls setRefreshing(false) on the navigator. No
     * sign-in request is made here.
     */
    public void startDocomoSignIn() {
        this.logger.logStreamWithContext(LogStream.ANON, "APP_SELECT_SIGNINOPTION", ListUtil.mapOf("option", "DOCOMO", "context", "START"));
        FtuViewModel.this.navigator.setRefreshing(false);
    }

    public void setName(final String name) {
        this.editPreferences(editor -> editor.putString("name", name));
    }

    public void openSignInOptions() {
        this.navigator.showSignIn(true);
    }

    /**
     * Each string is mapped through FtuNameMapper, and distinctUntilChanged drops repeats, so an
     * identical token is neither stored again nor used for a second login. doOnNext saves the
     * number and token before the login; through storeMsisdn this also removes any saved provider
     * keys. switchMap drops a pending login when a new token arrives, and isPendingFlag is read at
     * that moment, not when the transformer is built.
     */
    public Observable.Transformer<String, AuthenticationResponse> verifyStepTransformer(final String msisdn) {
        return observable -> observable.map(FtuNameMapper.INSTANCE).distinctUntilChanged()
                .doOnNext(token -> this.storeMsisdn(msisdn, token))
                .switchMap(token -> this.credentialLoginHandler.login(msisdn, token, this.isPendingFlag()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the action against one editor and applies once, so all changes made inside one action
     * land together. apply updates the in-memory preferences at once and writes to disk
     * asynchronously.
     */
    public void editPreferences(final Action1<SharedPreferences.Editor> action) {
        final SharedPreferences.Editor editor = this.preferences.edit();
        action.call(editor);
        editor.apply();
    }

    /**
     * Emits step 2, the same step signIn emits when details are missing.
     */
    public void goToStepTwo() {
        this.emitStep(2);
    }

    public boolean isSmsAuthenticationStarted() {
        return this.preferences.getBoolean("sms-authentication-started", false);
    }

    /**
     * Only the first call on an instance shows the dialog, because the in-memory flag is set after
     * the check.
     */
    public void showUserAgreementOnce() {
        if (!this.userAgreementShown) {
            this.navigator.showNotice(KoreanUserAgreementOverlayDialog.newInstance(), null, KoreanUserAgreementOverlayDialog.class.getSimpleName());
        }
        this.userAgreementShown = true;
    }

    public PartialList<ContentReference> getContentReferenceOnce() {
        return this.contentViewModel.getContentList();
    }

    public void openHomeScreen() {
        this.navigator.restartApp();
    }

    /**
     * A null id removes the key, so getAvatarId returns null and signIn skips the avatar
     * submission.
     */
    public void setAvatarId(final String avatarId) {
        this.editPreferences(editor -> {
            if (avatarId == null) {
                editor.remove("avatar-id");
                return;
            }
            editor.putString("avatar-id", avatarId);
        });
    }

    /**
     * Loads checkout options with UI_BLOCKING handling and passes them, together with the four
     * arguments, to SignInOptionsUtils.buildPresentedOptions. The resulting sections are delivered
     * on the main scheduler.
     */
    public Observable<List<SignInSection>> loadSignInOptions(final PresentedSignInSignUp presentedSignInSignUp, final PresentedAuthOptions presentedAuthOptions, final boolean includeAnonymous, final boolean includeOther) {
        return this.accountRepository.observeCheckoutOptions().compose(this.handleErrors(IErrorHandler.Severity.UI_BLOCKING, () -> this.refreshUserProfile()))
                .map(appConfigs -> SignInOptionsUtils.buildPresentedOptions(this.context, appConfigs, presentedSignInSignUp, presentedAuthOptions, includeAnonymous, includeOther))
                .observeOn(this.schedulers.getMainScheduler());
    }

    public void openSignUpScreen(final Bundle bundle) {
        FtuViewModel.this.navigator.applyState(true, bundle, false);
    }

    /**
     * An absent key reads as -1, and any negative value yields null. For example, a stored 1990
     * gives Year.of(1990), while a missing key gives null.
     */
    public Year getBirthYear() {
        final int storedYear = this.preferences.getInt("birth-year", -1);
        Year value;
        if (storedYear < 0) {
            value = null;
        }
        else {
            value = Year.of(storedYear);
        }
        return value;
    }

    /**
     * Opens a web view labelled "FTU" with an empty parameter map.
     */
    public void openFtuScreen(final Bundle bundle) {
        this.navigator.openWebView("FTU", Collections.emptyMap(), bundle);
    }

    public void setSmsAuthenticationFinished(final boolean finished) {
        this.editPreferences(editor -> editor.putBoolean("sms-authentication-finished", finished));
    }

    public String getEmail() {
        return this.preferences.getString("email", null);
    }

    public WelcomeTextViewModel getPhoneViewModel() {
        return this.phoneViewModel;
    }

    public void closeSignInScreen() {
        this.navigator.setVisible(false);
    }

    public void setSmsAuthenticationStarted(final boolean started) {
        this.editPreferences(editor -> editor.putBoolean("sms-authentication-started", started));
    }

    /**
     * An absent key reads as 0, so the result is whatever Gender.from returns for 0.
     */
    public Gender getGender() {
        return Gender.from(this.preferences.getInt("gender", 0));
    }

    /**
     * Two inputs decide the result: whether the provider type checked below appears in either the
     * priority or the other auth list, and isSignInRequired.
     */
    public Observable<StartOptions> getStartOptions() {
        return this.loadAccountState().map(appConfigs -> {
            // If the type is in neither list, the result is SIGN_IN_ONLY when sign-in is required
            // and SIGN_IN_AND_CONTINUE otherwise. If it is in either list, the same flag chooses
            // between the two sign-up constants. For example, the type present only in the other
            // auths with sign-in not required gives the constant ending in ANONYMOUS.
            if (!this.hasProviderType(appConfigs.getPriorityAuths(), AuthenticationProviderType.DOCOMO_ACCOUNT)
                    && !this.hasProviderType(appConfigs.getOtherAuths(), AuthenticationProviderType.DOCOMO_ACCOUNT)) {
                if (appConfigs.isSignInRequired()) {
                    return StartOptions.SIGN_IN_ONLY;
                }
                return StartOptions.SIGN_IN_AND_CONTINUE;
            }
            if (appConfigs.isSignInRequired()) {
                return StartOptions.DOCOMO_SIGN_UP_AND_SIGN_IN;
            }
            return StartOptions.DOCOMO_SIGN_UP_AND_SIGN_IN_ANONYMOUS;
        }).observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * The file is stored as its path string. A null file stores null through putString.
     */
    public void setUncroppedPicture(final File file) {
        this.editPreferences(editor -> {
            String path;
            if (file == null) {
                path = null;
            }
            else {
                path = file.toString();
            }
            editor.putString("uncropped-picture", path);
        });
    }

    /**
     * Two separate editor batches, each applied on its own. Both keys use putString, so the null
     * arguments that signIn passes clear them.
     */
    public void storeUnvalidatedMsisdn(final String msisdn, final String countryCode) {
        this.editPreferences(editor -> editor.putString("unvalidated-msisdn", msisdn));
        this.editPreferences(editor -> editor.putString("unvalidated-msisdn-country-code", countryCode));
    }

    public void openSignInScreen(final boolean isLoggedIn, final PresentedAuthOptions presentedAuthOptions, final boolean shouldShowTerms) {
        this.navigator.showSignInOptions(PresentedSignInSignUp.SIGN_IN, isLoggedIn, false, shouldShowTerms, presentedAuthOptions, null);
    }

    /**
     * Pushes the step into stepSubject, which current subscribers of getStepObservable receive and
     * later subscribers get as the replayed value.
     */
    public void emitStep(final int step) {
        this.stepSubject.onNext(step);
    }

    public Observable<KeyEvent> getKeyEvents() {
        return this.keyEventSource.observeKeyEvents();
    }

    public String getUnvalidatedMsisdn() {
        return this.preferences.getString("unvalidated-msisdn", null);
    }

    /**
     * Takes the available bundle from the account state. Exactly one PurchaseBundle constant maps
     * to its matching LayoutVariant, and every other value, including null, maps to GENERIC.
     * distinctUntilChanged means observers hear only about changes.
     */
    public Observable<LayoutVariant> getLayoutVariant() {
        return this.loadAccountState().map(AppConfigs::getAvailableBundle)
                .map(purchaseBundle -> purchaseBundle == PurchaseBundle.VERIZON ? LayoutVariant.VERIZON : LayoutVariant.GENERIC)
                .distinctUntilChanged().observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * The main stream and the fallback given to bindDefaultErrors both read the same subscription
     * stream from contentRepository.
     */
    public Observable<List<AvailableSubscription>> getPurchaseOptions() {
        return this.contentRepository.observeSubscriptions().compose(Result.getOrThrow())
                .compose(this.bindDefaultErrors(() -> this.contentRepository.observeSubscriptions().compose(Result.getOrThrow())));
    }

    public String getMsisdn() {
        return this.preferences.getString("msisdn", null);
    }

    public String getUnvalidatedCountryCode() {
        return this.preferences.getString("unvalidated-msisdn-country-code", null);
    }

    public void showPhoneEntry() {
        this.navigator.hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume attaches a new subscription to purchase options and ignores the values. This
        // is the same call refreshUserProfile makes.
        subscriptions.attachObservable(this.accountRepository.observePurchaseOptions(), RxUtils.noopAction1());
    }

    public Observable<Integer> getStepObservable() {
        return this.stepSubject.observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * text must be non-null, since the prefixed string is built before text.isEmpty() is called.
     * For example, "4412345" is sent as "+4412345", while an empty string returns an error
     * observable without calling the service.
     */
    public Observable<Result<String>> sendVerificationCode(final String text, final IUserVerificationService.VerificationMethod verificationMethod, final boolean requestId) {
        final String phoneNumber = "+" + text;
        if (text.isEmpty()) {
            return Observable.error(new Exception("no phone number"));
        }
        return this.userVerificationService.sendVerificationCode(phoneNumber, verificationMethod, requestId);
    }

    /**
     * Every stored field is read up front. The captured values still serve the request and the
     * avatar submission after the success step clears the preferences.
     */
    public Observable<AuthenticationProviderType> signIn() {
        final Year birthYear = this.getBirthYear();
        final Gender gender = this.getGender();
        final String avatarId = this.getAvatarId();
        final String msisdn = this.getMsisdn();
        final String name = this.getName();
        final String email = this.getEmail();
        final String activationToken = this.getActivationToken();
        final AuthenticationProviderType authProviderType = this.getAuthProviderType();
        final ProviderAuthData authProviderData = this.getAuthProviderData();
        // A profile needs a name plus either a verified MSISDN or complete provider credentials.
        if (name == null || (msisdn == null && (activationToken == null || authProviderType == null || authProviderData == null))) {
            // For example, name set and msisdn null, with activation token and type present but
            // provider data null, fails this test and reaches this branch.
            Log.e("FtuVM", "No MSISDN, name or activation token when creating profile");
            // Sends the flow back to step two before the error reaches the subscriber.
            this.emitStep(2);
            return Observable.error(new NoDetailsException());
        }
        // After a successful request, the stored details are cleared. The avatar is then submitted
        // through contentViewModel.submitQuery, or RxUtils.NO_VALUE is emitted at once when no
        // avatar was chosen. take(1) ends the chain after the first result, which is mapped to the
        // provider type read at the start.
        return this.signInWithRetry(birthYear, gender, name, email, msisdn, activationToken, authProviderType, authProviderData).doOnNext(result -> {
            // Clears the unvalidated number and country code, the provider keys, the verified
            // number and token, name, birth year, gender and the uncropped picture. Email and the
            // SMS flags are not touched, and avatar-id is removed in the next doOnNext.
            this.storeUnvalidatedMsisdn(null, null);
            this.clearAuthState();
            this.storeMsisdn(null, null);
            this.setName(null);
            this.setBirthYear(null);
            this.setGender(null);
            this.setUncroppedPicture(null);
        }).switchMap(result -> avatarId == null ? Observable.just(RxUtils.NO_VALUE) : this.contentViewModel.submitQuery(avatarId))
                .doOnNext(result -> this.setAvatarId(null)).take(1).map(result -> authProviderType);
    }

    /**
     * With no activation token the phone path is used, otherwise the provider path. The supplier
     * given to bindDefault calls this method again with the same captured arguments, so it
     * rebuilds an identical request.
     */
    private Observable<?> signInWithRetry(final Year year, final Gender gender, final String name, final String email, final String msisdn, final String activationToken, final AuthenticationProviderType authenticationProviderType, final ProviderAuthData providerAuthData) {
        return ((activationToken == null) ? this.createPhoneAccount(year, gender, name, msisdn) : this.signInWithProviderDetails(year, gender, name, email, activationToken, authenticationProviderType, providerAuthData))
                .compose(this.bindDefault(() -> this.signInWithRetry(year, gender, name, email, msisdn, activationToken, authenticationProviderType, providerAuthData)));
    }

    /**
     * fillProfile fills in the profile before the request is built, and its return value is
     * ignored.
     */
    public Observable<?> signInWithFunction(final String activationToken, final AuthenticationProviderType authenticationProviderType, final ProviderAuthData providerAuthData, final Func1<OwnProfile, Boolean> fillProfile) {
        // The profile starts from the session's user name, the activation token and the overlay
        // value from appConfig. It is then sent with the given provider type and data.
        final CreatedUserProfile profile = CreatedUserProfile.createWithActivation(this.sessionManager.getUserName(), activationToken, this.appConfig.getOverlay());
        fillProfile.call(profile);
        return this.userDataService.signInWithProvider(authenticationProviderType, providerAuthData, profile);
    }

    /**
     * Passes true to loadCurrentUser and wraps the user's data in an Optional, which is empty when
     * getData returns null.
     */
    public Observable<Optional<OwnProfile>> loadUserData() {
        return this.userDataService.loadCurrentUser(true).map(user -> Optional.ofNullable(user.getData()));
    }

    /**
     * Requests the SIGN_IN options for all auth types with anonymous included and other excluded.
     * Each emitted section list is flattened to its options and reduced with OR, so each list
     * yields one Boolean and an empty list yields false.
     */
    public Observable<Boolean> hasDocomoOption() {
        return this.loadSignInOptions(PresentedSignInSignUp.SIGN_IN, PresentedAuthOptions.ALL, true, false)
                .flatMap(list -> Observable.from(list).flatMapIterable(section -> section.getOptions())
                        .reduce(Boolean.FALSE, (found, option) -> found || this.isDocomoOption(option)));
    }

    /**
     * A null collection counts as not containing the type. Otherwise the scan stops at the first
     * config whose type matches.
     */
    private boolean hasProviderType(final Iterable<AuthenticationConfig> configs, final AuthenticationProviderType authenticationProviderType) {
        if (configs == null) {
            return false;
        }
        for (final AuthenticationConfig config : configs) {
            if (config.getType() == authenticationProviderType) {
                return true;
            }
        }
        return false;
    }

    private AuthenticationProviderType getAuthProviderType() {
        // When the key is absent, the phone-verification type's int value is read. So after
        // clearAuthState this returns that type, not null.
        return AuthenticationProviderType.from(this.preferences.getInt("auth-provider-type", AuthenticationProviderType.PHONE_NUMBER_VERIFICATION.getIntValue()));
    }

    private ProviderAuthData getAuthProviderData() {
        // The JSON written by saveAuthProvider goes back through the session manager's
        // resolveProvider. An absent key passes null.
        return this.sessionManager.resolveProvider(this.preferences.getString("auth-provider-data", null));
    }

    public void showErrorDialog() {
        this.navigator.showOffline();
    }

    public Observable<Boolean> shouldShowSignIn() {
        // When debug flags are enabled, the answer is false without loading any configuration.
        // Otherwise it is isSupport5g of each account-state emission, delivered on the main
        // scheduler.
        if (DebugFlags.isEnabled()) {
            return Observable.just(Boolean.FALSE);
        }
        return this.loadAccountState().map(AppConfigs::isSupport5g).observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * The provider is always PHONE_NUMBER_VERIFICATION with empty auth data, and fillProfile's
     * return value is ignored.
     */
    public Observable<?> signUpWithPhone(final String verificationToken, final String inviteCode, final Func1<OwnProfile, Boolean> fillProfile) {
        // The session's user name, the verification token and the invite code seed the profile,
        // together with the overlay value from appConfig.
        final CreatedUserProfile createdUserProfile = new CreatedUserProfile(this.sessionManager.getUserName(), verificationToken, inviteCode, this.appConfig.getOverlay());
        fillProfile.call(createdUserProfile);
        return this.userDataService.signInWithProvider(AuthenticationProviderType.PHONE_NUMBER_VERIFICATION, new PhoneNumberVerificationAuthData(), createdUserProfile);
    }

    @Override
    public String getGalleryEventName() {
        return "ftuProfilePictureFromGallery";
    }

    /**
     * Emits true only when the provider account exists and allows sign-up. A null account yields
     * false.
     */
    public Observable<Boolean> isProviderLinked(final AuthenticationProviderType authenticationProviderType) {
        return this.accountRepository.observeProviderAccount(authenticationProviderType)
                .compose(this.handleErrors(IErrorHandler.Severity.UI_BLOCKING, () -> this.refreshUserProfile()))
                .map(account -> account != null && account.isAllowSignUp())
                .observeOn(this.schedulers.getMainScheduler());
    }

    /**
     * Prefers the verified number and falls back to the unvalidated one when none is stored. If
     * both are null, null is passed to shareContent.
     */
    public Observable<?> fetchProfilePicture() {
        final String msisdn = this.getMsisdn();
        String unvalidatedMsisdn = msisdn;
        if (msisdn == null) {
            unvalidatedMsisdn = this.getUnvalidatedMsisdn();
        }
        return this.phoneService.shareContent(unvalidatedMsisdn).observeOn(this.schedulers.getMainScheduler());
    }

    public boolean isPendingFlag() {
        return this.pendingFlag;
    }

    /**
     * Stores the type's int value, the provider data as JSON through gson, and the activation
     * token in one batch. The type must be non-null, since getIntValue is called on it. Unlike
     * storeMsisdn, this keeps any stored number, but signIn takes the provider path whenever an
     * activation token is present.
     */
    public void saveAuthProvider(final AuthenticationProviderType authenticationProviderType, final ProviderAuthData providerAuthData, final String activationToken) {
        this.editPreferences(editor -> {
            editor.putInt("auth-provider-type", authenticationProviderType.getIntValue());
            editor.putString("auth-provider-data", this.gson.toJson(providerAuthData));
            editor.putString("activation-token", activationToken);
        });
    }

    public boolean isProfilePictureRequired() {
        return false;
    }

    @Override
    public String getCameraEventName() {
        return "ftuProfilePicturePhotoTaken";
    }

    /**
     * Error that signIn emits when the name, or both the verified number and complete provider
     * credentials, are missing.
     */
    public static final class NoDetailsException extends Exception
    {
    }

    /**
     * Values that getStartOptions chooses from the provider-type check and isSignInRequired.
     */
    public enum StartOptions
    {
        SIGN_IN_ONLY,
        SIGN_IN_AND_CONTINUE,
        DOCOMO_SIGN_UP_AND_SIGN_IN,
        DOCOMO_SIGN_UP_AND_SIGN_IN_ANONYMOUS;
    }
}
