/*
 * An authentication listener and resumable component that returns a RequestContext from the
 * com.amazon.identity workflow API as credentials and streams AuthenticationResponse values for
 * providers.
 */
package app.signin.auth;

import app.auth.AuthenticationListener;
import app.auth.AuthenticationResponse;

import rx.Observable;
import app.rx.ResumableComponent;

public interface AuthSession extends AuthenticationListener, ResumableComponent {
    com.amazon.identity.auth.device.api.workflow.RequestContext getCredentials();

    Observable<AuthenticationResponse> observeProviders();
}
