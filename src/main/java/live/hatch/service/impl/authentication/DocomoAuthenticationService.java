/*
 * Gets a one-time password from the external service named by DOCOMO_PACKAGE and SERVICE_CLASS
 * through Android service binding, trades it (or nothing) for an OAuth redirect URL from the
 * backend, and then trades that for a session. getDefaultStep drives the chain. fetchOtp reads
 * stateSubject, and on DISCONNECTED it runs the registration handshake through
 * bindForRegistration, RegistrationConnection, RegistrationCallback, runWhenConnected and
 * checkServiceStatus, which publishes READY or UNAVAILABLE. The connected binder sits in service
 * under lock, and the latest password request sits under otpLock so getStep can rebuild it by id.
 * A separate short-lived binding checks the account ID.
 */
package live.hatch.service.impl.authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import ipc.idmanager.IDimServiceAppService;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.authentication.docomo.DocomoAuthMethod;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.PremiumUnavailableException;

import app.core.DebugFlags;

import app.result.Result;

import app.auth.OAuthRequest;
import app.auth.ProviderAuthData;
import app.auth.RefreshTokenAuthenticationResponse;

import app.auth.docomo.DocomoAuthData;
import app.auth.docomo.DocomoAuthInitiation;
import app.auth.docomo.DocomoAuthInitiationHolder;
import app.auth.docomo.OneTimePassword;

import app.api.DAccountAuthService;
import app.api.DAccountDevAuthService;

import app.config.AppRuntimeEnv;

import app.presenter.AppConfig;
import app.presenter.OverlayController;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.ViewStateProvider;

import app.signin.auth.AuthController;
import app.signin.auth.AuthListener;
import app.signin.auth.CarrierAuthController;

import app.auth.providers.AuthEventAdapter;
import app.auth.providers.CarrierAuthMapper;

import app.util.GlEsVersionUtils;
import app.util.RxUtils;
import app.util.TextUtils2;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.HttpException;

import rx.Observable;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import retrofit2.Retrofit;

public class DocomoAuthenticationService implements CarrierAuthController {
    /**
     * Immutable pair of a connection status and its binder; code in this class supplies a non-null
     * binder only together with READY. Equality compares the enum by identity and the binder with
     * Objects.equals.
     */
    public static class ServiceState {
        public final ServiceStatus status;

        public final IDimServiceAppService service;

        public ServiceState(ServiceStatus status, IDimServiceAppService service) {
            this.status = status;
            this.service = service;
        }

        public IDimServiceAppService getService() {
            return service;
        }

        public ServiceStatus getStatus() {
            return status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ServiceState that = (ServiceState) o;
            return status == that.status &&
                    Objects.equals(service, that.service);
        }

        @Override
        public int hashCode() {
            return Objects.hash(status, service);
        }

        @Override
        public String toString() {
            return "ServiceState{" +
                    "status=" + status +
                    ", service=" + service +
                    '}';
        }
    }

    /**
     * Both consumers here filter out LOADING. DISCONNECTED makes fetchOtp start a new registration
     * handshake, while UNAVAILABLE makes it give up with a null password.
     */
    public enum ServiceStatus {
        UNAVAILABLE, LOADING, READY, DISCONNECTED
    }

    public static final String LOG_TAG = "DocomoAccountSer";

    public static final String LOCATION_HEADER = "Location";

    public static final String PREFS_NAME = "doc_ac";

    public static final String DOCOMO_PACKAGE = "com.nttdocomo.android.idmanager";

    public static final String SERVICE_CLASS = "com.nttdocomo.android.idmanager.DimServiceAppService";

    public static final String ACTION_STEP2 = "DimServiceAppServiceCustomStbStep2";

    public static final String ACTION_CUSTOM_STB = "DimServiceAppServiceCustomStb";

    /**
     * Seconds toAuthTransformer waits for the first password before it falls back to the
     * password-less OAUTH path.
     */
    public static final long TIMEOUT_SECONDS = 30;

