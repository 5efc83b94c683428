/*
 * A single shared Action1 that ignores its argument, reached through INSTANCE.
 */
package app.viewmodel;

import rx.functions.Action1;

public final class NoOpAction implements Action1 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call(Object o) {

    }

    private NoOpAction() {
    }
}
