/*
 * Adapts a Destroyable to ResumableComponent so it can join a lifecycle tree such as
 * DestructionContext; only destroy is forwarded, and start, stop, pause and resume do nothing.
 */
package app.rx;

public class LifecycleDelegate implements ResumableComponent {

    public final Destroyable destroyable;

    public LifecycleDelegate(Destroyable destroyable) {
        this.destroyable = destroyable;
    }

    @Override
    public void destroy() {
        destroyable.destroy();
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
