/*
 * Stateless Func1 that discards its input and returns RxUtils.NO_VALUE, turning any stream into a
 * stream of that marker; it is shared through INSTANCE.
 */
package app.audio.aac;

import app.util.RxUtils;

import rx.functions.Func1;

public final class UnitResultFunc implements Func1<Object, Object> {
    public static final UnitResultFunc INSTANCE = new UnitResultFunc();

    private UnitResultFunc() {
        super();
    }

    @Override
    public Object call(Object o) {
        return RxUtils.NO_VALUE;
    }
}
