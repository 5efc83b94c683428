/*
 * Handles account broadcasts from the device's ID manager app and forces a sign-out when they
 * affect the current session. onReceive reads the ID extra, picks the first ActionFilter whose
 * action equals the intent's action, and passes both to signOutForAccount. That method returns
 * early in several cases: no application object (it clears stored auth and throws), nobody signed
 * in, a provider other than DOCOMO_ACCOUNT, an auth method other than SSO, or a username match
 * that disagrees with the filter's expectMatch. Only when every check passes does it call
 * forceSignOut on the AuthController.
 */
package live.hatch.backgroundservice.docomo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import live.hatch.HatchApplication;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.authentication.docomo.DocomoAuthMethod;
import live.hatch.data.signin.SignOutReason;
import live.hatch.service.impl.authentication.AuthenticationService;

import app.auth.ProviderAuthData;
import app.auth.docomo.DocomoAuthData;
import app.signin.auth.AuthController;
import app.util.DebugUtils;
import app.util.Workaround;

public class DocomoAccountChangedReceiver extends BroadcastReceiver {
    public static final String TAG = "DocomoAccountSer";

    /**
     * Must equal this class's fully qualified name, because getComponentName builds the
     * ComponentName from this string rather than from the class object.
     */
    public static final String CLASS_NAME = "live.hatch.backgroundservice.docomo.DocomoAccountChangedReceiver";
    public static final String EXTRA_DOCOMO_ID = "DOCOMO_ID";

    /**
     * Per action, expectMatch decides when to sign out. A new default ID has false, so sign-out
     * happens only if it differs from the signed-in username. Removal and invalidation have true,
     * so only the signed-in ID counts. The service app's removal has null, so the ID does not
     * matter.
     */
    public static final ActionFilter[] ACTION_FILTERS = new ActionFilter[] {
            new ActionFilter("com.nttdocomo.android.idmanager.action.DOCOMOID_SET_DEFAULT", false),
            new ActionFilter("com.nttdocomo.android.idmanager.action.DOCOMOID_REMOVED", true),
            new ActionFilter("com.nttdocomo.android.idmanager.action.SERVICEAPP_REMOVED", null),
            new ActionFilter("com.nttdocomo.android.idmanager.action.DOCOMOID_INVALIDATE", true)
    };

    public DocomoAccountChangedReceiver() {
    }

    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getPackageName(), CLASS_NAME);
    }

    public static void signOutForAccount(Context context, String updatedDocomoId, ActionFilter actionFilter) {
        HatchApplication application = Workaround.getHatchApplication(context);
        // No AuthController can be reached without the application object, so stored auth is wiped
        // directly before the RuntimeException.
        if (application == null) {
            Log.e(TAG, "No application available for sign out");
            AuthenticationService.clearAllStoredAuth(context);
            throw new RuntimeException("no application available for sign out");
        }

        AuthController authController = application.getAuthenticationService();

        ProviderAuthData providerAuthData = authController.getCurrentProvider();

        if (providerAuthData == null) {
            // Signed out already, no-op
            return;
        }

        if (providerAuthData.getProviderType() != AuthenticationProviderType.DOCOMO_ACCOUNT) {
            String message = "Not signed in with Docomo account, provider: " +
                    providerAuthData.getProviderType();
            return;
        }


        // The cast depends on the DOCOMO_ACCOUNT provider-type check above having passed.
        DocomoAuthData docomoAuthData = (DocomoAuthData) providerAuthData;
        if (docomoAuthData.getAuthMethod() != DocomoAuthMethod.SSO) {
            String message = "Not signed in with Docomo SSO, method: " +
                    docomoAuthData.getAuthMethod();
            return;
        }

        // updatedDocomoId must be non-null; onReceive guarantees this, and direct callers must
        // too.
        boolean usernameMatch = updatedDocomoId.equals(docomoAuthData.getUsername());

        // Example: while signed in as user A, a DOCOMOID_SET_DEFAULT for A gives usernameMatch
        // true against expectMatch false, so it returns. The same broadcast for user B gives
        // false, which equals expectMatch, so the sign-out proceeds.
        if ((actionFilter.getExpectMatch() != null) &&
                (usernameMatch != actionFilter.getExpectMatch())) {
            String message = "To sign out, username should match: " + actionFilter.getExpectMatch() +
                    " but match result is: " + usernameMatch +
                    " for intent target: " + updatedDocomoId +
                    " and signed in as: " + docomoAuthData.getUsername();
            return;
        }

        authController.forceSignOut(true, SignOutReason.DEFAULT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "Received Docomo account broadcast: " + intent +
                ", extras: " + (intent.getExtras() == null ? "null" : DebugUtils.bundleToString(intent.getExtras()));

        String action = intent.getAction();
        String docomoId = intent.getStringExtra(EXTRA_DOCOMO_ID);
        // Broadcasts without the ID extra are dropped here, because signOutForAccount calls equals
        // on the ID even for a filter whose expectMatch is null.
        if (docomoId == null) {
            return;
        }

        // Actions absent from ACTION_FILTERS fall through with no effect; break stops after the
        // first matching filter.
        for (ActionFilter filter : ACTION_FILTERS) {
            if (filter.getAction().equals(action)) {
                signOutForAccount(context, docomoId, filter);
                break;
            }
        }
    }

    public static final class ActionFilter {
        public final String action;

        /**
         * When not null, sign-out only happens if whether the updated Docomo ID matches the
         * signed-in Docomo account equals this value.
         */
        public final Boolean expectMatch;

        public ActionFilter(String action, Boolean expectMatch) {
            this.action = action;
            this.expectMatch = expectMatch;
        }

        public String getAction() {
            return action;
        }

        public Boolean getExpectMatch() {
            return expectMatch;
        }
    }
}
