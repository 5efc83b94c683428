/*
 * Rx two-argument function that returns its first argument cast to VideoMuxing.ClipRange and
 * ignores the second.
 */
package app.audio.aac;

import app.presenter.VideoMuxing;

import rx.functions.Func2;

public final class ResultCaster implements Func2 {
    public static final ResultCaster instance = new ResultCaster();

    private ResultCaster() {}

    @Override
    public final Object call(Object first, Object second) {
        return (VideoMuxing.ClipRange)first;
    }
}
