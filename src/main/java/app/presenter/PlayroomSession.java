package app.presenter;

import live.hatch.data.playroom.Playroom;

import rx.Observable;

/**
 * Redeclares bindPlayroom and observePlayrooms from PlayroomController without changing their
 * signatures.
 */
public interface PlayroomSession extends PlayroomController {
    void connectPlayroom(PlayroomDataSource source);

    @Override
    void bindPlayroom(String playroomId, String name);

    Observable<?> observeMessages();
    Observable<Playroom> observeHost();
    Observable<Playroom> observeGuests();
    Observable<?> observePlayroomRemoved();
    Observable<Playroom> observeGameSessionRemoved();

    void close();

    @Override
    Observable<Playroom> observePlayrooms();
    /**
     * State is observed as Playroom values; putValue stores a value of any type under a string
     * key.
     */
    Observable<Playroom> observeState();

    <T> void putValue(String key, T value);
}
