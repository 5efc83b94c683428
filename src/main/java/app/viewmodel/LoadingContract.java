/*
 * Contract for a component that exposes a boolean flag stream and a refresh trigger.
 */
package app.viewmodel;

import rx.Observable;

public interface LoadingContract {
    public Observable<Boolean> observeFlag();
    public void refresh();
}
