/*
 * Singleton Rx Action1 that ignores its argument, for subscriptions whose emissions need no
 * handling.
 */
package app.viewmodel;

import rx.functions.Action1;

public final class NoOpAction3 implements Action1 {
    public static final NoOpAction3 INSTANCE = new NoOpAction3();

    private NoOpAction3() {
    }

    @Override
    public final void call(final Object arg) {
    }
}
