/*
 * An authentication listener for carrier sign-in: startDocomoAuth takes a DocomoAuthMethod, a
 * one-time password and a next-step string, and getDefaultStep or getStep by integer method
 * returns an initiation holder.
 */
package app.signin.auth;

import live.hatch.data.authentication.docomo.DocomoAuthMethod;

import app.auth.AuthenticationListener;
import app.auth.docomo.DocomoAuthInitiationHolder;
import app.auth.docomo.OneTimePassword;

import rx.Observable;

public interface CarrierAuthController extends AuthenticationListener {
    Observable<?> startDocomoAuth(DocomoAuthMethod authMethod, OneTimePassword token, String nextStep);

    DocomoAuthInitiationHolder getDefaultStep();

    DocomoAuthInitiationHolder getStep(int method);
}
