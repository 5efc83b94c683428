/*
 * Action1 that casts its argument to Result and does nothing else; a non-null argument of another
 * type throws ClassCastException.
 */
package app.viewmodel;

import app.result.Result;

import rx.functions.Action1;

public final class TypedNoOpAction implements Action1 {
   
    public static final TypedNoOpAction INSTANCE = new TypedNoOpAction();

    private TypedNoOpAction() {
    }

    @Override
    public final void call(Object o) {
        Result x = (Result) o;
    }
}
