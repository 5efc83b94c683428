/*
 * Stateless singleton function that returns its argument unchanged; sendEvents maps each sender
 * response through it to an Object.
 */
package app.analytics.backend;

import rx.functions.Func1;

public final class IdentityMapper implements Func1<Object, Object> {
    public static final IdentityMapper INSTANCE;

    static {
        INSTANCE = new IdentityMapper();
    }

    private IdentityMapper() {
        super();
    }

    @Override
    public final Object call(Object value) {
        return value;
    }
}
