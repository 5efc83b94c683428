/*
 * Lifecycle callbacks plus destroy, which LifecycleGroup forwards to children together.
 */
package app.rx;

public interface ResumableComponent extends Destroyable {

    void onStart();

    void onStop();

    void onPause();

    void onResume();
}
