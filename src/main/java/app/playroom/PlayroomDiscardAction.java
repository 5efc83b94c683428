/*
 * No-op action on a playroom, kept as one shared instance for a doOnNext step after guest join and
 * leave events are merged.
 */
package app.playroom;

import live.hatch.data.playroom.Playroom;

import rx.functions.Action1;

public final class PlayroomDiscardAction implements Action1<Playroom> {

    public static final PlayroomDiscardAction INSTANCE = new PlayroomDiscardAction();

    private PlayroomDiscardAction() {
    }

    @Override
    public final void call(Playroom playroom) {
    }
}
