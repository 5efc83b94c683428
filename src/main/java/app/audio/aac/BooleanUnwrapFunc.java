package app.audio.aac;

import rx.functions.Func1;

/**
 * Simple func for converting the result into the boolean.
 */
public final class BooleanUnwrapFunc implements Func1 {
    public static final BooleanUnwrapFunc INSTANCE = new BooleanUnwrapFunc();

    private BooleanUnwrapFunc() {
    }

    @Override
    public Object call(Object value) {
        // A null passes through; any value other than a Boolean throws ClassCastException.
        return (Boolean) value;
    }
}
