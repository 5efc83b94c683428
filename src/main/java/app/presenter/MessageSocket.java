package app.presenter;

import app.socket.TypedEvent;

/**
 * registerEvent is generic, so each caller fixes the event's type parameter.
 */
public interface MessageSocket extends SocketConnection {

    <T> void registerEvent(TypedEvent<T> event);
}
