/*
 * Stateless singleton Func1 that casts its input to Long and returns null; any input that is
 * neither null nor a Long throws ClassCastException.
 */
package app.auth.providers;

import rx.functions.Func1;

public final class DiscardLongMapper implements Func1 {
    public static final DiscardLongMapper INSTANCE = new DiscardLongMapper();
    private DiscardLongMapper() {
    }

    @Override
    public final Object call(Object input) {
        Long value = (Long) input;
        return null;
    }
}
