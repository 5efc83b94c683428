package app.signin.auth;

import app.presenter.Lifecycle;

import rx.Observable;

public interface AuthListener extends Lifecycle {
    /**
     * Login state arrives as a Boolean stream, alongside the inherited Lifecycle methods.
     */
    Observable<Boolean> observeLoggedIn();
}
