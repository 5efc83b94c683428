/*
 * Fetches a profile as an AuthenticationResponse stream for a session string.
 */
package app.signin.auth;

import app.auth.AuthenticationResponse;

import rx.Observable;

public interface ProfileLoader {
    Observable<AuthenticationResponse> fetchProfile(String session);
}
