/*
 * No-op action on a playroom, kept as one shared instance and used as a doOnNext step in the
 * playroom update pipeline.
 */
package app.playroom;

import live.hatch.data.playroom.Playroom;

import rx.functions.Action1;

public final class PlayroomIgnoreAction implements Action1<Playroom> {

    public static final PlayroomIgnoreAction INSTANCE = new PlayroomIgnoreAction();

    private PlayroomIgnoreAction() {
    }

    @Override
    public final void call(Playroom playroom) {
    }
}
