/*
 * Maps any playroom to a null game session; the guest controller uses it to turn a
 * game-session-removed event into a null session.
 */
package app.playroom;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.playroom.Playroom;

import rx.functions.Func1;

public final class PlayroomNullMapper implements Func1<Playroom, GameSession> {

    public static final PlayroomNullMapper INSTANCE = new PlayroomNullMapper();

    private PlayroomNullMapper() {
    }

    @Override
    public final GameSession call(Playroom playroom) {
        return null;
    }
}
