/*
 * Adapts an Action0 into an Action1 whose call ignores its argument and runs the wrapped action.
 */
package app.util;

import rx.functions.Action0;
import rx.functions.Action1;

public final class Action0Adapter implements Action1 {
    public final Action0 action;

    @Override
    public void call(Object t) {
        action.call();
    }

    public Action0Adapter(Action0 action) {
        this.action = action;
    }
}