    public final Context context;
    public final AuthController accountSdk;
    public final ShellNavigator sessionManager;
    public final AuthListener premiumChecker;

    public final DAccountAuthService apiService;
    public final DAccountDevAuthService testingApiService;
    public final SharedPreferences preferences;
    /**
     * Sent with every IPC request; read from the testing or production string resource, depending
     * on DebugFlags.isTesting().
     */
    public final String serviceKey;

    /**
     * The latest password request and its step id. requestOtpFromService writes them and getStep
     * reads them, both under otpLock, so a reader never sees one without the other.
     */
    public int pendingRequestId;
    public Observable<OneTimePassword> pendingOtp;

    /**
     * Request codes for every IPC call, including those made by IdCheckConnection and
     * RegistrationConnection; several callbacks increment it, so it is atomic.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(1);

    /**
     * Connection state watched by fetchOtp. It starts DISCONNECTED so the first request runs the
     * registration handshake, and as a BehaviorSubject it replays the latest state to each new
     * subscriber.
     */
    public final BehaviorSubject<ServiceState> stateSubject =
            BehaviorSubject.create(new ServiceState(ServiceStatus.DISCONNECTED, null));
    public final Handler mainHandler;

    /**
     * Binder cached by bindServiceWithCallback and reused by runWhenConnected; cleared on
     * disconnect or when the service is marked unavailable. Guarded by lock, as are both
     * connection fields.
     */
    public IDimServiceAppService service = null;
    public ServiceConnection registrationConnection = null;
    public ServiceConnection bindConnection = null;
    public final Object lock = new Object();

    public final OverlayController requestFactory;
    public final SchedulerProvider schedulers;

    /**
     * Guards only pendingOtp and pendingRequestId.
     */
    public final Object otpLock = new Object();

    /**
     * Step ids handed out by getDefaultStep and matched by getStep; the first is 1.
     */
    public final AtomicInteger otpRequestCounter = new AtomicInteger(1);

    public DocomoAuthenticationService(Context context, ViewStateProvider viewState,
                                       AuthController accountSdk, AppConfig appConfig,
                                       ShellNavigator sessionManager,
                                       AuthListener premiumChecker, OverlayController requestFactory,
                                       SchedulerProvider schedulers) {
        this.context = context;
        this.accountSdk = accountSdk;
        this.sessionManager = sessionManager;
        this.premiumChecker = premiumChecker;
        this.requestFactory = requestFactory;
        this.schedulers = schedulers;

        OkHttpClient.Builder clientBuilder = accountSdk.applyConfig(viewState.getInitialState()).newBuilder();
        // The OAuth redirect is read from the response instead of being followed
        clientBuilder.followRedirects(false);
        Retrofit retrofit = viewState.createSubRouter(clientBuilder.build());
        apiService = retrofit.create(DAccountAuthService.class);
        testingApiService = retrofit.create(DAccountDevAuthService.class);
        preferences = context.getSharedPreferences(PREFS_NAME, 0);
        serviceKey = context.getString(DebugFlags.isTesting()
                ? R.string.config_docomo_service_key_testing
                : R.string.config_docomo_service_key_production);

        // Used to move connection work and finishFlow onto the main thread.
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Accepts only a 302 answer. Any other code becomes an HttpException, and a 302 with a blank
     * Location header becomes an AuthenticationException, so callers get either a non-blank URL or
     * an error.
     */
    public static String extractRedirectUrl(retrofit2.Response<?> oauth) {
        String message = "OAuth response: " + oauth;
        Response response = oauth.raw();

        if (response.code() != 302) {
            throw new HttpException(oauth);
        }

        String redirect = response.header(LOCATION_HEADER);
        if (TextUtils2.isBlank(redirect)) {
            throw new AuthenticationException("no redirect URL");
        }

        return redirect;
    }

    /**
     * Drops the cached binder, publishes UNAVAILABLE on stateSubject and unbinds both long-lived
     * connections. When a handshake subject is given, it also ends that subject's wait with
     * UNAVAILABLE; null is allowed.
     */
    void markUnavailable(Observer<ServiceState> regCallback) {
        synchronized (lock) {
            service = null;
        }
        emitState(ServiceStatus.UNAVAILABLE, null);
        unbindAll();
        if (regCallback != null) {
            regCallback.onNext(new ServiceState(ServiceStatus.UNAVAILABLE, null));
        }
    }

    /**
     * Publishes under lock so emissions from different threads are serialized. The lock is
     * reentrant, so callers that already hold it can call this.
     */
    private void emitState(ServiceStatus status, IDimServiceAppService iDimServiceAppService) {
        synchronized (lock) {
            stateSubject.onNext(new ServiceState(status, iDimServiceAppService));
        }
    }

    /**
     * Starts the registration handshake: publishes LOADING, binds with ACTION_STEP2 and returns a
     * subject for this attempt, which later callbacks complete with READY or UNAVAILABLE. A
     * refused or failing bind reports UNAVAILABLE before the caller subscribes; the
     * BehaviorSubject still replays it.
     */
    private Observable<ServiceState> bindForRegistration() {
        synchronized (lock) {
            BehaviorSubject<ServiceState> regCallback =
                    BehaviorSubject.create(new ServiceState(ServiceStatus.LOADING, null));
            emitState(ServiceStatus.LOADING, null);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(DOCOMO_PACKAGE, SERVICE_CLASS));
            intent.setAction(ACTION_STEP2);
            // Only one registration connection is kept; the older one is unbound before it is
            // replaced.
            if (registrationConnection != null) {
                context.unbindService(registrationConnection);
            }
            registrationConnection = new RegistrationConnection(this, regCallback);
            try {
                boolean result = context.bindService(intent, registrationConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    markUnavailable(regCallback);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "BindService for registration error", e);
                markUnavailable(regCallback);
            }

            return regCallback;
        }
    }

