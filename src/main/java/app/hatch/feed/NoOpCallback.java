/*
 * Shared raw Action1 whose call ignores its argument and does nothing, for places that require a
 * callback.
 */
package app.hatch.feed;

import rx.functions.Action1;

public final class NoOpCallback implements Action1 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    private NoOpCallback() {
    }

    @Override // rx.functions.Action1
    public final void call(Object value) {
    }
}
