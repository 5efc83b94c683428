/*
 * A resumable component that exposes logged-in state as a boolean stream.
 */
package app.signin.auth;


import rx.Observable;
import app.rx.ResumableComponent;

public interface AuthListener extends ResumableComponent {
    Observable<Boolean> observeLoggedIn();
}
