/*
 * Wires setup for one logged-in user: the presenter, the SetupManager it creates and the
 * SetupController all get the same SetupTask, and the controller also gets the manager and the
 * listener.
 */
package app.support.core.setup;

import app.helpshift.sdk.account.auth.AuthSession;
import app.support.core.events.setup.SetupListener;
import app.support.tasks.SetupTask;

/**
 * Drives the user-setup screen: the setup of the logged-in user and its controller.
 */
public class UserSetupPresenter {

    public final SetupTask setupTask;
    public final SetupManager setupManager;
    public final SetupController controller;
    public final AuthSession user;

    public UserSetupPresenter(SetupTask setupTask, Object platform, AuthSession user, SetupListener listener) {
        this.setupTask = setupTask;
        this.user = user;
        // The manager is built first because the controller's constructor takes it.
        this.setupManager = new SetupManager(setupTask);
        this.controller = new SetupController(setupManager, setupTask, listener);
    }
}
