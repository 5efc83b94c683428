/*
 * Runs Google sign-in through an activity result and exchanges the account's ID token for an app
 * session. createAuthFlow builds a GoogleSignInClient, signs out any cached account and launches
 * the picker with request code 50. handleActivityResult takes the account from that result, and
 * subscribeSignIn sends its ID token through the controller's transformer, posting the outcome to
 * the GoogleSignInController. Sign-out runs at once when an activity is available and the call is
 * not pretend. Otherwise the reason is stored in private preferences and replayed by
 * restorePendingSignOut when an activity is next observed.
 */
package app.auth.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import live.hatch.R;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.NoUserException;

import app.core.DebugFlags;
import app.result.Result;
import app.auth.AuthenticationResponse;
import app.auth.GoogleAccountAuthData;
import app.auth.GoogleAuthenticationRequest;
import app.auth.GoogleSignInController;
import app.auth.ProviderAuthData;
import app.config.AppRuntimeEnv;
import app.presenter.ActivityGateway;
import app.presenter.OverlayController;
import app.audio.aac.DelegatingLifecycle;
import app.signin.auth.ActivityAuthFlow;
import app.signin.auth.AuthController;
import app.util.GlEsVersionUtils;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;

public class GoogleAuthProvider extends DelegatingLifecycle implements ActivityAuthFlow {

    public static final String TAG = "GoogleAuthS";

    /**
     * A Google status code that handleActivityResult treats as user cancellation and reports as
     * CancelledException instead of an error.
     */
    public static final int SIGN_IN_CANCELLED_CODE = 12501;

    public static final String ACCOUNT_PREFS_NAME = "google_account";

    public static final boolean FORCE_API_EXCEPTION = false; // set to true to test api errors

    /**
     * Preference key holding the int value of a deferred SignOutReason; it is absent when no
     * sign-out is pending.
     */
    public static final String PENDING_SIGN_OUT_REASON_KEY = "pending-sign-out-reason";

    public final SharedPreferences prefs;

    public final Context context;
    public final AuthController authConfig;
    public final ActivityGateway activityGateway;
    public final OverlayController runtimeEnv;

    public GoogleAuthProvider(Context context, AuthController authConfig, OverlayController runtimeEnv, ActivityGateway activityGateway) {
        this.context = context;
        this.authConfig = authConfig;
        this.activityGateway = activityGateway;
        this.runtimeEnv = runtimeEnv;

        // prefs must be assigned before restorePendingSignOut runs, because the restore callback
        // reads it.
        prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);

