/*
 * Pairs an observable of state with a reset call.
 */
package app.presenter;

import rx.Observable;

public interface StateObserver {

    Observable<?> observeState();

    void reset();
}
