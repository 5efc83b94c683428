package app.support.core.setup;

import com.helpshift.account.domainmodel.UserSetupState;

import app.support.tasks.SetupTask;

/**
 * The support user's setup: the support service needs nothing more than the user the SDK
 * logged in, so starting it completes it and tells the watchers.
 */
public class SetupManager {

    public final SetupTask setupTask;
    private UserSetupState state;

    public SetupManager(SetupTask setupTask) {
        this.setupTask = setupTask;
    }

    public synchronized UserSetupState getState() {
        return state;
    }

    public void startSetup() {
        synchronized (this) {
            state = UserSetupState.COMPLETED;
        }
        setupTask.changed = true;
        setupTask.notifyObservers();
    }
}
