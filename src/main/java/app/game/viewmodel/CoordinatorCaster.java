/*
 * Shared stateless two-argument RxJava function, usable as a combiner, that discards its first
 * argument and casts the second to CaptureCoordinator, throwing ClassCastException on any other
 * type.
 */
package app.game.viewmodel;

import app.game.impl.CaptureCoordinator;

import rx.functions.Func2;

public final class CoordinatorCaster implements Func2<Object, Object, CaptureCoordinator> {

    public static final CoordinatorCaster INSTANCE = new CoordinatorCaster();

    private CoordinatorCaster() {
    }

    @Override
    public final CaptureCoordinator call(Object first, Object second) {
        return (CaptureCoordinator) second;
    }
}
