/*
 * Raw Func1 that returns its argument unchanged; the private constructor leaves INSTANCE as the
 * only instance.
 */
package app.ui.recycler;

import rx.functions.Func1;

public final class IdentityFunc implements Func1 {
    private IdentityFunc() {}
    public static final IdentityFunc INSTANCE = new IdentityFunc();

    @Override
    public final Object call(Object val) {
        return val;
    }
}
