/*
 * Socket contract that streams all messages, or those of one type decoded to a class, plus
 * connection errors and connected state. It also sends typed bodies and disconnects.
 */
package app.presenter;

import app.socket.SocketMessage;

import rx.Observable;

public interface SocketConnection {
    Observable<SocketMessage<?>> observeMessages();

    <T> Observable<T> observeMessages(String type, Class<T> clazz);

    Observable<Throwable> connectionErrors();

    void disconnect();

    <T> void send(String type, T body);

    Observable<?> observeConnected();
}
