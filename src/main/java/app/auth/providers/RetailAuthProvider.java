/*
 * Signs in with a retail id. fetchProfile builds a RetailAuthenticationRequest at subscription
 * time from the session id, user name, GL ES version and runtime environment, and the controller's
 * transformer sends it to the backend as a RETAIL sign-in with login action 10. No app access
 * token is included.
 */
package app.auth.providers;

import android.content.Context;

import app.auth.AuthenticationResponse;
import app.auth.RetailAuthData;
import app.auth.RetailAuthenticationRequest;
import app.config.AppRuntimeEnv;
import app.presenter.OverlayController;
import app.signin.auth.AuthController;
import app.signin.auth.ProfileLoader;
import app.util.GlEsVersionUtils;

import live.hatch.data.authentication.AuthenticationProviderType;

import rx.Emitter;
import rx.Observable;

/**
 * Auth provider that signs in with a retail id
 */
public class RetailAuthProvider implements ProfileLoader {

    public static final String TAG = "RetailAuthS";

    public final Context context;
    public final AuthController authConfig;
    public final OverlayController runtimeEnv;

    public RetailAuthProvider(Context context, AuthController authConfig, OverlayController runtimeEnv) {
        this.context = context;
        this.authConfig = authConfig;
        this.runtimeEnv = runtimeEnv;
    }

    @Override
    public Observable<AuthenticationResponse> fetchProfile(String retailId) {
        // Each subscription builds and sends a new request, so resubscribing repeats the backend
        // exchange.
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String newSessionId = authConfig.getSessionId();
            String profileId = authConfig.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);
            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();

            // retailId is forwarded unchanged; the null fills a field this request leaves empty.
            emitter.onNext(new RetailAuthenticationRequest(runtimeEnv, newSessionId, null, profileId, glesVersionStr, retailId));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authConfig.createTransformer(true, false, AuthenticationProviderType.RETAIL, new RetailAuthData(), 10));
    }
}
