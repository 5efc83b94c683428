/*
 * Contract for one flow entry: a title, an order value, and execute, which DynamicFormFragment
 * calls when the row is tapped.
 */
package helpshift.ui.flow;

public interface FlowItem {
    String getTitle();
    int getOrder();

    void execute();
}
