/*
 * Fetches an AuthenticationResponse stream for a session string.
 */
package app.signin.auth;

import app.auth.AuthenticationResponse;

import rx.Observable;

public interface ContentLoader {
    Observable<AuthenticationResponse> fetchContent(String session);
}
