/*
 * Keeps the app's sign-in state in SharedPreferences and publishes the current access token to the
 * rest of the app. A refresh token, provider type and provider data are saved after each
 * successful authentication, and the token goes out through a BehaviorSubject. observeAuthResults
 * lets concurrent callers share one refresh request and caches certain failures until the next
 * successful sign-in. The AuthInterceptor signs outgoing OkHttp requests and blocks on that shared
 * refresh when the token is missing, expired or rejected with 401. Sign-out goes through
 * forceSignOut, which lets a registered provider handle it or else falls back to signOut: run the
 * registered actions, log out on the server, then wipe local state.
 */
package live.hatch.service.impl.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.CookieManager;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.backgroundservice.GlobalBackupAgent;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.AuthenticationFailedException;
import live.hatch.exceptions.LinkedToAnotherProfileException;
import live.hatch.exceptions.NoUserException;
import live.hatch.exceptions.NotSignedInException;
import live.hatch.exceptions.PremiumUnavailableException;

import app.result.Result;
import app.core.model.auth.AnonymousAuthData;
import app.auth.AnonymousAuthenticationRequest;
import app.auth.AuthenticationError;
import app.auth.AuthenticationListener;
import app.auth.AuthenticationResponse;
import app.auth.BaseAuthenticationRequest;
import app.auth.ProviderAuthData;
import app.auth.RefreshTokenAuthenticationRequest;
import app.auth.RefreshTokenAuthenticationResponse;
import app.config.AppRuntimeEnv;
import app.linking.token.CreatedUserProfile;
import app.linking.token.OwnProfile;
import app.api.AuthApi;
import app.presenter.ActivityGateway;
import app.presenter.OverlayController;
import app.presenter.SchedulerProvider;
import app.presenter.VersionProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.signin.auth.AuthListener;
import app.audio.aac.DelegatingLifecycle;
import app.auth.providers.DiscardLongFunc;
import app.auth.providers.DiscardLongMapper;
import app.util.ABTest;
import app.util.GlEsVersionUtils;
import app.util.NetworkUtil;
import app.util.RxUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import retrofit2.HttpException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Action2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Implements AuthController on top of DelegatingLifecycle; the subscriptions started here are
 * handed to the inherited delegate, so their lifetime follows it rather than the caller's
 * subscription.
 */
public class AuthenticationService extends DelegatingLifecycle implements AuthController {
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String LOG_TAG = "AuthenticationService";
    /**
     * AUTH_TOKEN_KEY through TEMP_USER_ID_KEY are read and written in the preferences file named
     * here, which clearAllStoredAuth empties in one call.
     */
    public static final String AUTH_STORE_NAME = "authentication_store";
    public static final String AUTH_TOKEN_KEY = "authentication_token";
    public static final String AUTH_PROVIDER_KEY = "authentication_provider";
    public static final String AUTH_PROVIDER_DATA_KEY = "authentication_provider_auth_data";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";
    public static final String REFRESH_TOKEN_IN_USE_KEY = "refresh_token_in_use";
    public static final String SIGNED_IN_KEY = "signed_in";
    public static final String TEMP_USER_ID_KEY = "temp_user_id";
    /**
     * The anonymous user id and the allow flag live in this separate file, so clearAllStoredAuth
     * leaves them in place.
     */
    public static final String ANONYMOUS_STORE_NAME = "anonymous_user_store";
    public static final String ANONYMOUS_USER_ID_KEY = "anonymous_user_id";
    public static final String ANONYMOUS_USER_ALLOW_KEY = "anonymous_user_allow";
    public static final int HTTP_UNAUTHORIZED = 401;
    public static final int HTTP_CONFLICT = 409;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_LOGIN_TIMEOUT = 440;
    /**
     * requestWithRetry bounds IO retries with incrementAndGet() < 3 on a counter starting at 0, so
     * the first two IO failures are retried and the third ends the request: three attempts in all.
     */
    public static final int MAX_RETRIES = 3;
    /**
     * Shares the same counter as MAX_RETRIES, so both bounds apply to the combined count; with
     * RETRY_DELAY_MILLIS between tries, silent retries stop after roughly a minute.
     */
    public static final int MAX_RETRY_CALLS = 60;
    public static final long RETRY_DELAY_MILLIS = 1000L;
    /**
     * Holds the latest token result and replays it to new subscribers; it stays empty until a
     * token is first published, and holds a null token after a local sign-out.
     */
    public final BehaviorSubject<Result<AuthenticationResponse>> tokenSubject;
    public final Object tokenLock;
    /**
     * Gets one item for each successful response on the token-carrying request path;
     * observeUserInfo merges it with the token stream.
     */
    public final PublishSubject<Result<Object>> signInEvents;
    public final Object responseLock;
    /**
     * Filled by registerProvider and read when resolving provider data, re-authenticating on the
     * first activity event, and signing out.
     */
    public final Map<AuthenticationProviderType, AuthenticationListener> authProviders;
    public final Object providerLock;
    public final AuthApi apiService;
    public final SharedPreferences authPrefs;
    public final SharedPreferences anonymousPrefs;
    public final Context context;
    public final VersionProvider identityStore;
    public final OverlayController appInfoProvider;
    public final SchedulerProvider schedulers;
    public final Action2<Boolean, SignOutReason> signOutListener;
    public final Gson gson;
    public final String deviceId;
    /**
     * Token strings derived from tokenSubject; both observeTokens and observeErrorsText start from
     * this stream.
     */
    public final Observable<Result<String>> accessTokenResults;
    public final Interceptor interceptor;

