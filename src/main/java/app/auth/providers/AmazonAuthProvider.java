/*
 * Signs in through Login with Amazon and then trades the Amazon access token for an app session.
 * getCredentials registers authListener on a new RequestContext and starts authorization. The
 * listener puts errors and cancellations straight into stateSubject, or passes a non-empty token
 * to subscribeToToken, which sends it to the backend and later publishes the response there.
 * observeProviders gives callers the first non-null result from stateSubject. stateSubject,
 * authClient and subscription are shared by these paths, and lock guards the swap of authClient
 * and the reset of stateSubject.
 */
package app.auth.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import app.result.Result;
import app.auth.AuthenticationResponse;
import app.auth.ProviderAuthData;
import app.auth.amazon.AmazonAuthenticationRequest;
import app.auth.amazon.AmazonSignInRequest;
import app.config.AppRuntimeEnv;
import app.presenter.OverlayController;
import app.audio.aac.DelegatingLifecycle;
import app.signin.auth.AuthController;
import app.signin.auth.AuthSession;
import app.util.GlEsVersionUtils;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.CancelledException;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class AmazonAuthProvider extends DelegatingLifecycle implements AuthSession {

    public static final String TAG = "AmazonAuthS";

    /**
     * Each authorization asks for the profile scope only.
     */
    public static final Scope[] SCOPES = {ScopeFactory.scopeNamed("profile")};

    /**
     * Holds the latest sign-in outcome. As a BehaviorSubject it replays that value to late
     * subscribers, so null is pushed as a "no result yet" marker whenever a new attempt starts or
     * the user signs out.
     */
    public final BehaviorSubject<Result<AuthenticationResponse>> stateSubject = BehaviorSubject.create();
    public final Context context;
    public final AuthController authCallback;
    public final OverlayController runtimeEnv;

    /**
     * The RequestContext whose listener is currently registered, null until the first
     * getCredentials call; it is replaced only inside synchronized(lock).
     */
    public RequestContext authClient = null;
    public final Object lock = new Object();
    /**
     * Holds at most one backend token exchange; setting a new subscription unsubscribes the
     * previous one, so a newer token or a sign-out cancels an exchange still in flight.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public AmazonAuthProvider(Context context, AuthController authCallback, OverlayController runtimeEnv) {
        this.context = context;
        this.authCallback = authCallback;
        this.runtimeEnv = runtimeEnv;
    }

    /**
     * Receives the outcome of AuthorizationManager.authorize for the context it is registered on.
     * Each callback ends in one stateSubject emission, except success with a usable token, which
     * emits later from subscribeToToken.
     */
    public final AuthorizeListener authListener = new AuthorizeListener() {
        @Override
        public void onError(AuthError authError) {
            stateSubject.onNext(new Result<>(authError, true));
        }

        @Override
        public void onCancel(AuthCancellation authCancellation) {
            stateSubject.onNext(new Result<>(new CancelledException(), true));
        }

        @Override
        public void onSuccess(AuthorizeResult credentials) {
            final String token = credentials.getAccessToken();
            // A null or empty token is reported as an AuthenticationException instead of being
            // sent to the backend.
            if (TextUtils.isEmpty(token)) {
                stateSubject.onNext(new Result<>(new AuthenticationException("Invalid token"), true));
            } else {
                // Authenticate the token with the backend
                subscribeToToken(token);
            }
        }
    };


    /**
     * The app access token, session id, user name and GL ES version are read inside the create
     * lambda, so they are taken when the exchange is subscribed rather than when the Observable is
     * built. The controller's transformer then turns the single request into an
     * AuthenticationResponse.
     */
    private Observable<AuthenticationResponse> createTokenObservable(String token) {
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String appAccessToken = authCallback.getAccessToken();
            String newSessionId = authCallback.getSessionId();
            String profileId = authCallback.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);

            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();
            emitter.onNext(new AmazonAuthenticationRequest(runtimeEnv, null, appAccessToken, newSessionId, null, profileId, glesVersionStr, token));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authCallback.createTransformer(true, false, AuthenticationProviderType.AMAZON_ACCOUNT, new AmazonSignInRequest(), 10));
    }


    private void subscribeToToken(String token) {
        Observable<AuthenticationResponse> tokenObs = createTokenObservable(token);
        // Backend errors are wrapped into a Result in stateSubject rather than propagated here;
        // observeProviders rethrows them through getOrThrow.
        subscription.set(delegate.subscribeObservable(tokenObs, new Subscriber<AuthenticationResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                stateSubject.onNext(new Result<>(e, true));
            }

            @Override
            public void onNext(AuthenticationResponse signInDetails) {
                stateSubject.onNext(new Result<>(signInDetails, true));
            }
        }));
    }

    @Override
    public boolean signOutProvider(boolean pretend, SignOutReason reason) {
        // Clearing the cached result, cancelling any pending exchange and detaching the listener
        // happen together under lock, so the current context stops feeding authListener at the
        // same moment the state is reset.
        synchronized (lock) {
            stateSubject.onNext(null);
            subscription.set(Subscriptions.empty());
            if (null != authClient) {
                authClient.unregisterListener(authListener);
            }
        }

        // Do the amazon-specific signout
        AuthorizationManager.signOut(context, new Listener<Void, AuthError>() {
            @Override
            public void onError(AuthError authError) {
                Log.e(TAG, "onError: ", authError);
                authCallback.signOut(pretend, reason);
            }

            @Override
            public void onSuccess(Void ok) {
                authCallback.signOut(pretend, reason);
            }
        });
        return true;
    }

    @Override
    public Class<? extends ProviderAuthData> getAuthDataClass() {
        return AmazonSignInRequest.class;
    }

    @Override
    public Observable<Boolean> authenticate(ProviderAuthData authData) {
        // Emits true without inspecting authData.
        return Observable.just(true);
    }

    @Override
    public Observable<AuthenticationResponse> observeProviders() {
        // Skips the null placeholders, completes after the first real result, and turns an error
        // Result into onError through getOrThrow.
        return stateSubject
                .filter(r -> r != null)
                .take(1)
                .compose(Result.getOrThrow());
    }


    @Override
    public RequestContext getCredentials() {
        // The context is created before the lock is taken; only the field swap and the
        // stateSubject reset happen under it.
        RequestContext authClient = RequestContext.create(context);
        synchronized (lock) {
            // Resets the replayed result so observeProviders waits for this attempt instead of
            // returning the previous one. The listener is then moved off the old context, so only
            // the newest context reports into stateSubject.
            stateSubject.onNext(null);
            if (null != this.authClient) {
                this.authClient.unregisterListener(authListener);
            }
            this.authClient = authClient;
        }

        // Register the listener for its request type
        authClient.registerListener(authListener);

        AuthorizeRequest authzRequest = new AuthorizeRequest(authClient);

        authzRequest.addScopes(SCOPES);
        // Starts the Amazon authorization; its outcome arrives later through authListener.
        AuthorizationManager.authorize(authzRequest);

        return authClient;
    }

}