    /**
     * Skips LOADING on the handshake subject, then maps READY to its binder and any other state to
     * null. The null tells fetchOtp to skip the password request.
     */
    private Observable<IDimServiceAppService> getServiceWhenReady() {
        Observable<ServiceState> client = bindForRegistration();
        return client
                .filter((ServiceState state) -> state.getStatus() != ServiceStatus.LOADING)
                .doOnNext((ServiceState state) -> {
                    String message = "Start service state: " + state;
                })
                .map((ServiceState state) -> state.getStatus() == ServiceStatus.READY ? state.getService() : null)
                .doOnNext((IDimServiceAppService serv) -> {
                    String message = "Start service emission: " + serv;
                });
    }

    /**
     * Second handshake step: asks the binder for a token with serviceKey. A notifyAppInfo result
     * of 1 publishes READY with this binder to both the handshake subject and stateSubject; any
     * other result, or a RemoteException, marks the service unavailable. A null binder returns
     * without emitting anything.
     */
    void checkServiceStatus(IDimServiceAppService iDimServiceAppService,
                            Observer<ServiceState> regCallback) {
        if (iDimServiceAppService == null) {
            return;
        }

        AuthEventAdapter callback = new AuthEventAdapter() {
            @Override
            public void notifyAppInfo(int requestCode, int result, String id, String type) {
                if (result != 1) {
                    Log.e(LOG_TAG, "Check service error: " + result);
                    markUnavailable(regCallback);
                    return;
                }
                regCallback.onNext(new ServiceState(ServiceStatus.READY, iDimServiceAppService));
                emitState(ServiceStatus.READY, iDimServiceAppService);
            }
        };

        try {
            iDimServiceAppService.requestToken(requestCounter.getAndIncrement(),
                    serviceKey, callback);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Check service call error", e);
            markUnavailable(regCallback);
        }
    }