    /**
     * The in-flight refresh shared by every caller of observeAuthResults; null when no refresh is
     * running. Guarded by pendingLock together with lastResult.
     */
    public Observable<Result<AuthenticationResponse>> pendingSignIn;
    /**
     * The last refresh failure that was not an AuthenticationException; it is replayed to later
     * callers until resetAndPublish clears it.
     */
    public Result<AuthenticationResponse> lastResult;
    public final Object pendingLock;
    public final Object sessionLock;
    /**
     * Actions added by runOnSignIn; signOut runs each of them before it clears any state.
     */
    public final Collection<Action0> signOutActions;
    /**
     * When set by addListener and the transformer is not overridden, buildAuthTransformer makes
     * each response wait for this listener's logged-in signal.
     */
    public AuthListener premiumAccount;

    public AuthenticationService(Context context,
                                 ViewStateProvider auth,
                                 ActivityGateway observer,
                                 VersionProvider provider,
                                 OverlayController info,
                                 SchedulerProvider scheduler,
                                 Action2<Boolean, SignOutReason> listener) {
        interceptor = new AuthInterceptor();
        tokenSubject = BehaviorSubject.create();
        tokenLock = new Object();
        signInEvents = PublishSubject.create();
        responseLock = new Object();
        authProviders = new HashMap<>(3);
        providerLock = new Object();
        pendingSignIn = null;
        lastResult = null;
        pendingLock = new Object();
        sessionLock = new Object();
        signOutActions = new ArrayList<>(2);
        premiumAccount = null;
        
        new Exception("from here");
        this.context = context;
        this.identityStore = provider;
        this.appInfoProvider = info;
        this.schedulers = scheduler;
        this.signOutListener = listener;
        this.gson = auth.getGson();
        // deviceId is whatever getGlEsVersion returns; it goes into refresh and anonymous requests
        // and is what getCurrentUserId reports.
        this.deviceId = GlEsVersionUtils.getGlEsVersion(context);
        // applyConfig returns its argument unchanged, so this API client is shaped only by the
        // initial state; the interceptor is added only where applyFilter is used.
        this.apiService = auth.createSubRouter(applyConfig(auth.getInitialState())).create(AuthApi.class);
        this.authPrefs = context.getSharedPreferences(AUTH_STORE_NAME, Context.MODE_PRIVATE);
        this.anonymousPrefs = context.getSharedPreferences(ANONYMOUS_STORE_NAME, Context.MODE_PRIVATE);

        // Must run after authPrefs is assigned, because isSignedIn and getStoredAuthToken read it.
        // When the signed-in flag is false, all token and refresh data is wiped, so a token left
        // from an earlier session is not published.
        final String existingToken;
        if (isSignedIn()) {
            existingToken = getStoredAuthToken();
        } else {
            existingToken = null;
            signOutLocally();
        }
        if (existingToken != null) {
            publishToken(new AuthenticationResponse(existingToken, false));
        }

        // A Result with a null response maps to a null token string rather than being dropped;
        // filtering happens later in observeTokens.
        accessTokenResults = tokenSubject
                .compose(Result.mapData(response -> (response == null) ? null : response.getToken()));
        accessTokenResults.subscribe(res -> {
            String message = "profileA token result: " + res;
        });

        // Sign out once the provider reports that the stored authentication is no longer valid
        delegate.attachObservable(observer.observeActivity(false)
                        .take(1)
                        .switchMap(input -> {
                            // Providers must be registered before the first activity event
                            // arrives. If none is registered for the stored type, or no provider
                            // data was saved, Observable.never keeps the stream open without
                            // emitting, so no sign-out follows.
                            final AuthenticationProviderType type = getProviderType();
                            final AuthenticationListener authProvider = authProviders.get(type);
                            if (authProvider != null) {
                                final ProviderAuthData authData = getCurrentProvider();
                                if (authData != null) {
                                    return authProvider.authenticate(authData)
                                            .filter(signedIn -> !signedIn);
                                }
                            }
                            return Observable.never();
                        })
                        .observeOn(scheduler.getMainScheduler()),
                signedIn -> forceSignOut(false, SignOutReason.SERVICE));
    }

    /**
     * Emitting under tokenLock keeps a publish from interleaving with getStoredToken, which reads
     * the subject under the same lock.
     */
    private void publishToken(final AuthenticationResponse response) {
        synchronized (tokenLock) {
            tokenSubject.onNext(new Result<>(response, true));
        }
    }

