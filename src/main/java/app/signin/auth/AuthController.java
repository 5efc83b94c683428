/*
 * Declares the central sign-in contract: starting sign-in for a provider type with provider data
 * and a created profile, plus streams of auth results, user info, error text, tokens, sign-in,
 * sign-out and refresh. It also gives access to the token, user id, session id, names, current
 * provider and runtime config, adapts an OkHttpClient in two ways, and registers per-provider and
 * login-state listeners.
 */
package app.signin.auth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;

import app.auth.AuthenticationListener;
import app.auth.AuthenticationResponse;
import app.auth.BaseAuthenticationRequest;
import app.auth.ProviderAuthData;
import app.auth.RefreshTokenAuthenticationResponse;
import app.config.AppRuntimeEnv;
import app.linking.token.CreatedUserProfile;
import app.result.Result;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.functions.Action0;
import app.rx.ResumableComponent;

public interface AuthController extends ResumableComponent {

    /**
     * Request codes 10 and 11 mark sign-in and sign-out; createTransformer's last argument is the
     * only int code parameter in this interface.
     */
    int CODE_SIGN_IN = 10;

    int CODE_SIGN_OUT = 11;

    Observable<?> observeSignIn(AuthenticationProviderType providerType, ProviderAuthData data, CreatedUserProfile userProfile);

    Observable<Result<AuthenticationResponse>> observeAuthResults();

    Observable.Transformer<BaseAuthenticationRequest, AuthenticationResponse> createTransformer(boolean canCache, boolean canRetry, AuthenticationProviderType type, ProviderAuthData providerData, int codeSignInAdded);

    Observable<Result<Object>> observeUserInfo();

    String getAccessToken();

    AuthenticationProviderType getProviderType();

    String getCurrentUserId();

    Throwable mapError(final Throwable throwable);

    void startAuthFlow(AuthenticationProviderType providerType, ProviderAuthData providerData, RefreshTokenAuthenticationResponse authResponse);

    void clearSession();

    Observable<?> observeSignOut();

    void runOnSignIn(Action0 action);

    Observable<?> observeRefresh();

    boolean isSignedIn();

    void addListener(AuthListener listener);

    void registerProvider(AuthenticationProviderType providerType, AuthenticationListener listener);

    /**
     * applyFilter and applyConfig share the same OkHttpClient-to-OkHttpClient signature, so mixing them up still
     * compiles.
     */
    OkHttpClient applyFilter(OkHttpClient filter);

    /**
     * forceSignOut's flag decides whether to prompt the user, while signOut's flag decides whether
     * to clear the session; both take a boolean then a SignOutReason, so swapped calls still
     * compile.
     */
    void forceSignOut(boolean promptUser, SignOutReason reason);

    void signOut(boolean clearSession, SignOutReason reason);

    AppRuntimeEnv getAuthConfig();

    ProviderAuthData getCurrentProvider();

    ProviderAuthData resolveProvider(String id);

    OkHttpClient applyConfig(OkHttpClient filter);

    String getSessionId();

    String getUserName();

    String getDisplayName();

    Observable<Result<String>> observeErrorsText();

    Observable<Result<String>> observeTokens();


    /**
     * With SOURCE retention, the compiler discards this marker and it is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Marker {
    }
}