    /**
     * Binds the service with no action and passes the binder to callback, or passes null on a null
     * binding or a failed bind. On connect it publishes LOADING, not READY, because only
     * checkServiceStatus declares readiness.
     */
    private void bindServiceWithCallback(Action1<IDimServiceAppService> callback) {
        synchronized (lock) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(DOCOMO_PACKAGE, SERVICE_CLASS));
            if (bindConnection != null) {
                context.unbindService(bindConnection);
            }
            bindConnection = new ServiceConnection() {
                @Override
                public void onBindingDied(ComponentName name) {
                    String message = "Binding died: " + name;
                }

                @Override
                public void onNullBinding(ComponentName name) {
                    String message = "Null binding: " + name;
                    markUnavailable(null);
                    callback.call(null);
                }

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder iBinder) {
                    IDimServiceAppService iDimServiceAppService;
                    synchronized (lock) {
                        emitState(ServiceStatus.LOADING, null);
                        iDimServiceAppService =
                                IDimServiceAppService.IDimServiceAppServiceStub.asInterface(iBinder);
                        service = iDimServiceAppService;
                    }
                    callback.call(iDimServiceAppService);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing the binder and publishing DISCONNECTED makes the next fetchOtp run
                    // the registration handshake again.
                    synchronized (lock) {
                        service = null;
                        emitState(ServiceStatus.DISCONNECTED, null);
                    }
                }
            };

            try {
                boolean result = context.bindService(intent, bindConnection, Context.BIND_AUTO_CREATE);
                if (!result) {
                    markUnavailable(null);
                    callback.call(null);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "BindService error", e);
                markUnavailable(null);
                callback.call(null);
            }
        }
    }

    /**
     * Unbinds and forgets both long-lived connections; the ID-check binding from requestDocomoId
     * is separate and unbound by its own cleanup.
     */
    private void unbindAll() {
        synchronized (lock) {
            if (bindConnection != null) {
                context.unbindService(bindConnection);
                bindConnection = null;
            }
            if (registrationConnection != null) {
                context.unbindService(registrationConnection);
                registrationConnection = null;
            }
        }
    }

    /**
     * Runs on the main thread. It reuses the cached binder or, when there is none, binds and lets
     * the connection call callback later. For a cached binder, callback runs after lock is
     * released.
     */
    void runWhenConnected(final Action1<IDimServiceAppService> callback) {
        mainHandler.post(() -> {
            IDimServiceAppService serviceRef = null;
            synchronized (lock) {
                if (service == null) {
                    bindServiceWithCallback(callback);
                } else {
                    serviceRef = service;
                }
            }

            if (serviceRef != null) {
                callback.call(serviceRef);
            }
        });
    }

    /**
     * Binds a fresh connection with ACTION_CUSTOM_STB to read the account ID. The subject yields
     * the ID, or null when the bind fails, the request is refused, the reply code is not 3, or the
     * service disconnects before replying.
     */
    private Observable<String> requestDocomoId() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(DOCOMO_PACKAGE, SERVICE_CLASS));
        intent.setAction(ACTION_CUSTOM_STB);
        // This local lock shadows the field; it only serializes emissions to watchId from this
        // method, IdCheckConnection and IdCheckCallback.
        Object lock = new Object();
        BehaviorSubject<String> watchId = BehaviorSubject.create();
        AtomicReference<ServiceConnection> connection = new AtomicReference<>(null);
        // getAndSet(null) makes cleanup unbind at most once, even if several callbacks reach it.
        Action0 cleanup = () -> {
            ServiceConnection conn = connection.getAndSet(null);
            if (conn != null) {
                context.unbindService(conn);
            }
        };
        connection.set(new IdCheckConnection(this, lock, watchId, cleanup));
        try {
            boolean result = context.bindService(intent, connection.get(), Context.BIND_AUTO_CREATE);
            if (!result) {
                synchronized (lock) {
                    watchId.onNext(null);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "BindService for registration error", e);
            synchronized (lock) {
                watchId.onNext(null);
            }
        }

        return watchId;
    }

    /**
     * Turns the first password into an initiation; if none arrives within TIMEOUT_SECONDS, the
     * timeout substitutes null. A null password selects OAUTH and sends a null passcode, and a
     * real one selects SSO. For example, a service in UNAVAILABLE yields null at once and goes
     * straight to OAUTH.
     */
    private Observable.Transformer<OneTimePassword, DocomoAuthInitiation> toAuthTransformer() {
        return observable -> observable
                .take(1)
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS, Observable.just(null))
                .switchMap((OneTimePassword otp) -> {
                    DocomoAuthMethod method = otp == null ? DocomoAuthMethod.OAUTH : DocomoAuthMethod.SSO;
                    return fetchOAuthRedirect(otp == null ? null : otp.getPasscode())
                            .map(new CarrierAuthMapper(method, otp));
                });
    }

    /**
     * Chooses the development or production endpoint by DebugFlags.isTesting(), runs it on the IO
     * scheduler and reduces the response to its redirect URL.
     */
    private Observable<String> fetchOAuthRedirect(String otp) {
        if (DebugFlags.isTesting()) {
            return testingApiService.devLoginWithOtp(otp)
                    .subscribeOn(schedulers.getIoScheduler())
                    .map(DocomoAuthenticationService::extractRedirectUrl);
        } else {
            return apiService.loginWithOtp(otp)
                    .subscribeOn(schedulers.getIoScheduler())
                    .map(DocomoAuthenticationService::extractRedirectUrl);
        }
    }

    /**
     * Looks only at the first non-LOADING state. DISCONNECTED starts a handshake, READY reuses its
     * binder and UNAVAILABLE gives null. A null binder becomes a null password; otherwise
     * requestOtpFromService fetches the password, tagged with requestId.
     */
    private Observable<OneTimePassword> fetchOtp(int requestId) {
        return stateSubject
                .doOnNext((ServiceState state) -> {
                    String message = "Service state: " + state;
                })
                .filter((ServiceState state) -> state.getStatus() != ServiceStatus.LOADING)
                .doOnNext((ServiceState state) -> {
                    String message = "Service state besides loading: " + state;
                })
                .take(1)
                .switchMap((ServiceState state) -> state.getStatus() == ServiceStatus.DISCONNECTED ?
                        getServiceWhenReady() :
                        Observable.just(state.getStatus() == ServiceStatus.READY ?
                                state.getService() :
                                null))
                .doOnNext((IDimServiceAppService service) -> {
                    String message = "Service to get OTP: " + service;
                })
                .switchMap((IDimServiceAppService service) -> service == null ?
                        Observable.just(null) : requestOtpFromService(requestId, service));
    }

    /**
     * Asks the binder for a password through requestRegistration and records the resulting
     * Observable as the pending request for getStep. Result -4 becomes a CancelledException, any
     * other non-zero result a Result holding null, and 0 a password built from password and id. A
     * RemoteException returns null and leaves the pending request untouched.
     */
    private Observable<OneTimePassword> requestOtpFromService(int requestId, IDimServiceAppService service) {
        BehaviorSubject<Result<OneTimePassword>> regCallback = BehaviorSubject.create();
        AuthEventAdapter callback = new AuthEventAdapter() {
            @Override
            public void notifyAlert(int requestCode, int result, String id, String password, String credential) {
                if (result == -4) {
                    regCallback.onNext(new Result<>(new CancelledException(), true));
                    return;
                }

                if (result != 0) {
                    Log.e(LOG_TAG, "Get one time pass error: " + result);
                    regCallback.onNext(new Result<>(null, true));
                    return;
                }
                OneTimePassword otp = new OneTimePassword(password, id);
                regCallback.onNext(new Result<>(otp, true));
            }
        };

        try {
            service.requestRegistration(requestCounter.getAndIncrement(),
                    null, serviceKey, 0, null, callback);
        } catch (RemoteException e) {
            Log.e(LOG_TAG, "Get auth token error", e);
            return Observable.just(null);
        }

        // Stored only after the call was issued, so getStep exposes only requests that reached the
        // service.
        Observable<OneTimePassword> otp = regCallback.compose(Result.firstOrThrow());
        synchronized (otpLock) {
            pendingOtp = otp;
            pendingRequestId = requestId;
        }

        return otp;
    }

    /**
     * Resumes a request by step id. It returns a new holder over the stored password only when
     * stateId matches the latest request, and null otherwise, including before any request was
     * made.
     */
    @Override
    public DocomoAuthInitiationHolder getStep(int stateId) {
        synchronized (otpLock) {
            if (pendingOtp == null) {
                return null;
            }

            if (pendingRequestId == stateId) {
                return new DocomoAuthInitiationHolder(pendingOtp.compose(toAuthTransformer()),
                        stateId);
            }

            return null;
        }
    }

    /**
     * A restart is declined with false and does nothing; otherwise finishFlow is posted to the
     * main thread and true is returned.
     */
    @Override
    public boolean signOutProvider(boolean restart, SignOutReason reason) {
        if (restart) {
            return false;
        }

        mainHandler.post(sessionManager::finishFlow);

        return true;
    }

    /**
     * Sends the redirect token to the backend callback endpoint, along with the overlay config,
     * access token, session id, user name and GL ES version. It then starts the auth flow with the
     * response and waits on premiumChecker: false fails with PremiumUnavailableException, true
     * emits RxUtils.NO_VALUE. The password only contributes its username to DocomoAuthData.
     */
    @Override
    public Observable<?> startDocomoAuth(DocomoAuthMethod method, OneTimePassword otp, String token) {
        AppRuntimeEnv config = requestFactory.getOverlay();
        String accessToken = accountSdk.getAccessToken();
        String sessionId = accountSdk.getSessionId();
        String actionName = accountSdk.getUserName();
        String appVersion = GlEsVersionUtils.getGlEsVersion(context);
        String username = otp == null ? null : otp.getUsername();
        Observable<RefreshTokenAuthenticationResponse> daccountcallback;
        if (DebugFlags.isTesting()) {
            daccountcallback = testingApiService.devDaccountCallback(new OAuthRequest(config,
                    token, accessToken, sessionId, actionName, appVersion));
        } else {
            daccountcallback = apiService.authDaccountCallback(new OAuthRequest(config,
                    token, accessToken, sessionId, actionName, appVersion));
        }

        // An error is replaced by accountSdk.mapError's result when that is non-null, and passed
        // on unchanged otherwise.
        return daccountcallback.onErrorResumeNext(throwable -> {
                    Throwable mapped = accountSdk.mapError(throwable);
                    if (mapped != null) {
                        return Observable.error(mapped);
                    }
                    return Observable.error(throwable);
                })

                .subscribeOn(schedulers.getIoScheduler())
                .doOnNext(x -> accountSdk.startAuthFlow(AuthenticationProviderType.DOCOMO_ACCOUNT,
                        new DocomoAuthData(method, username), x))
                .switchMap((x) -> premiumChecker.observeLoggedIn()
                        .map(loggedIn -> {
                            if (!loggedIn) {
                                throw new PremiumUnavailableException();
                            }
                            return RxUtils.NO_VALUE;
                        }));
    }

    /**
     * Without a stored username nothing is checked and the result is true. Otherwise the ID read
     * through requestDocomoId must equal the username; a null ID from any failure gives false.
     */
    @Override
    public Observable<Boolean> authenticate(ProviderAuthData data) {
        DocomoAuthData docomoAuthData = (DocomoAuthData) data;

        String username = docomoAuthData.getUsername();
        if (username == null) {
            return Observable.just(true);
        }

        return requestDocomoId()
                .map((String id) -> username.equals(id));
    }

    /**
     * Each call takes a new step id, so getStep finds this request only while it is the latest one
     * stored.
     */
    @Override
    public DocomoAuthInitiationHolder getDefaultStep() {
        int stateId = otpRequestCounter.getAndIncrement();
        return new DocomoAuthInitiationHolder(fetchOtp(stateId).compose(toAuthTransformer()), stateId);
    }

    @Override
    public Class<? extends ProviderAuthData> getAuthDataClass() {
        return DocomoAuthData.class;
    }


}
