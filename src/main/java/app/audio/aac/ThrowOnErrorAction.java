/*
 * Handles an error by passing it to GameSessionService.propagateSessionError, through a single
 * shared instance with a private constructor.
 */
package app.audio.aac;

import app.client.presenter.session.GameSessionService;

import rx.functions.Action1;

public final class ThrowOnErrorAction implements Action1<Throwable> {
    public static final ThrowOnErrorAction INSTANCE = new ThrowOnErrorAction();

    private ThrowOnErrorAction() {
    }

    @Override
    public void call(Throwable error) {
        GameSessionService.propagateSessionError(error);
        throw null;
    }
}
