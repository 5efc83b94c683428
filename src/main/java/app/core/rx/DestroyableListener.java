package app.core.rx;

import app.rx.ResumableComponent;

import rx.functions.Action0;

/**
 * Runs an action when the lifecycle it listens to is destroyed; the other lifecycle calls do
 * nothing.
 */
public class DestroyableListener implements ResumableComponent {
    public final Action0 onDestroy;

    public DestroyableListener(Action0 onDestroy) {
        this.onDestroy = onDestroy;
    }

    @Override
    public void destroy() {
        onDestroy.call();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
