/*
 * Discards each emitted value; the title given to the constructor is stored but call never reads
 * it.
 */
package app.audio.aac;

import rx.functions.Action1;

/**
 * Action that ignores the emitted value.
 */
public final class IgnoreResultAction implements Action1<Object> {
    public final String title;

    public IgnoreResultAction(String title) {
        this.title = title;
    }

    @Override
    public final void call(Object result) {
    }
}
