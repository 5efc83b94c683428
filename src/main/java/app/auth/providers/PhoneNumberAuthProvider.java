/*
 * Signs in with a phone number and a verification code. login builds a
 * PhoneNumberAuthenticationRequest at subscription time from the session, access token, user name,
 * GL ES version and runtime environment, and the controller's transformer exchanges it for an
 * AuthenticationResponse. Provider sign-out does nothing here.
 */
package app.auth.providers;

import android.content.Context;

import app.auth.AuthenticationResponse;
import app.auth.PhoneNumberAuthenticationRequest;
import app.auth.PhoneNumberVerificationAuthData;
import app.auth.ProviderAuthData;
import app.config.AppRuntimeEnv;
import app.presenter.OverlayController;
import app.signin.auth.AuthController;
import app.signin.auth.CredentialLoginHandler;
import app.util.GlEsVersionUtils;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;

import rx.Emitter;
import rx.Observable;

/**
 * Auth provider that signs in with a phone number and verification code
 */
public class PhoneNumberAuthProvider implements CredentialLoginHandler {

    public static final String TAG = "PhoneNumberAuthS";
    public final Context context;
    public final AuthController authConfig;

    public final OverlayController runtimeEnv;

    public PhoneNumberAuthProvider(Context context, AuthController authConfig, OverlayController runtimeEnv) {
        this.context = context;
        this.authConfig = authConfig;
        this.runtimeEnv = runtimeEnv;
    }



    @Override
    public Class<? extends ProviderAuthData> getAuthDataClass() {
        return PhoneNumberVerificationAuthData.class;
    }

    @Override
    public Observable<Boolean> authenticate(ProviderAuthData authData) {
        // Emits true without inspecting authData.
        return Observable.just(true);
    }

    @Override
    public Observable<AuthenticationResponse> login(String number, String authCode, boolean isSkipVerificationLogin) {
        // The skip-verification flag only selects the login action sent to the transformer: 11
        // when set, 10 otherwise. The code itself is still included in the request either way.
        int loginAction = isSkipVerificationLogin ? 11 : 10;
        // The number and code are captured as given; no checks for null or empty are done here.
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String appAccessToken = authConfig.getAccessToken();
            String newSessionId = authConfig.getSessionId();
            String profileId = authConfig.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);

            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();
            // The single null fills the request field this provider does not use.
            emitter.onNext(new PhoneNumberAuthenticationRequest(runtimeEnv, number, authCode, null, appAccessToken, newSessionId, profileId, glesVersionStr));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authConfig.createTransformer(true, true, AuthenticationProviderType.PHONE_NUMBER_VERIFICATION, new PhoneNumberVerificationAuthData(), loginAction));
    }

    @Override
    public boolean signOutProvider(boolean pretend, SignOutReason reason) {
        // Returns false and does no work, so no provider-side sign-out happens for phone accounts.
        return false;
    }
}
