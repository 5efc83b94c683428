/*
 * Flow item with a null title and order 0; it holds the FlowController that DynamicFormFragment
 * assigns before execute.
 */
package helpshift.ui.flow;

import app.support.ui.controllers.FlowController;

public class PlaceholderFlowAction implements FlowItem {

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
        throw null;
    }
}
