package app.signin.auth;

import app.auth.AuthenticationListener;
import app.auth.AuthenticationResponse;
import app.presenter.Lifecycle;

import rx.Observable;

public interface AuthSession extends AuthenticationListener, Lifecycle {
    /**
     * The credentials type is named by its full package path, not imported.
     */
    g.a.b.a.a.g.c.b getCredentials();

    Observable<AuthenticationResponse> observeProviders();
}
