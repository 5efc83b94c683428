/*
 * Stateless Func2 that ignores its first argument and returns the second unchanged; it is shared
 * through INSTANCE.
 */
package app.audio.aac;

import rx.functions.Func2;

public final class SecondArgFunc implements Func2<Object, Object, Object> {
    public static final SecondArgFunc INSTANCE = new SecondArgFunc();

    private SecondArgFunc() {
        super();
    }

    @Override
    public Object call(Object o, Object shareInfo) {
        return shareInfo;
    }
}
