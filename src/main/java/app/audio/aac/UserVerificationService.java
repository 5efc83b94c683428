/*
 * Verifies a phone number through the Sinch verification SDK and exposes each outcome as a stream
 * of Result values. sendVerificationCode asks for the permissions the method needs, reuses or
 * creates a stored verification key, builds a JSON request and starts a flash-call or SMS
 * verification. getVerificationId later feeds the received code to whichever verification is
 * current. The current attempt lives in the ongoingVerification subject, and every
 * check-and-replace of it happens under lock, so callbacks from a replaced attempt are ignored. A
 * successful verification emits the key as data and removes the stored key, so the next attempt
 * creates a new one.
 */
package app.audio.aac;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.sinch.verification.Config;
import com.sinch.verification.InitiationResult;
import com.sinch.verification.ServiceErrorException;
import com.sinch.verification.SinchVerification;
import com.sinch.verification.Verification;
import com.sinch.verification.VerificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.base.PermissionNotGrantedException;
import live.hatch.data.LogStream;
import live.hatch.exceptions.InitException;
import live.hatch.exceptions.VerificationFailedException;
import live.hatch.service.IUserVerificationService;

import app.result.Result;
import app.tracking.link.AuthLinkRequest;
import app.tracking.link.InstallReferrer;
import app.config.AppRuntimeEnv;
import app.presenter.AccountProvider;
import app.presenter.EventLogger;
import app.presenter.OverlayController;
import app.presenter.PermissionApi;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

