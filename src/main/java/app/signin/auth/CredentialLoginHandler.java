/*
 * Logs in with an identifier and password, with the isEmail flag beside them, and yields an
 * AuthenticationResponse stream.
 */
package app.signin.auth;

import app.auth.AuthenticationListener;
import app.auth.AuthenticationResponse;

import rx.Observable;

public interface CredentialLoginHandler extends AuthenticationListener {
    Observable<AuthenticationResponse> login(String email, String password, boolean isEmail);
}
