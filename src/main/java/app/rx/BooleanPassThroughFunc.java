/*
 * Identity Func1 that casts its input to Boolean and returns it unchanged; a non-Boolean input
 * throws ClassCastException.
 */
package app.rx;

import rx.functions.Func1;

public final class BooleanPassThroughFunc implements Func1 {

    public static final BooleanPassThroughFunc INSTANCE = new BooleanPassThroughFunc();

    @Override
    public final Object call(Object value) {
        return (Boolean) value;
    }

    private BooleanPassThroughFunc() {
    }
}
