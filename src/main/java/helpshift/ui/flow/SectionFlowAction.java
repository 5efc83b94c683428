/*
 * Flow item that prepares arguments for one FAQ section: support mode 2, which FaqFlowFragment
 * maps to FaqFragment in the list container, plus a section id key.
 */
package helpshift.ui.flow;

import android.os.Bundle;

import app.support.ui.ContactUsMode;
import app.support.ui.controllers.FlowController;

public class SectionFlowAction implements FlowItem {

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
        // Starts from default contact-us parameters converted to a Bundle.
        Bundle args = ContactUsMode.toBundle(ContactUsMode.createParams(null));
        args.putString("sectionPublishId", null);
        args.putInt("support_mode", 2);

        throw null;
    }
}
