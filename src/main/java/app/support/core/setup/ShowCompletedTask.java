/*
 * Refreshes the controller's state, then flags its setup task as changed and notifies, so each
 * current observer runs once.
 */
package app.support.core.setup;

/**
 * Tells the setup's watchers that it is complete.
 */
public class ShowCompletedTask implements Runnable {

    public final SetupController controller;

    public ShowCompletedTask(SetupController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshState();
        controller.setupTask.changed = true;
        controller.setupTask.notifyObservers();
    }
}
