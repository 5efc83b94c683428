/*
 * Exposes connectivity as an observable stream of booleans.
 */
package app.presenter;

import rx.Observable;

public interface ConnectivityObserver {
    Observable<Boolean> observeConnected();
}
