/*
 * Shared Action1 that ignores its argument, used where a callback must do nothing.
 */
package app.presenter;

import rx.functions.Action1;

public final class NoOpAction implements Action1 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
    }

    @Override
    public final void call(Object o) {
    }
}
