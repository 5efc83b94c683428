/*
 * Extends PlayroomController with a session bound to a PlayroomDataSource. It streams messages,
 * host, guests, removals, connection and playroom state, closes the session, and stores typed
 * values by string key.
 */
package app.presenter;

import live.hatch.data.playroom.Playroom;

import rx.Observable;

/**
 * Redeclares observePlayrooms from PlayroomController without changing its signature.
 */
public interface PlayroomSession extends PlayroomController {
    void connectPlayroom(PlayroomDataSource source);

    Observable<?> observeMessages();
    Observable<Playroom> observeHost();
    Observable<Playroom> observeGuests();
    Observable<?> observePlayroomRemoved();
    Observable<Playroom> observeGameSessionRemoved();
    Observable<Boolean> observeConnected();

    void close();

    @Override
    Observable<Playroom> observePlayrooms();
    Observable<Playroom> observeState();

    <T> void putValue(String key, T value);
}
