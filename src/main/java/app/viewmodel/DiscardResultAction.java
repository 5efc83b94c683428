/*
 * Singleton Rx Action1 that casts its argument to Result and does nothing more, failing on any
 * other type.
 */
package app.viewmodel;

import app.result.Result;

import rx.functions.Action1;

public final class DiscardResultAction implements Action1 {
    public static final DiscardResultAction INSTANCE = new DiscardResultAction();

    private DiscardResultAction() {
    }

    @Override
    public final void call(final Object arg) {
        final Result result = (Result) arg;
    }
}
