/*
 * No-op action on game session update events; its single shared instance fills a doOnNext step in
 * the host's session pipeline.
 */
package app.playroom;

import app.playroom.update.GameSessionUpdateEvent;

import rx.functions.Action1;

public final class GameSessionIgnoreAction implements Action1<GameSessionUpdateEvent> {

    public static final GameSessionIgnoreAction INSTANCE = new GameSessionIgnoreAction();

    private GameSessionIgnoreAction(){
    }

    @Override
    public final void call(GameSessionUpdateEvent gameSessionUpdate) {
    }
}
