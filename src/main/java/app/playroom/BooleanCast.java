/*
 * Identity function on Boolean, kept as one shared instance, used as an Rx filter that passes only
 * true values.
 */
package app.playroom;

import rx.functions.Func1;

public final class BooleanCast implements Func1<Boolean, Boolean> {

    public static final BooleanCast INSTANCE = new BooleanCast();

    private BooleanCast() {
    }

    @Override
    public final Boolean call(Boolean value) {
        return value;
    }
}
