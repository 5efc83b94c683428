/*
 * Returns the given Boolean unchanged, widened to Object, through one shared stateless instance.
 */
package app.game.viewmodel;

import rx.functions.Func1;

public final class BooleanUnboxFunc implements Func1<Boolean, Object> {

    public static final BooleanUnboxFunc INSTANCE = new BooleanUnboxFunc();

    private BooleanUnboxFunc() {}

    @Override
    public final Object call(Boolean bool) {
        return bool;
    }
}
