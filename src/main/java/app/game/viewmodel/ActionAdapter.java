/*
 * Adapts a no-argument RxJava action to a one-argument Boolean callback that ignores the Boolean
 * and simply runs the wrapped action.
 */
package app.game.viewmodel;

import rx.functions.Action0;
import rx.functions.Action1;

public final class ActionAdapter implements Action1<Boolean> {
    public final Action0 action;

    public ActionAdapter(Action0 action) {
        this.action = action;
    }

    @Override
    public final void call(Boolean result) {
        this.action.call();
    }
}
