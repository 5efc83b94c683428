/*
 * Singleton Rx Func1 that returns its argument cast to Boolean, failing on any other type.
 */
package app.viewmodel;

import rx.functions.Func1;

public final class BooleanCastFunc implements Func1 {
    public static final BooleanCastFunc INSTANCE = new BooleanCastFunc();

    private BooleanCastFunc() {
    }

    @Override
    public final Object call(final Object arg) {
        return (Boolean) arg;
    }
}
