/*
 * Calls destroy() on the wrapped VideoMuxing.MuxerListener for every Notification it receives,
 * whether next, error or completion, without looking at it.
 */
package app.audio.aac;

import app.presenter.VideoMuxing;

import rx.Notification;
import rx.functions.Action1;

public final class DestroyAction<T> implements Action1<Notification<? super T>> {
    public final VideoMuxing.MuxerListener owner;

    public DestroyAction(VideoMuxing.MuxerListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void call(Notification<? super T> notification) {
        owner.destroy();
    }
}