        // Restore any sign outs that were still pending
        restorePendingSignOut();
    }


    /**
     * Session values are read at subscription time inside the create lambda; only the account's ID
     * token is captured up front.
     */
    private Observable<AuthenticationResponse> createSignInObservable(final GoogleSignInAccount account, int loginAction) {
        return Observable.<app.auth.BaseAuthenticationRequest>create(emitter -> {
            String appAccessToken = authConfig.getAccessToken();
            String newSessionId = authConfig.getSessionId();
            String profileId = authConfig.getUserName();
            String glesVersionStr = GlEsVersionUtils.getGlEsVersion(context);

            final AppRuntimeEnv runtimeEnv = this.runtimeEnv.getOverlay();
            emitter.onNext(new GoogleAuthenticationRequest(runtimeEnv, null, appAccessToken, newSessionId, null, profileId, glesVersionStr, account.getIdToken()));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .compose(authConfig.createTransformer(true, false, AuthenticationProviderType.GOOGLE_ACCOUNT, new GoogleAccountAuthData(), loginAction));
    }

    /**
     * Each activity emitted by the gateway triggers a check for a stored reason, so a sign-out
     * saved while no activity existed runs once one appears.
     */
    private void restorePendingSignOut() {
        delegate.attachObservable(activityGateway.observeActivity(false), activity -> {
            // A missing key reads as 0, and a null from SignOutReason.from means nothing is
            // pending.
            SignOutReason pendingSignOut = SignOutReason.from(prefs.getInt(PENDING_SIGN_OUT_REASON_KEY, 0));
            if (pendingSignOut != null) {
                // The key is removed with a synchronous commit before signing out, so the same
                // reason is not replayed for the next activity.
                prefs.edit().remove(PENDING_SIGN_OUT_REASON_KEY).commit();
                signOutWithReason(activity, pendingSignOut);
            }
        });
    }

    private void signOutWithReason(Activity activity, SignOutReason reason) {
        GoogleSignInClient mGoogleSignInClient = buildSignInClient(activity);
        // authConfig.signOut runs when the Google task completes, whether it succeeded or failed,
        // and always with pretend set to true.
        mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
            authConfig.signOut(true, reason);
        });
    }

    private GoogleSignInClient buildSignInClient(Activity activity) {
        // Production builds use the production server client id; all others use the testing id.
        // The ID token is issued for that id.
        int resIdClientId = DebugFlags.isProduction() ? R.string.config_google_server_client_id_production : R.string.config_google_server_client_id_testing;

        // Configure sign-in to request an ID token and the user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                .requestIdToken(activity.getString(resIdClientId))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        return GoogleSignIn.getClient(activity, gso);
    }

    private void launchSignInIntent(Activity activity, Fragment fragment, GoogleSignInClient signInClient) {
        Intent signInIntent = signInClient.getSignInIntent();

        // When a fragment is given, the result goes to the fragment's onActivityResult instead of
        // the activity's. Either way the request code is 50, which handleActivityResult matches.
        if (fragment == null) {
            activity.startActivityForResult(signInIntent, 50);
        } else {
            fragment.startActivityForResult(signInIntent, 50);
        }
    }

    private void subscribeSignIn(GoogleSignInController controller, GoogleSignInAccount account) {
        // The email is captured from the Google account so it can be attached to an incomplete
        // profile if the backend reports no user.
        final String email = account.getEmail();
        Observable<AuthenticationResponse> signInObs = this.createSignInObservable(account, controller.getRequestCode());
        // The controller's request code is passed as the login action for the backend exchange.
        this.delegate.attachObservableSubscriber(signInObs, new Subscriber<AuthenticationResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A NoUserException that carries an incomplete profile gets the Google email
                // filled in before being posted, so whoever completes the profile already has it.
                if (e instanceof NoUserException) {
                    NoUserException ne = (NoUserException) e;
                    if (null != ne.getIncompleteProfile()) {
                        ne.getIncompleteProfile().setEmail(email);
                    }
                }
                controller.postResult(new Result<>(e, true));
            }

            @Override
            public void onNext(AuthenticationResponse signInDetails) {
                controller.postResult(new Result<>(signInDetails, true));
            }
        });
    }


    @Override
    public boolean signOutProvider(boolean pretend, SignOutReason reason) {
        // Sign out now if there is an activity and this is not pretend. Otherwise save a pending sign out.
        Activity activity = activityGateway.getActivity();

        // A pretend sign-out, or one with no current activity, is stored for
        // restorePendingSignOut; a later stored reason overwrites an earlier one.
        if (pretend || activity == null) {
            prefs.edit().putInt(PENDING_SIGN_OUT_REASON_KEY, reason.getIntValue()).commit();
        } else {
            signOutWithReason(activity, reason);
        }
        return true;
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data, GoogleSignInController callback) {
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent();
        switch (requestCode) {
            // Only request code 50, the code used by launchSignInIntent, is handled; any other
            // code is ignored.
            case 50:
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    if (FORCE_API_EXCEPTION) {
                        // Simulate APIException
                        throw (ApiException) null;
                    }
                    // getResult throws ApiException when sign-in failed, which moves control to
                    // the catch block.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    this.subscribeSignIn(callback, account);

                } catch (ApiException e) {
                    // Status 12501 becomes a CancelledException; any other status is logged and
                    // posted as the error itself.
                    if (e.getStatusCode() == SIGN_IN_CANCELLED_CODE) {
                        callback.postResult(new Result<>(new CancelledException(), true));
                    } else {
                        Log.e(TAG, "Google sign in error", e);
                        callback.postResult(new Result<>(e, true));
                    }
                }

                break;
        }
    }

    @Override
    public Class<? extends ProviderAuthData> getAuthDataClass() {
        return GoogleAccountAuthData.class;
    }

    @Override
    public Observable<Boolean> authenticate(ProviderAuthData authData) {
        return Observable.just(true);
    }

    @Override
    public GoogleSignInController createAuthFlow(Activity activity, Fragment rctx, int loginAction) {
        GoogleSignInClient signInClient = buildSignInClient(activity);
        GoogleSignInController controller = new GoogleSignInController(activity, rctx, signInClient, loginAction);

        // A cached account is signed out first, so the picker is shown rather than the previous
        // account being reused.
        GoogleSignInAccount existingAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (null == existingAccount) {
            launchSignInIntent(activity, rctx, signInClient);
        } else {
            // Sign out the previous account before launching the picker
            signInClient.signOut().addOnCompleteListener(activity, task -> {
                // This listener is registered against the activity, so Play services drops it if
                // the activity stops before sign-out completes.
                launchSignInIntent(activity, rctx, signInClient);
            });
        }

        // The controller is returned before the picker finishes; results reach it later through
        // handleActivityResult.
        return controller;
    }

}
