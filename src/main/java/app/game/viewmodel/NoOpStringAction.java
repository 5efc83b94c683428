/*
 * Shared stateless String callback that does nothing, for subscriptions whose values need no
 * handling.
 */
package app.game.viewmodel;

import rx.functions.Action1;

public final class NoOpStringAction implements Action1<String> {
    public static final NoOpStringAction INSTANCE = new NoOpStringAction();

    private NoOpStringAction() {
    }

    @Override
    public final void call(String value) {
    }
}
