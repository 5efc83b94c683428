/*
 * Singleton Rx action that ignores each value, for subscriptions needing no handler.
 */
package app.audio.aac;

import rx.functions.Action1;

public final class NoOpAction2 implements Action1 {
    public static final NoOpAction2 INSTANCE = new NoOpAction2();

    private NoOpAction2() {
    }

    @Override
    public final void call(Object value) {
    }
}
