/*
 * Flow item that prepares arguments for opening a single question: support mode 3, which
 * FaqFlowFragment maps to an article screen, plus a question id key.
 */
package helpshift.ui.flow;

import android.os.Bundle;

import app.support.ui.ContactUsMode;
import app.support.ui.controllers.FlowController;

public class QuestionFlowAction implements FlowItem {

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
        args.putString("questionPublishId", null);
        args.putInt("support_mode", 3);
        args.putBoolean("decomp", true);

        throw null;
    }
}
