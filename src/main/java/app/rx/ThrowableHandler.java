/*
 * Rx function that hands a Throwable to NetworkRequestProxy.ignoreNotFound and always returns
 * null; non-Throwable input throws ClassCastException.
 */
package app.rx;

import live.hatch.base.NetworkRequestProxy;

import rx.functions.Func1;

public final class ThrowableHandler implements Func1 {
    public static final ThrowableHandler INSTANCE = new ThrowableHandler();

    private ThrowableHandler() {
    }

    @Override
    public final Object call(Object param) {
        NetworkRequestProxy.ignoreNotFound((Throwable) param);
        return null;
    }
}
