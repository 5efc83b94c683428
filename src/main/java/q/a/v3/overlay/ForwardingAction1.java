package q.a.v3.overlay;

import app.presenter.ShellNavigator;

import rx.functions.Action1;

/**
 * Ignores the emitted value and triggers the navigator's action.
 */
public final class ForwardingAction1 implements Action1 {

    public final ShellNavigator target;

    public ForwardingAction1(ShellNavigator target) {
        this.target = target;
    }

    /**
     * Every emission, whatever its value, calls showExpandedGroup with null for both arguments.
     */
    @Override
    public final void call(Object it) {
        target.showExpandedGroup(null, null);
    }

}
