/*
 * Casts its argument to String and does nothing else; null passes, and other types throw
 * ClassCastException.
 */
package app.game.viewmodel;

import rx.functions.Action1;

public final class StringCastAction implements Action1<Object> {

    public static final StringCastAction INSTANCE = new StringCastAction();

    private StringCastAction() {}

    @Override
    public final void call(Object value) {
        String str = (String) value;
    }
}
