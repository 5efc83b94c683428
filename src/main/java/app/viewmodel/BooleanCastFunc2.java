/*
 * Singleton Rx function that casts each input to Boolean and returns it unchanged; a non-Boolean
 * input throws ClassCastException.
 */
package app.viewmodel;

import rx.functions.Func1;

public final class BooleanCastFunc2 implements Func1 {
    public static final BooleanCastFunc2 INSTANCE = new BooleanCastFunc2();

    private BooleanCastFunc2() {
    }

    @Override
    public final Object call(Object invocation) {
        return (Boolean) invocation;
    }

}
