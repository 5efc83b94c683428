package app.presenter;

import app.socket.TypedEvent;

/**
 * observeUploads is generic, so each caller fixes the event's type parameter.
 */
public interface MessageSocket extends SocketConnection {

    <T> void observeUploads(TypedEvent<T> event);
}
