/*
 * Starts the source and streams session events as an Observable of unspecified type.
 */
package app.presenter;

import rx.Observable;

public interface SessionSource {

    void start();

    Observable<?> observeSession();
}
