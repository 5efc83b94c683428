package app.audio.aac;

import rx.functions.Func1;

/**
 * Functionally returns the input param as a result.
 */
public final class IdentityFunc implements Func1 {
    /**
     * Stateless, so one shared instance is enough. The private constructor prevents other copies.
     */
    public static final IdentityFunc INSTANCE = new IdentityFunc();

    private IdentityFunc() {
    }

    @Override
    public final Object call(Object value) {
        return value;
    }
}
