/*
 * Signs in with a testing token. fetchContent builds a TestAuthenticationRequest at subscription
 * time from the token, session id, user name, GL ES version and runtime environment, and the
 * controller's transformer sends it to the backend as a TESTING_TOKEN sign-in with login action
 * 10. No app access token is included.
 */
package app.auth.providers;

import android.content.Context;

import app.auth.AuthenticationResponse;
import app.core.data.auth.TestAuthData;
import app.auth.TestAuthenticationRequest;
import app.config.AppRuntimeEnv;
import app.presenter.OverlayController;
import app.signin.auth.AuthController;
import app.signin.auth.ContentLoader;
import app.util.GlEsVersionUtils;

import live.hatch.data.authentication.AuthenticationProviderType;

import rx.Emitter;
import rx.Observable;

/**
 * Auth provider that signs in with a testing token
 */
public class TestingTokenAuthProvider implements ContentLoader {

    public static final String TAG = "TestingTokenAuthS";
    public final Context context;
    public final AuthController authConfig;

    public final OverlayController runtimeEnv;

    public TestingTokenAuthProvider(Context context, AuthController authConfig, OverlayController runtimeEnv) {
        this.context = context;
        this.authConfig = authConfig;
        this.runtimeEnv = runtimeEnv;
    }

    @Override
    public Observable<AuthenticationResponse> fetchContent(String testingToken) {
        // The session values are read when the Observable is subscribed, not when fetchContent is
        // called.
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String newSessionId = authConfig.getSessionId();
            String profileId = authConfig.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);

            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();
            // testingToken is passed through without checks for null or empty; the null fills a
            // field this request leaves empty.
            emitter.onNext(new TestAuthenticationRequest(runtimeEnv, testingToken, newSessionId, null, profileId, glesVersionStr));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authConfig.createTransformer(true, false, AuthenticationProviderType.TESTING_TOKEN, new TestAuthData(), 10));

    }

}
