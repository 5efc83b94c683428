/*
 * Looks up a provider by id as an AuthenticationResponse stream.
 */
package app.signin.auth;

import app.auth.AuthenticationResponse;

import rx.Observable;

public interface ProviderLookup {
    Observable<AuthenticationResponse> lookupProvider(String id);
}
