/*
 * Shared stateless Action1 that accepts any value and does nothing; it is reached through INSTANCE
 * because the constructor is private.
 */
package app.audio.aac;

import rx.functions.Action1;

public final class NoOpAction implements Action1<Object> {
    public static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
        super();
    }

    @Override
    public void call(Object itemDetails) {
        // no-op
    }
}
