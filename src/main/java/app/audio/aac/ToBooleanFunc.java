/*
 * Stateless singleton Func1 that casts its argument to Boolean and returns it unchanged.
 */
package app.audio.aac;

import rx.functions.Func1;

public final class ToBooleanFunc implements Func1 {

    public static final ToBooleanFunc INSTANCE = new ToBooleanFunc();

    private ToBooleanFunc() {
    }

    @Override
    public final Object call(Object value) {
        return (Boolean) value;
    }
}
