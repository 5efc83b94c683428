/*
 * Layout-based visualizer that stays on screen for a fixed number of seconds; play emits once when
 * that time is up.
 */
package app.rotating.views;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public abstract class TimedVisualizer extends LayoutBoundVisualizer {
    public final int delaySeconds;

    public TimedVisualizer(final int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    @Override
    public Observable<?> play() {
        return Observable.timer(delaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Lets a subclass's copy carry over the delay, which is the only state this class holds.
     */
    public TimedVisualizer(final TimedVisualizer other) {
        this.delaySeconds = other.delaySeconds;
    }
}
