/*
 * Shared stateless RxJava function that casts its argument to Boolean; a null passes through,
 * while any other non-Boolean type throws ClassCastException.
 */
package app.game.viewmodel;

import rx.functions.Func1;

public final class BooleanCaster implements Func1<Object, Boolean> {

    public static final BooleanCaster INSTANCE = new BooleanCaster();

    private BooleanCaster() {
    }

    @Override
    public final Boolean call(Object result) {
        return (Boolean) result;
    }
}