    /**
     * Clears the shared refresh and the cached failure before publishing, so the next
     * observeAuthResults call starts a fresh refresh instead of replaying an old error.
     */
    private void resetAndPublish(final AuthenticationResponse response) {
        synchronized (pendingLock) {
            pendingSignIn = null;
            lastResult = null;
        }
        publishToken(response);
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Token data is removed under sessionLock, then a null token is published (observeTokens drops
     * it), and the signed-in flag is cleared last.
     */
    private void signOutLocally() {
        synchronized (sessionLock) {
            clearRefreshData();
            setAuthToken(null);
        }
        resetAndPublish(new AuthenticationResponse(null, false));
        setSignedIn(false);
    }

    /**
     * Returns false for 401 or 409 responses and for any error whose root cause is a
     * NoUserException; every other error counts as retryable.
     */
    private boolean shouldRetryOn(Throwable throwable) {
        if (isUnauthorizedOrConflict(throwable, false)) {
            return false;
        }
        if (RxUtils.rootCause(throwable) instanceof NoUserException) {
            return false;
        }
        return true;
    }

    /**
     * After this, the next getSessionId call generates and reports a new UUID.
     */
    private void clearTempUserId() {
        authPrefs.edit().remove(TEMP_USER_ID_KEY).apply();
    }

    private void notifySignOutListener(boolean inBackground, SignOutReason reason) {
        signOutListener.call(inBackground, reason);
    }

    private Observable<RefreshTokenAuthenticationResponse> requestWithRetry(
            BaseAuthenticationRequest authRequest,
            final AtomicInteger counter,
            final boolean silent,
            final boolean allowConflict,
            final int timeout) {
        // A timeout value of 11 selects the call that carries the current bearer token and emits a
        // signInEvents item after each response. Every other value, including the 10 passed by
        // refreshAuthentication and anonymousSignIn, uses requestAuthTokenSimple.
        return (timeout == 11 ?
                apiService.requestAuthToken(authRequest, bearerHeader(getStoredToken()))
                        .doOnNext(response -> {
                            synchronized (responseLock) {
                                signInEvents.onNext(new Result<>(new Object(), true));
                            }
                        }) :
                apiService.requestAuthTokenSimple(authRequest))
                .doOnNext(v -> setSignedIn(true))
                .retryWhen(errors -> errors.flatMap(thrown -> {
                    // Each error is checked against the branches below in order, and the first
                    // match decides the outcome. Returning a timer resubscribes the request after
                    // RETRY_DELAY_MILLIS; returning an error ends it. A non-silent request with no
                    // stored provider type is fully signed out before any other check.
                    if (getProviderType() == null && !silent) {
                        signOutAndClear(true, SignOutReason.DEFAULT);
                        return Observable.error(thrown);
                    }

                    // mapError turns 403, 404, 409 and 440 responses into domain errors, so those
                    // end here and never reach the retry branches below.
                    final Throwable customError = mapError(thrown);
                    if (customError != null) {
                        return Observable.error(customError);
                    } else if (NetworkUtil.hasIoCause(thrown) && counter.incrementAndGet() < MAX_RETRIES) {
                        return Observable.timer(RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS, schedulers.getIoScheduler())
                                .map(DiscardLongMapper.INSTANCE);
                    } else if (NetworkUtil.isAuthError(thrown) && isSignedIn() && !silent) {
                        forceSignOut(false, SignOutReason.SERVICE);
                        return Observable.error(new NotSignedInException("signed out because unauthorized", thrown));
                    } else if (silent && isUnauthorizedOrConflict(thrown, allowConflict) && counter.incrementAndGet() < MAX_RETRY_CALLS) {
                        counter.get();
                        return Observable.timer(RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS, schedulers.getIoScheduler())
                                .map(DiscardLongFunc.INSTANCE);
                    } else if (NetworkUtil.hasHttpCode(thrown, 465) ||
                            NetworkUtil.hasHttpCode(thrown, 480)) {
                        // Ends with the HTTP error as is, which the error handlers pass over
                        // silently on these codes
                        return Observable.error(thrown);
                    } else {
                        // The HTTP code and message, when present, are appended straight after the
                        // original message, and the result is wrapped in AuthenticationException.
                        // observeAuthResults does not cache failures of this type.
                        String message = thrown.getMessage();
                        final HttpException exception = NetworkUtil.findHttpException(thrown);
                        if (exception != null) {
                            message = message + "code: " + exception.code() + ", message: " + exception.message();
                        }
                        return Observable.error(new AuthenticationException(message, thrown));
                    }
                }), schedulers.getIoScheduler());
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so
     * isSignedIn sees the new value right away.
     */
    private void setSignedIn(final boolean signedIn) {
        final SharedPreferences.Editor editor = authPrefs.edit();
        editor.putBoolean(SIGNED_IN_KEY, signedIn);
        editor.apply();
    }

    /**
     * Builds the refresh request only when subscribed, so it reads the stored refresh token and
     * session values at that moment. A missing refresh token is sent on as null and handled in the
     * switchMap.
     */
    private Observable<AuthenticationResponse> refreshAuthentication() {
        new Exception("from here");
        return Observable.<RefreshTokenAuthenticationRequest>create(emitter -> {
            String refreshToken = getStoredRefreshToken();
            if (refreshToken == null) {
                emitter.onNext(null);
                emitter.onCompleted();
                return;
            }

            final String accessToken = getAccessToken();
            final String profileId = getSessionId();
            final String versionNumber = getUserName();
            final AppRuntimeEnv config = appInfoProvider.getOverlay();

            isRefreshTokenInUse();

            // The in-use flag is set before the request is sent; storeRefreshToken resets it to
            // false on success, and clearRefreshData removes it.
            markRefreshTokenInUse();
            emitter.onNext(new RefreshTokenAuthenticationRequest(config, refreshToken, accessToken, profileId, versionNumber, deviceId));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .switchMap(request -> {
                    // With no refresh token, an allowed anonymous user is signed in anonymously
                    // again. Otherwise a signed-in user is force-signed-out and the stream fails.
                    if (request == null) {
                        if (isAnonymousAllowed()) {
                            return observeSignOut();
                        } else {
                            if (isSignedIn()) {
                                forceSignOut(false, SignOutReason.SERVICE);
                            }
                            return Observable.error(new NotSignedInException("not signed in (auth refresh)"));
                        }
                    }

                    // getStoredProviderType falls back to PHONE_NUMBER_VERIFICATION when no type
                    // is stored, so the refreshed result is saved under that type.
                    final AuthenticationProviderType providerType = getStoredProviderType();
                    final ProviderAuthData authData = getCurrentProvider();
                    return Observable.just(request)
                            .compose(createTransformer(
                                    false,
                                    false,
                                    providerType,
                                    authData,
                                    10)
                            );
                });
    }

    /**
     * Passing null removes the key, which is how signOutLocally drops the token.
     */
    private void setAuthToken(final String token) {
        final SharedPreferences.Editor editor = authPrefs.edit();
        editor.putString(AUTH_TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * Sends a logout call with the stored token and ignores the result; it does nothing when no
     * token is stored. Callers must run it before the token is wiped.
     */
    private void logoutOnServer() {
        String authToken = getStoredAuthToken();
        if (authToken == null) {
            return;
        }

        delegate.attachObservableAction(apiService.logout(bearerHeader(authToken))
                        .subscribeOn(schedulers.getIoScheduler()),
                result -> {
                });
    }

    private String bearerHeader(final String token) {
        return "bearer " + token;
    }

    /**
     * Local state is wiped and cookies are cleared before the sign-out listener is told, so the
     * listener observes a signed-out state.
     */
    private void signOutAndClear(boolean inBackground, SignOutReason reason) {
        signOutLocally();
        clearCookies();
        notifySignOutListener(inBackground, reason);
    }

    /**
     * Returns null before any token has been published and after a local sign-out, which publishes
     * a null token.
     */
    private String getStoredToken() {
        synchronized (tokenLock) {
            if (!tokenSubject.hasValue()) {
                return null;
            }

            final AuthenticationResponse response = tokenSubject.getValue().getData();
            return (response == null) ? null : response.getToken();
        }
    }

    /**
     * Unlike getProviderType, which returns null when nothing is stored, this falls back to
     * PHONE_NUMBER_VERIFICATION.
     */
    private AuthenticationProviderType getStoredProviderType() {
        return AuthenticationProviderType.from(
                authPrefs.getInt(
                        AUTH_PROVIDER_KEY,
                        AuthenticationProviderType.PHONE_NUMBER_VERIFICATION.getIntValue()
                )
        );
    }

    private String getStoredRefreshToken() {
        return authPrefs.getString(REFRESH_TOKEN_KEY, null);
    }

    private String getStoredAuthToken() {
        return authPrefs.getString(AUTH_TOKEN_KEY, null);
    }

    /**
     * Applies the response's A/B groups and saves its token when present. The profile id is always
     * written as the anonymous user id, even when it is null. The backup agent is notified only
     * when the id changes: previous "a" and new "b" triggers it; null and null does not.
     */
    private void storeAuthResult(final AuthenticationResponse response) {
        if (response == null) {
            return;
        }

        // configure AB tests
        ABTest.applyGroups(context, response.getAbGroup());

        if (response.getToken() != null) {
            response.getToken();
            setAuthToken(response.getToken());
        }

        String prevProfile = getAccessToken();
        String profileLinked = response.getProfileId();
        setAnonymousUserId(profileLinked);
        if (!Objects.equals(prevProfile, profileLinked)) {
            GlobalBackupAgent.notifyDataChanged(context.getPackageName());
        }

    }

    private boolean isAnonymousAllowed() {
        return anonymousPrefs.getBoolean(ANONYMOUS_USER_ALLOW_KEY, false);
    }

    private boolean isNotFound(Throwable error) {
        return NetworkUtil.hasHttpCode(error, HTTP_NOT_FOUND);
    }

    private boolean isLoginTimeout(Throwable error) {
        return NetworkUtil.hasHttpCode(error, HTTP_LOGIN_TIMEOUT);
    }

    /**
     * True for 401 or 409; when allowConflict is set, also true for any error
     * NetworkUtil.isAuthError accepts.
     */
    private boolean isUnauthorizedOrConflict(Throwable error, boolean allowConflict) {
        return NetworkUtil.hasHttpCode(error, HTTP_UNAUTHORIZED) ||
                NetworkUtil.hasHttpCode(error, HTTP_CONFLICT) ||
                ((allowConflict && NetworkUtil.isAuthError(error)));
    }

    /**
     * Writes the flag and notifies the backup agent only when the value actually changes.
     */
    private void setAnonymousAllowed(final boolean allowed) {
        if (isAnonymousAllowed() == allowed) {
            return;
        }
        anonymousPrefs.edit().putBoolean(ANONYMOUS_USER_ALLOW_KEY, allowed).apply();
        GlobalBackupAgent.notifyDataChanged(context.getPackageName());
    }

    private boolean isRefreshTokenInUse() {
        return authPrefs.getBoolean(REFRESH_TOKEN_IN_USE_KEY, false);
    }

    @Override
    public Observable<Result<AuthenticationResponse>> observeAuthResults() {
        final Observable<Result<AuthenticationResponse>> observable;
        final BehaviorSubject<Result<AuthenticationResponse>> subject;
        // Three cases: a refresh already in flight is shared, a cached failure is replayed as a
        // one-item stream, and otherwise a new refresh is started below.
        synchronized (pendingLock) {
            if (pendingSignIn != null) {
                return pendingSignIn;
            }

            if (lastResult != null) {
                return Observable.just(lastResult);
            }

            // take(1) makes each subscriber get one result and complete; the BehaviorSubject still
            // hands that result to subscribers who arrive after it was emitted.
            subject = BehaviorSubject.create();
            pendingSignIn = observable = subject.take(1);
        }

        // The refresh is attached to the delegate rather than to the caller, so unsubscribing from
        // the returned observable does not cancel it. doAfterTerminate clears the shared reference
        // once it ends.
        this.delegate.attachObservableSubscriber(refreshAuthentication()
                        .doAfterTerminate(() -> {
                            synchronized (pendingLock) {
                                pendingSignIn = null;
                            }
                        }), new Subscriber<AuthenticationResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Result<AuthenticationResponse> result = new Result<>(e, true);
                        synchronized (pendingLock) {
                            // AuthenticationException failures are not cached, so the next call
                            // tries again. Other failures, such as NotSignedInException or
                            // NoUserException, are replayed until a successful sign-in calls
                            // resetAndPublish.
                            if (RxUtils.castCause(e, AuthenticationException.class) == null) {
                                lastResult = result;
                            }
                        }
                        // Failures are delivered as Result values through onNext, not as stream
                        // errors, so subscribers always receive exactly one item.
                        subject.onNext(new Result<>(e, true));
                    }

                    @Override
                    public void onNext(AuthenticationResponse response) {
                        // The token is published before the result is delivered, so a caller
                        // blocked on this result finds it through getStoredToken when it resumes.
                        publishToken(response);
                        subject.onNext(new Result<>(response, true));
                    }
                }
        );

        return observable;
    }

    @Override
    public String getCurrentUserId() {
        return deviceId;
    }

    /**
     * Always passes override as false, so the premium-listener check applies to every request that
     * goes through this transformer.
     */
    @Override
    public Observable.Transformer<BaseAuthenticationRequest, AuthenticationResponse> createTransformer(boolean silent,
                                                                                                        boolean allowConflict,
                                                                                                        AuthenticationProviderType authType,
                                                                                                        ProviderAuthData authData,
                                                                                                        int timeout) {
        return buildAuthTransformer(
                silent,
                allowConflict,
                authType,
                authData,
                false,
                timeout
        );
    }

    /**
     * Returns the profile id that storeAuthResult saved in the anonymous store, or null if none
     * has been saved.
     */
    @Override
    public String getAccessToken() {
        return anonymousPrefs.getString(ANONYMOUS_USER_ID_KEY, null);
    }

    @Override
    public OkHttpClient applyConfig(OkHttpClient callFactory) {
        return callFactory;
    }

    public Observable.Transformer<BaseAuthenticationRequest, AuthenticationResponse> buildAuthTransformer(boolean silent,
                                                                                                         boolean allowConflict,
                                                                                                         AuthenticationProviderType authType,
                                                                                                         ProviderAuthData authData,
                                                                                                         boolean override,
                                                                                                         int timeout) {
        // One counter is created per transformer and shared by every request that passes through
        // it, so the retry bounds span all of them.
        final AtomicInteger retryCounter = new AtomicInteger(0);
        return input -> input.doOnNext(request -> {
                    String message = "Authentication request: " + request;
                })
                .switchMap(request -> {
                    // A null request fails with NotSignedInException, and a signed-in user is
                    // force-signed-out first.
                    if (request == null) {
                        if (isSignedIn()) {
                            forceSignOut(false, SignOutReason.SERVICE);
                        }
                        return Observable.error(new NotSignedInException("not signed in (no request)"));
                    }

                    return requestWithRetry(request, retryCounter, silent, allowConflict, timeout);
                })
                .subscribeOn(schedulers.getIoScheduler())
                .doOnNext(response -> {
                    String message = "Authentication response: " + response;
                })
                .doOnNext(response -> startAuthFlow(authType, authData, response))
                .map(response -> response)
                .switchMap(result -> {
                    final AuthListener account = premiumAccount;
                    // anonymousSignIn passes its silent flag as override: observeRefresh (true)
                    // skips this check, while observeSignOut (false) waits for the listener's
                    // logged-in value.
                    if (account != null && !override) {
                        return account.observeLoggedIn().map(loggedIn -> {
                            if (loggedIn) {
                                return result;
                            }

                            String message = "Cannot use account for response: " + result;
                            throw new PremiumUnavailableException();
                        });
                    } else {
                        return Observable.just(result);
                    }
                });
    }

    @Override
    public ProviderAuthData getCurrentProvider() {
        // Returns null when no provider data has been saved; otherwise the saved JSON is parsed by
        // resolveProvider.
        final String json = authPrefs.getString(AUTH_PROVIDER_DATA_KEY, null);
        return (json != null) ?
                resolveProvider(json) : null;
    }

    @Override
    public Observable<?> observeSignIn(final AuthenticationProviderType authType,
                                       ProviderAuthData authData,
                                       CreatedUserProfile request) {
        // Creates the profile, turns 403 into AuthenticationFailedException, and stores the
        // result. startAuthFlow's reset means the following observeAuthResults call starts a fresh
        // refresh with the newly saved refresh token.
        return apiService.createProfile(request)
                .subscribeOn(schedulers.getIoScheduler())
                .compose(forbiddenErrorTransformer())
                .doOnNext(response -> startAuthFlow(authType, authData, response))
                .switchMap(response -> observeAuthResults());
    }

    public void markRefreshTokenInUse() {
        authPrefs.edit().putBoolean(REFRESH_TOKEN_IN_USE_KEY, true).apply();
    }

    @Override
    public AppRuntimeEnv getAuthConfig() {
        return appInfoProvider.getOverlay();
    }

    /**
     * The local session is wiped and anonymous use is allowed as soon as this is called, not when
     * it is subscribed. From then on, a refresh with no refresh token falls back to anonymous
     * sign-in.
     */
    public Observable<AuthenticationResponse> anonymousSignIn(boolean silent) {
        signOutLocally();
        setAnonymousAllowed(true);
        new Exception("from here");

        // The request fields are read at subscription time, and getSessionId may create and report
        // a new temporary id at that point.
        return Observable.<AnonymousAuthenticationRequest>create(emitter -> {
            final String versionNumber = getAccessToken();
            final String profileId = getSessionId();
            String displayName = getUserName();
            final AppRuntimeEnv config = appInfoProvider.getOverlay();

            emitter.onNext(new AnonymousAuthenticationRequest(config, versionNumber, profileId, getDisplayName(), displayName, deviceId));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(buildAuthTransformer(
                        true,
                        false,
                        AuthenticationProviderType.ANONYMOUS,
                        new AnonymousAuthData(),
                        silent,
                        10
                ))
                .doOnEach(v -> {
                    String message = "To return response: " + v;
                });
    }

    @Override
    public Observable<AuthenticationResponse> observeSignOut() {
        return anonymousSignIn(false);
    }

    @Override
    public Observable<?> observeRefresh() {
        return anonymousSignIn(true);
    }

    @Override
    public boolean isSignedIn() {
        return authPrefs.getBoolean(SIGNED_IN_KEY, false);
    }

    /**
     * Actions are kept for the lifetime of this object and run at the start of every signOut call.
     */
    @Override
    public void runOnSignIn(Action0 action) {
        signOutActions.add(action);
    }

    /**
     * Parses the JSON twice: first into the base type to learn the provider type, then, except for
     * PHONE_NUMBER_VERIFICATION, into the data class of the registered listener. An unregistered
     * type is logged and yields null.
     */
    @Override
    public ProviderAuthData resolveProvider(String json) {
        if (json == null) {
            return null;
        }

        final ProviderAuthData providerData = gson.fromJson(json, ProviderAuthData.class);
        if (providerData == null) {
            return null;
        }

        final AuthenticationProviderType type = providerData.getProviderType();
        if (type == AuthenticationProviderType.PHONE_NUMBER_VERIFICATION) {
            return providerData;
        }

        final AuthenticationListener listener = authProviders.get(type);
        if (listener == null) {
            Log.e(LOG_TAG, "Unknown auth provider: " + type);
            return null;
        }

        Class authDataClass = listener.getAuthDataClass();
        return (ProviderAuthData) gson.fromJson(json, authDataClass);
    }

    @Override
    public String getUserName() {
        synchronized (sessionLock) {
            return identityStore.getVersion();
        }
    }

    /**
     * Order matters: the actions run first, logoutOnServer reads the stored token before
     * signOutAndClear deletes it, and the temporary id is cleared. signOutLocally takes
     * sessionLock again, which works because Java monitors are reentrant.
     */
    @Override
    public void signOut(boolean inBackground, SignOutReason reason) {
        String message = "Complete sign out, app in background: " + inBackground + ", reason: " + reason;
        for (Action0 observer : signOutActions) {
            observer.call();
        }

        synchronized (sessionLock) {
            if (isSignedIn()) {
                logoutOnServer();
            }
            clearTempUserId();
            signOutAndClear(inBackground, reason);
        }
    }

    /**
     * Creates, saves and reports a UUID the first time it is needed. Doing this under sessionLock
     * keeps two threads from creating two different ids.
     */
    @Override
    public String getSessionId() {
        synchronized (sessionLock) {
            String profileId = authPrefs.getString(TEMP_USER_ID_KEY, null);
            if (profileId == null) {
                profileId = UUID.randomUUID().toString();
                authPrefs.edit().putString(TEMP_USER_ID_KEY, profileId).apply();
                AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "hatch_connect_temporary_profile",
                        Collections.singletonMap("tempProfileId", profileId)
                );
            }
            return profileId;
        }
    }

    @Override
    public void clearSession() {
        forceSignOut(false, SignOutReason.DEFAULT);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    @Override
    public void addListener(AuthListener listener) {
        premiumAccount = listener;
    }

    /**
     * Maps HTTP failures to domain errors and returns null for everything else. For example, a 440
     * response whose body contains an activation token becomes NoUserException(true, that token,
     * that profile), while a 500 yields null.
     */
    @Override
    public Throwable mapError(Throwable thrown) {
        final HttpException exception = NetworkUtil.findHttpException(thrown);
        if (exception == null) {
            return null;
        }

        final int code = exception.code();
        if (code == 403) {
            return new AuthenticationFailedException("Auth Forbidden 403", thrown);
        } else if (code == HTTP_CONFLICT) {
            final String message = "Account linked to another profile authProv:" + getProviderType();
            return new LinkedToAnotherProfileException(getProviderType());
        }

        final boolean found = (code == HTTP_NOT_FOUND);
        final boolean loginTimeout = (code == HTTP_LOGIN_TIMEOUT);
        if (found || loginTimeout) {
            // The body may be absent, in which case the NoUserException carries a null token and a
            // null profile. Reading charStream consumes the body.
            final ResponseBody errorBody = exception.response().errorBody();
            String activationToken = null;
            OwnProfile profile = null;
            if (errorBody != null) {
                final AuthenticationError error =
                        gson.fromJson(errorBody.charStream(), AuthenticationError.class);
                if (error != null) {
                    activationToken = error.getActivationToken();
                    profile = error.getProfile();
                }
            }
            return new NoUserException(loginTimeout, activationToken, profile);
        }

        return null;
    }

    @Override
    public Observable<Result<Object>> observeUserInfo() {
        // The raw cast lets the token stream and the sign-in events merge despite their different
        // Result types; subscribers get distinct non-null tokens interleaved with sign-in events.
        return Observable.merge((Observable) observeTokens(), signInEvents);
    }

    @Override
    public OkHttpClient applyFilter(OkHttpClient input) {
        // Returns a new client with the interceptor added; the client passed in is left as it was.
        final OkHttpClient.Builder builder = input.newBuilder();
        builder.addInterceptor(interceptor);
        return builder.build();
    }

    /**
     * A null response is ignored. Otherwise the provider and refresh token are saved, then the
     * flag, then the token and profile, and the response is published last, so subscribers see the
     * state already persisted.
     */
    @Override
    public void startAuthFlow(AuthenticationProviderType authType,
                              ProviderAuthData authData,
                              RefreshTokenAuthenticationResponse response) {
        if (response == null) {
            return;
        }

        String message = "Set auth with provider: " + authType + ", auth data: " + authData;
        storeRefreshToken(authType, authData, response.getRefreshToken());
        setSignedIn(true);
        storeAuthResult(response);
        resetAndPublish(response);
    }

    @Override
    public AuthenticationProviderType getProviderType() {
        // -1 means no provider type is stored; requestWithRetry treats the resulting null as
        // grounds to sign out a non-silent request.
        final int providerId = authPrefs.getInt(AUTH_PROVIDER_KEY, -1);
        return (providerId == -1) ?
                null : AuthenticationProviderType.from(providerId);
    }

    @Override
    public String getDisplayName() {
        return ABTest.loadSavedGroups(context);
    }

    /**
     * Anonymous use is turned off first, so a later refresh without a refresh token fails instead
     * of signing in anonymously. When the provider's signOutProvider returns true, only the server
     * logout and local wipe run, without signOut's actions, listener or cookie clearing.
     */
    @Override
    public void forceSignOut(boolean inBackground, SignOutReason reason) {
        final AuthenticationProviderType type = getStoredProviderType();
        final AuthenticationListener listener;
        synchronized (providerLock) {
            listener = authProviders.get(type);
        }
        String message = "Sign out, app in background: " + inBackground + ", reason: " + reason + ", provider: " + listener;
        setAnonymousAllowed(false);

        if ((listener != null) && listener.signOutProvider(inBackground, reason)) {
            logoutOnServer();
            signOutLocally();
        } else {
            signOut(inBackground, reason);
        }
    }

    @Override
    public Observable<Result<String>> observeTokens() {
        // Null tokens, including the one published on sign-out, are dropped here, and so is the
        // same token sent again; observeErrorsText passes them through.
        return accessTokenResults
                .doOnNext(result -> {
                    String message = "Token result: " + result;
                })
                .filter(result -> result.hasDataValue() && result.getData() != null)
                .distinctUntilChanged();
    }

    /**
     * A second registration for the same type replaces the first.
     */
    @Override
    public void registerProvider(final AuthenticationProviderType type, final AuthenticationListener listener) {
        synchronized (providerLock) {
            authProviders.put(type, listener);
        }
    }

    @Override
    public Observable<Result<String>> observeErrorsText() {
        return accessTokenResults
                .doOnNext(result -> {
                    String message = "Token returned result: " + result;
                });
    }

    /**
     * A null refresh token removes the provider type and data as well. Otherwise all four values
     * go into one editor and one apply, so they are committed together, and the in-use flag is
     * reset to false.
     */
    private void storeRefreshToken(AuthenticationProviderType authType,
                                   ProviderAuthData authData,
                                   String refreshToken) {
        if (refreshToken == null) {
            clearRefreshData();
            return;
        }

        authPrefs.edit()
                .putString(REFRESH_TOKEN_KEY, refreshToken)
                .putInt(AUTH_PROVIDER_KEY, authType.getIntValue())
                .putString(AUTH_PROVIDER_DATA_KEY, gson.toJson(authData))
                .putBoolean(REFRESH_TOKEN_IN_USE_KEY, false)
                .apply();
    }

    private void clearRefreshData() {
        authPrefs.edit()
                .remove(REFRESH_TOKEN_KEY)
                .remove(AUTH_PROVIDER_KEY)
                .remove(AUTH_PROVIDER_DATA_KEY)
                .remove(REFRESH_TOKEN_IN_USE_KEY)
                .apply();
    }

    /**
     * A null id removes the key from the anonymous store.
     */
    private void setAnonymousUserId(final String accessToken) {
        anonymousPrefs.edit().putString(ANONYMOUS_USER_ID_KEY, accessToken).apply();
    }

    /**
     * onErrorReturn never returns a value here: a 403 is rethrown as AuthenticationFailedException
     * and any other error is rethrown as is, so the stream still fails. Exceptions.propagate wraps
     * checked throwables in a RuntimeException.
     */
    public static Observable.Transformer<RefreshTokenAuthenticationResponse, RefreshTokenAuthenticationResponse> forbiddenErrorTransformer() {
        return apiCall -> apiCall
                .onErrorReturn(throwable -> {
                    if (NetworkUtil.hasHttpCode(throwable, 403)) {
                        throw Exceptions.propagate(new AuthenticationFailedException("Auth Forbidden 403", throwable));
                    }
                    throw Exceptions.propagate(throwable);
                });
    }

    /**
     * Clears the whole auth store and all cookies. The anonymous store and any running instance's
     * in-memory token subject are left untouched.
     */
    public static void clearAllStoredAuth(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(AUTH_STORE_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        CookieManager.getInstance().removeAllCookies(null);
    }


    /**
     * Added to clients through applyFilter. A refresh blocks the OkHttp calling thread, and
     * concurrent requests wait on the same shared refresh.
     */
    public class AuthInterceptor implements Interceptor {
        // Copies the request and adds the bearer header, refreshing the token first when it is missing or expired
        private Response signRequest(Interceptor.Chain chain) throws IOException {
            final Request original = chain.request();
            new LinkedHashMap<>();
            final HttpUrl url = original.url();
            final String method = original.method();
            final RequestBody body = original.body();
            final Headers.Builder headers = original.headers().newBuilder();
            String token = getStoredToken();
            // single() returns a Result even when the refresh failed, because failures arrive as
            // Result values, so the request then goes ahead with whatever token getStoredToken
            // holds, possibly null. A cached failure is returned at once without a new refresh.
            if (token == null || !NetworkUtil.isJwtUnexpired(token)) {
                String message = "JWT token has expired, refreshing " + original;
                observeAuthResults().toBlocking().single();
                token = getStoredToken();
            }

            final String authorization = bearerHeader(token);
            headers.add("Authorization", authorization);
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            final Headers builtHeaders = headers.build();
            // newBuilder copies the tags into a new map so the rebuilt request does not share the
            // original's map.
            return chain.proceed(original.newBuilder().url(url).method(method, body).headers(builtHeaders).build());
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Response response = signRequest(chain);
            // When the code equals HTTP_UNAUTHORIZED, the first response is closed, the token refreshed
            // once and the request signed again. A second 401 is returned to the caller as is.
            if (response.code() == HTTP_UNAUTHORIZED) {
                // The first response must be closed before the request is sent again, so its
                // connection and body are released.
                response.close();
                observeAuthResults().toBlocking().single();
                return signRequest(chain);
            }

            return response;
        }
    }

    /**
     * Each rule decides from a call's position and a threshold whether that call fails.
     */
    public enum FailingRule {
        EVERY_X_CALL {
            @Override
            public boolean shouldFail(int callOrder, int failPoint) {
                // With failPoint 3, calls 3, 6 and 9 fail. A failPoint of 0 throws
                // ArithmeticException from the modulo.
                return (callOrder % failPoint == 0);
            }
        },

        FIRST_X_CALLS {
            @Override
            public boolean shouldFail(int callOrder, int failPoint) {
                // With failPoint 2, calls 1 and 2 fail and every later call passes.
                return (callOrder <= failPoint);
            }
        },

        CALL_NUMBER_X {
            @Override
            public boolean shouldFail(int callOrder, int failPoint) {
                // Only the call whose number equals failPoint fails; with failPoint 4, just the
                // fourth call.
                return (callOrder == failPoint);
            }
        }, ;

        public abstract boolean shouldFail(int currentCall, int maxRetry);
    }
}
