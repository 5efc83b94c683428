package app.support.core.setup;

import com.helpshift.account.domainmodel.UserSetupState;

/**
 * Checks the setup again (the device is back online) and starts it if it is not complete.
 */
public class SetupCheckTask implements Runnable {

    public final SetupController controller;

    public SetupCheckTask(SetupController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshState();
        if (controller.state != UserSetupState.COMPLETED) {
            controller.setupManager.startSetup();
        }
    }
}
