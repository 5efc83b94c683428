/*
 * Shared Action1 that ignores its argument; use INSTANCE, since the constructor is private.
 */
package app.viewmodel;

import rx.functions.Action1;

public final class EmptyAction implements Action1 {
   
    public static final EmptyAction INSTANCE = new EmptyAction();

    private EmptyAction() {
    }

    @Override
    public final void call(Object o) {
    }
}
