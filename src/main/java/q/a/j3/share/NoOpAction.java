/*
 * An action that ignores its argument, shared as one stateless instance.
 */
package q.a.j3.share;

import rx.functions.Action1;

public final class NoOpAction implements Action1<Object> {

    public static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {}

    @Override
    public final void call(Object ignored) {
        // NO-OP.
    }

}
