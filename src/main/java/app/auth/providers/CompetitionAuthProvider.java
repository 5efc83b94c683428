/*
 * Turns a competition player id into an app session. lookupProvider builds a
 * CompetitionPlayerAuthenticationRequest from the current session, user name, GL ES version and
 * runtime environment, and the controller's transformer sends it to the backend. No app access
 * token is included in this request.
 */
package app.auth.providers;

import android.content.Context;

import app.auth.AuthenticationResponse;
import app.auth.CompetitionPlayerAuthenticationRequest;
import app.auth.PhoneNumberVerificationAuthData;
import app.config.AppRuntimeEnv;
import app.presenter.OverlayController;
import app.signin.auth.AuthController;
import app.signin.auth.ProviderLookup;
import app.util.GlEsVersionUtils;

import live.hatch.data.authentication.AuthenticationProviderType;

import rx.Emitter;
import rx.Observable;

/**
 * Auth provider that signs in with a competition player id
 */
public class CompetitionAuthProvider implements ProviderLookup {

    public static final String TAG = "CompetitionPlAuthS";
    public final Context context;
    public final AuthController authConfig;

    public final OverlayController runtimeEnv;

    public CompetitionAuthProvider(Context context, AuthController authConfig, OverlayController runtimeEnv) {
        this.context = context;
        this.authConfig = authConfig;
        this.runtimeEnv = runtimeEnv;
    }

    @Override
    public Observable<AuthenticationResponse> lookupProvider(String playerId) {
        // The request is built at subscription time, so each subscriber sends a request with the
        // session values current at that moment.
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String newSessionId = authConfig.getSessionId();
            String profileId = authConfig.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);

            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();
            // Both nulls are passed for fields this request leaves empty; playerId is forwarded as
            // given, without checks for null or empty.
            emitter.onNext(new CompetitionPlayerAuthenticationRequest(runtimeEnv, newSessionId, null, profileId, glesVersionStr, playerId));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authConfig.createTransformer(true, false, AuthenticationProviderType.PHONE_NUMBER_VERIFICATION, new PhoneNumberVerificationAuthData(), 10));

    }

}
