package app.support.core.setup;

import com.helpshift.account.domainmodel.UserSetupState;

import app.helpshift.sdk.common.task.EventDispatcher;
import app.support.core.events.setup.SetupListener;
import app.support.tasks.SetupTask;

/**
 * Follows the support user's setup for its screen (the callback, while it exists) and runs the
 * setup's checks on the SDK's bus.
 */
public class SetupController {

    public SetupListener callback;
    public final SetupManager setupManager;
    public final SetupTask setupTask;
    public final Domain domain = new Domain();
    public UserSetupState state;
    private final Runnable observer = this::refreshState;

    public SetupController(SetupManager setupManager, SetupTask setupTask, SetupListener callback) {
        this.setupManager = setupManager;
        this.setupTask = setupTask;
        this.callback = callback;
    }

    public void startObserving() {
        synchronized (setupTask) {
            if (!setupTask.observers.contains(observer)) {
                setupTask.observers.add(observer);
            }
        }
    }

    public synchronized void refreshState() {
        state = setupManager.getState();
    }

    /** Runs setup work off the screen's thread. */
    public static class Domain {

        public void runAsync(Runnable task) {
            EventDispatcher.bus.post(task);
        }
    }
}
