/*
 * Flow item that builds contact-us arguments through ContactUsMode.toBundle, stores them on the
 * controller with the requested flag set, then asks it to show the contact-us screen.
 */
package helpshift.ui.flow;

import android.os.Bundle;

import app.support.ui.ContactUsMode;
import app.support.ui.controllers.FlowController;

import java.util.HashMap;

public class ContactUsFlowAction implements FlowItem {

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
        HashMap params = new HashMap<>();
        params.remove("enableContactUs");
        params.remove("customContactUsFlows");
        Bundle args = ContactUsMode.toBundle(params);
        // Flag and arguments are set before showContactUs so the controller can read them there.
        controller.contactUsRequested = true;
        controller.contactUsArguments = args;
        controller.showContactUs();
    }
}
