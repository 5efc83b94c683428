/*
 * Shared Action0 that does nothing; the private constructor leaves INSTANCE as the only instance.
 */
package app.rotating.views;

import rx.functions.Action0;

public final class NoOpAction implements Action0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final void call() {
    }

    private NoOpAction() {
    }
}