public class UserVerificationService extends DelegatingLifecycle implements IUserVerificationService {
    public static final String LOG_TAG = "SinchUserVerificationS";
    public static final String PREFS_NAME = "sinch_verification";
    public static final String KEY_VERIFICATION_KEY = "verification_key";
    public static final int MAX_ATTEMPTS = 5;
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
    public static final String[] SMS_PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_TOO_MANY_REQUESTS = 429;
    public static final String[] NO_PERMISSIONS = {};
    public final Context context;
    public final PermissionApi permissionRequester;
    public final AuthController deviceInfoProvider;
    public final EventLogger analytics;
    public final AccountProvider accountProvider;
    public final OverlayController settingsProvider;
    public final SchedulerProvider schedulers;
    public final Config sinchConfig;
    public final SharedPreferences preferences;
    /**
     * Holds the current attempt, or null when none is running. BehaviorSubject keeps the latest
     * value, so getValue and late subscribers see it; read-and-replace steps take lock first.
     */
    public final BehaviorSubject<OngoingVerification> ongoingVerification = BehaviorSubject.create();
    /**
     * Guards compare-and-set on ongoingVerification between starting a new attempt and SDK
     * callbacks of older ones.
     */
    public final Object lock = new Object();
    /**
     * Source of permission request codes; each call of requestPermissionsAndVerify takes two
     * consecutive numbers, e.g. 1 and 2, then 3 and 4.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(1);

    public UserVerificationService(Context context, Config sinchConfig,
                                   boolean sinchDebugEnabled,
                                   PermissionApi permissionRequester,
                                   AuthController deviceInfoProvider,
                                   EventLogger analytics,
                                   AccountProvider accountProvider,
                                   OverlayController settingsProvider,
                                   SchedulerProvider schedulers) {
        this.context = context;
        this.permissionRequester = permissionRequester;
        this.deviceInfoProvider = deviceInfoProvider;
        this.analytics = analytics;
        this.accountProvider = accountProvider;
        this.settingsProvider = settingsProvider;
        this.schedulers = schedulers;
        this.sinchConfig = sinchConfig;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // HatchApplication passes !isDebugBuild() here, so the SDK logs only in debug builds.
        if (sinchDebugEnabled) {
            SinchVerification.setLogger(NoOpLogger.INSTANCE);
        }
    }

    
    @Override
    public Observable<Result<String>> getVerificationId(final String smsReceived) {
        return ongoingVerification.filter(lastResponse -> lastResponse != null)
                .take(1).switchMap(completeVerification -> {
                    String message = "Attempt to complete verification: " + completeVerification;

                    // The attempt's results sit in a BehaviorSubject. Pushing null replaces the
                    // cached earlier result, e.g. a previous failure, and observeResults filters
                    // nulls, so the caller sees only outcomes of this verify call.
                    completeVerification.clearResult();
                    try {
                        completeVerification.verification.verify(smsReceived);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Verification verify failed", e);
                        // A verify exception is returned as a single error Result rather than a
                        // stream error.
                        return Observable.just(new Result<>(e, true));
                    }

                    return completeVerification.observeResults();
                });
    }
    /**
     * The key is kept in private preferences and reused across attempts until a result with data
     * removes it; when none is stored, a random UUID is created and saved.
     */
    private String getOrCreateVerificationKey() {
        String verificationKey = preferences.getString(KEY_VERIFICATION_KEY, null);
        if (verificationKey == null) {
            verificationKey = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_VERIFICATION_KEY, verificationKey).apply();
        }
        return verificationKey;
    }
    /**
     * Returns one tag of language and country, e.g. en-US for English in the United States; a
     * locale without a country yields en-.
     */
    private List<String> getLocales() {
        final List<String> locales = new ArrayList<>();
        Locale locale = context.getResources().getConfiguration().locale;
        locales.add(locale.getLanguage() + "-" + locale.getCountry());
        return locales;
    }
    /**
     * Completing the old attempt's subject ends the streams of anyone still observing its results
     * and marks it cancelled.
     */
    private void cancelOngoing(OngoingVerification ongoingVerification) {
        ongoingVerification.complete();
    }
    /**
     * Clears the current attempt only if it is the very verification held in the reference,
     * compared by identity, so a late callback of an old attempt cannot wipe a newer one. A null
     * reference does nothing.
     */
    private void clearIfCurrent(final AtomicReference<Verification> uninitializedVerification) {
        if (uninitializedVerification == null) {
            return;
        }

        synchronized (lock) {
            final OngoingVerification ongoing = ongoingVerification.getValue();
            if (ongoing != null && ongoing.verification == uninitializedVerification.get()) {
                ongoingVerification.onNext(null);
            }
        }
    }
    /**
     * True only while the referenced verification is the one held in ongoingVerification. Listener
     * callbacks use this to drop events of replaced attempts; a null reference or no current
     * attempt gives false.
     */
    private boolean isCurrent(final AtomicReference<Verification> uninitializedVerification) {
        if (uninitializedVerification == null) {
            return false;
        }

        synchronized (lock) {
            final OngoingVerification ongoing = ongoingVerification.getValue();
            if (ongoing == null) {
                return false;
            }
            return ongoing.verification == uninitializedVerification.get();
        }
    }
    private String[] getNoPermissions() {
        return NO_PERMISSIONS;
    }
    /**
     * Passes the result through unless retrying is enabled and the root cause of its error is a
     * ServiceErrorException with status 429. In that case it waits 5 seconds on the main scheduler
     * and starts a whole new sendVerificationCode. That call again retries on 429, so repeated 429
     * responses keep retrying every 5 seconds.
     */
    private Observable<Result<String>> retryOnRateLimit(final String phoneNumber,
                                                        final IUserVerificationService.VerificationMethod method,
                                                        final boolean retryRateLimit,
                                                        final Result<String> error,
                                                        final boolean resend) {
        if (!retryRateLimit || error.getError() == null) {
            return Observable.just(error);
        }

        final Throwable cause = RxUtils.rootCause(error.getError());
        if (!(cause instanceof ServiceErrorException)) {
            return Observable.just(error);
        }

        final ServiceErrorException ex = (ServiceErrorException) cause;
        if (ex.getStatusCode() != HTTP_TOO_MANY_REQUESTS) {
            return Observable.just(error);
        }

        return Observable.timer(5, TimeUnit.SECONDS, schedulers.getMainScheduler())
                .switchMap(dummy -> sendVerificationCode(phoneNumber, method, resend));
    }

    /**
     * Pairs one SDK verification with its key and the subject that carries its results. The
     * subject is shared with the listener created for the same attempt, so listener emissions and
     * getVerificationId observers meet here.
     */
    public static class OngoingVerification {
        public final Verification verification;
        public final String verificationKey;
        public final Subject<Result<String>, Result<String>> resultSubject;

        public boolean cancelled = false;
        public final Object cancelLock = new Object();

        public OngoingVerification(Verification verification, String verificationKey, Subject<Result<String>, Result<String>> resultSubject) {
            this.verification = verification;
            this.verificationKey = verificationKey;
            this.resultSubject = resultSubject;
        }

        /**
         * Completes the result stream and sets cancelled inside cancelLock, so isCancelled returns
         * true only after the stream has been completed.
         */
        public void complete() {
            synchronized (cancelLock) {
                resultSubject.onCompleted();
                cancelled = true;
            }
        }

        /**
         * Pushes a null placeholder that observeResults filters out, replacing the cached previous
         * result.
         */
        public void clearResult() {
            resultSubject.onNext(null);
        }

        public Observable<Result<String>> observeResults() {
            return resultSubject.filter(stringResult -> stringResult != null);
        }

        public boolean isCancelled() {
            synchronized (cancelLock) {
                return cancelled;
            }
        }

        public void emit(final Result<String> result) {
            resultSubject.onNext(result);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("OngoingVerification{");
            sb.append("verification=").append(verification);
            sb.append(", verificationKey='").append(verificationKey).append('\'');
            sb.append(", resultSubject=").append(resultSubject);
            sb.append(", cancelled=").append(cancelled);
            sb.append(", cancelLock=").append(cancelLock);
            sb.append('}');
            return sb.toString();
        }
    }
    /**
     * Collects install referrer, session id, subtitle and overlay into the request sent with the
     * verification. Without referrer data, the constructor without campaign info is used.
     */
    private AuthLinkRequest buildRequest(final String verificationKey,
                                         final String name,
                                         final boolean sendSms) {
        final InstallReferrer campaignInfo = new CampaignInfoProvider(context).getInstallReferrer();
        final String deviceId = deviceInfoProvider.getSessionId();
        final String sessionId = accountProvider.getSubtitle();
        final AppRuntimeEnv overlay = settingsProvider.getOverlay();

        if (campaignInfo == null) {
            return new AuthLinkRequest(verificationKey, deviceId, sessionId, name, sendSms, overlay);
        }
        return new AuthLinkRequest(campaignInfo, verificationKey, deviceId, sessionId, name, sendSms, overlay);
    }

    /**
     * Serialized with Gson into the custom string passed to the SDK create call.
     */
    private String buildRequestJson(final String verificationKey,
                                    final String name,
                                    final boolean sendSms) {
        final AuthLinkRequest request = buildRequest(verificationKey, name, sendSms);
        return new Gson().toJson(request);
    }

    /**
     * Replaces any current attempt, creates the SDK verification for the chosen method and starts
     * it. Any exception in these steps becomes a single error Result.
     */
    private Observable<Result<String>> initiateVerification(final String phoneNumber,
                                                            final VerificationMethod method,
                                                            final String verificationKey,
                                                            final int requestId,
                                                            final String userName,
                                                            final boolean sendSms) {
        try {
            boolean delay = false;
            // Under lock, the old attempt is unpublished first and then completed. From here on
            // its listener's isCurrent checks fail, and getVerificationId cannot pick it up.
            synchronized (lock) {
                final OngoingVerification ongoing = ongoingVerification.getValue();
                if (ongoing != null) {
                    ongoingVerification.onNext(null);
                    cancelOngoing(ongoing);
                    delay = true;
                }
            }

            // Stays null until startVerification sets it after initiate succeeds; the listener
            // compares against it to know whether it still belongs to the current attempt.
            final AtomicReference<Verification> uninitializedVerification = new AtomicReference<>(null);
            // toSerialized lets SDK callbacks and clearResult from getVerificationId push into the
            // subject from different threads.
            final Subject<Result<String>, Result<String>> completeVerification = BehaviorSubject.<Result<String>>create()
                    .toSerialized();

            final AtomicLong lastCompleted = new AtomicLong(System.currentTimeMillis());
            final VerificationListener listener = createListener(verificationKey, completeVerification,
                    uninitializedVerification, lastCompleted);

            final String sinchRequest = buildRequestJson(verificationKey, userName, sendSms);

            final Verification verification;
            // SMS additionally passes the locale list from getLocales. Any other method returns an
            // error Result without starting anything.
            switch (method) {
                case FLASH_CALL:
                    verification = SinchVerification.createFlashCallVerification(sinchConfig, phoneNumber, sinchRequest, listener);
                    break;
                case SMS:
                    final List<String> locales = getLocales();
                    verification = SinchVerification.createSmsVerification(sinchConfig, phoneNumber, sinchRequest, locales, listener);
                    break;
                default:
                    return Observable.just(new Result<>(new RuntimeException("unknown verification method: " + method), true));
            }
            // The callable's result is the stream of this attempt's results. A null from it
            // becomes an InitException result, init1 after the delayed start and init2 otherwise.
            Func0<Observable<Result<String>>> startVerification = new VerificationCallable(this, lastCompleted, verification, uninitializedVerification, verificationKey, completeVerification);
            // an earlier verification was just cancelled: start this one after a short delay
            if (delay) {
                // No scheduler is passed, so RxJava's default computation scheduler runs this
                // timer.
                return Observable.timer(5, TimeUnit.SECONDS)
                        .switchMap(o -> {
                            Observable started = startVerification.call();
                            if (started == null) {
                                return Observable.just(new Result<>(new InitException("init1"), true));
                            }
                            return started;
                        });
            }

            Observable<Result<String>> observable = startVerification.call();
            if (observable == null) {
                return Observable.just(new Result<>(new InitException("init2"), true));
            }
            return observable;
        } catch (Exception error) {
            Log.e(LOG_TAG, "Sinch verification creation error", error);
            return Observable.just(new Result<>(error, true));
        }
    }

    /**
     * Any exception from initiateVerification is converted into an error Result, so the enclosing
     * switchMap never receives a thrown error from here.
     */
    private Observable<Result<String>> startVerificationWithRetry(final String phoneNumber,
                                                                  final IUserVerificationService.VerificationMethod method,
                                                                  final int requestId,
                                                                  final String verificationKey,
                                                                  final String userName,
                                                                  final boolean sendSms) {
        try {
            return initiateVerification(phoneNumber, method, verificationKey, requestId, userName, sendSms);
        } catch (Exception error) {
            Log.e(LOG_TAG, "Verification start failed, retrying with permission", error);
            return Observable.just(new Result<>(error, true));
        }
    }



    /**
     * Builds the SDK callbacks for one attempt. Each callback first checks isCurrent, so events
     * from an attempt that was replaced are ignored. Failures are emitted as error Results without
     * completing the stream, so a later verify call on the same attempt can still succeed.
     */
    private VerificationListener createListener(final String verificationKey, final Observer<Result<String>> completeVerification,
                                                final AtomicReference<Verification> uninitializedVerification,
                                                final AtomicLong lastCompleted) {
        final AtomicBoolean finished = new AtomicBoolean(false);
        return new VerificationListener() {
            @Override
            public void onInitiated(InitiationResult initiationResult) {
            }

            @Override
            public void onInitiationFailed(Exception error) {
                if (!isCurrent(uninitializedVerification)) {
                    return;
                }

                Log.e(LOG_TAG, "Sinch initiation failed", error);
                completeVerification.onNext(new Result<>(error, true));
            }

            @Override
            public void onVerified() {
                // finished makes only the first onVerified count, even if the SDK reports it
                // twice.
                if (finished.getAndSet(true)) {
                    return;
                }
                if (!isCurrent(uninitializedVerification)) {
                    return;
                }

                // The attempt is unpublished before the key is emitted and the stream completed,
                // so getVerificationId no longer finds it once it has succeeded.
                clearIfCurrent(uninitializedVerification);
                completeVerification.onNext(new Result<>(verificationKey, true));
                completeVerification.onCompleted();
            }

            @Override
            public void onVerificationFailed(Exception error) {
                if (!isCurrent(uninitializedVerification)) {
                    return;
                }
                Log.e(LOG_TAG, "Sinch verification failed", error);
                // Verification errors are wrapped in VerificationFailedException, while initiation
                // errors above are emitted as raised.
                completeVerification.onNext(new Result<>(new VerificationFailedException("Verification failed", error), true));
            }

            @Override
            public void onVerificationFallback() {
            }
        };
    }
    private void removeStoredKey() {
        preferences.edit().remove(KEY_VERIFICATION_KEY).apply();
    }

    /**
     * Static forwarders to the private key and current-attempt helpers; the subscriber in
     * requestPermissionsAndVerify calls resetStoredKey through this.
     */
    public static void resetStoredKey(UserVerificationService userVerificationService) {
        userVerificationService.removeStoredKey();
    }

    public static boolean isCurrentOf(UserVerificationService userVerificationService, AtomicReference uninitializedVerification) {
        return userVerificationService.isCurrent(uninitializedVerification);
    }

    public static void clearCurrentOf(UserVerificationService userVerificationService, AtomicReference uninitializedVerification) {
        userVerificationService.clearIfCurrent(uninitializedVerification);
    }
    /**
     * Initiates the SDK verification and only then publishes it as the current attempt, setting
     * the reference the listener compares against in the same locked block. If initiate throws, an
     * error Result is returned and nothing is published. The returned stream is the attempt's
     * result subject with null placeholders filtered out.
     */
    public Observable startVerification(final AtomicLong lastCompleted, final Verification verification,
                                                       final AtomicReference<Verification> uninitializedVerification,
                                                       final String verificationKey,
                                                       final Subject<Result<String>, Result<String>> completeVerification) {
        lastCompleted.set(System.currentTimeMillis());
        Observable<Boolean> result = Observable.just(true);
        Observable<Result<String>> flatResult;

        try {
            verification.initiate();
        } catch (Exception error) {
            Log.e(LOG_TAG, "Sinch verification initiation error", error);
            return Observable.just(new Result<>(error, true));
        }

        synchronized (lock) {
            uninitializedVerification.set(verification);
            ongoingVerification.onNext(
                    new OngoingVerification(verification, verificationKey, completeVerification));
        }

        flatResult = result.switchMap(ok -> {
            if (ok == false) {
                return Observable.just(new Result<>(new PermissionNotGrantedException(), true));
            }
            return completeVerification.filter(stringResult -> stringResult != null);
        });
        return flatResult;
    }


    /**
     * Decides the permissions, requests them, then starts the verification and funnels every
     * outcome into a BehaviorSubject that is returned at once. Flash-call asks for the call
     * permissions; other methods ask for none.
     */
    public Observable<Result<String>> requestPermissionsAndVerify(final String phoneNumber,
                                                                  final IUserVerificationService.VerificationMethod method,
                                                                  final boolean retryRateLimit,
                                                                  final boolean sendSms) {
        final String permissions[];
        if (method == IUserVerificationService.VerificationMethod.FLASH_CALL) {
            permissions = CALL_PERMISSIONS;
        } else {
            permissions = getNoPermissions();
        }
        // Two request codes are reserved per call; the first goes to the permission request and
        // the second is passed on as the verification request id.
        final int initialPermissionRequestCode = requestCounter.getAndIncrement();
        final int locationPermissionRequestCode = requestCounter.getAndIncrement();

        final Subject<Result<String>, Result<String>> output = BehaviorSubject.create();

        Observable<Boolean> uploadBatch = permissionRequester.uploadBatch(permissions, 25, initialPermissionRequestCode,
                LogStream.ANON, "APP_SHOW_SMSPERMISSION", "APP_ACCEPT_SMSPERMISSION", "APP_DENY_SMSPERMISSION");
        Observable<Result<String>> result = uploadBatch.switchMap(aBoolean -> {
            // Refused permissions end the attempt before any verification starts.
            if (!aBoolean) {
                return Observable.just(new Result<>(new PermissionNotGrantedException(), true));
            }
            // The key is read or created only once permissions are granted, so a refused request
            // leaves preferences untouched.
            String orCreateVerificationKey = getOrCreateVerificationKey();
            String username = deviceInfoProvider.getUserName();
            return startVerificationWithRetry(phoneNumber, method, locationPermissionRequestCode, orCreateVerificationKey, username, sendSms);
        });
        // Every result, success or failure, logs the same analytics event before the rate-limit
        // check.
        Observable<Result<String>> doOnNext = result.doOnNext(stringResult -> {
            analytics.logStream(LogStream.ANON, "APP_RECEIVING_AUTOSMS");
        });
        // switchMap means a newer result drops a retry still waiting on its 5-second timer.
        Observable<Result<String>> switchMap = doOnNext.switchMap(stringResult -> {
            return retryOnRateLimit(phoneNumber, method, retryRateLimit, stringResult, sendSms);
        });
        // Work starts on the main scheduler and results are delivered on the IO scheduler.
        Observable<Result<String>> subscribeOn = switchMap.subscribeOn(schedulers.getMainScheduler());
        Observable<Result<String>> observeOn = subscribeOn.observeOn(schedulers.getIoScheduler());


        // Stream errors become error Results and completion is not forwarded, so output never
        // terminates and keeps the last result for late subscribers. A result with data removes
        // the stored key, so the next verification creates a new one.
        Subscriber<Result<String>> subscriber = new Subscriber<Result<String>>() {
            public void onCompleted() {
            }

            public void onError(Throwable th) {
                output.onNext(new Result(th, true));
            }

            public void onNext(Result<String> result) {
                if (result.getData() != null) {
                    UserVerificationService.resetStoredKey(UserVerificationService.this);
                }
                output.onNext(result);
            }
        };
        // The delegate holds the subscription; callers only observe output.
        this.delegate.attachObservableSubscriber(observeOn, subscriber);
        return output;
    }
    @Override
    public Observable<Result<String>> sendVerificationCode(String phoneNumber, VerificationMethod method, boolean sendSms) {
        return requestPermissionsAndVerify(phoneNumber, method, true, sendSms);
    }
}
