/*
 * Casts its argument to Boolean; null passes through, and other types throw ClassCastException.
 */
package app.game.viewmodel;

import rx.functions.Func1;

public final class BooleanCastFunc implements Func1<Object, Boolean> {

    public static final BooleanCastFunc INSTANCE = new BooleanCastFunc();

    private BooleanCastFunc() {}

    @Override
    public final Boolean call(Object value) {
        return (Boolean) value;
    }
}
