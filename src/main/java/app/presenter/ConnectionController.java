/*
 * Connects to a socket URL, disconnects, and streams the connected state as booleans.
 */
package app.presenter;

import rx.Observable;

public interface ConnectionController {
    Observable<Boolean> observeConnected();

    Observable<?> connect(String socketUrl);

    void disconnect();
}
