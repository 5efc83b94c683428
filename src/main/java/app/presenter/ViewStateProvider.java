package app.presenter;

import app.rx.RetryPolicy;

import rx.Observable;

/**
 * Extends JsonProvider. getDataStore matches the RetryPolicy-returning method of the same name in
 * DataServices.
 */
public interface ViewStateProvider extends JsonProvider {
    RetryPolicy getDataStore();

    r.a0 getInitialState();

    r.a0 getViewState();

    void initialize();

    Observable<?> observeChanges();

    u.y createRouter(r.a0 state, String name);
    u.y createSubRouter(r.a0 state);
    r.a0 getCurrentState();
}
