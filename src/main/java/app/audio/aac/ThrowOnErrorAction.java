package app.audio.aac;

import rx.functions.Action1;

public final class ThrowOnErrorAction implements Action1 {
    public static final ThrowOnErrorAction INSTANCE = new ThrowOnErrorAction();

    private ThrowOnErrorAction() {
    }

    @Override
    public void call(Object obj) {
        GameSessionService.propagateSessionError((Throwable) obj);
        // Throwing null raises NullPointerException, so call never returns normally.
        throw null;
    }
}
