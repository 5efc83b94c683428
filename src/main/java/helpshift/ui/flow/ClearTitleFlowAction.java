/*
 * Flow item that clears the stored flow title in the controller's arguments, then asks the
 * controller to show the flow again.
 */
package helpshift.ui.flow;

import android.os.Bundle;

import app.support.ui.controllers.FlowController;

public class ClearTitleFlowAction implements FlowItem {

    public FlowController controller;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public void execute() {
        Bundle args = controller.arguments;
        // When there are no arguments, the clear is skipped, but showFlow still runs.
        if (args != null) {
            args.putString("flow_title", null);
        }

        controller.showFlow(null, true);
    }
}
