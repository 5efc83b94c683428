package helpshift.ui.flow;

import java.util.List;

// Shares the dynamic flow data
public class FlowRegistry {
    /**
     * Overwritten by FaqFlowFragment on every resume, so it holds the flows of the last resumed
     * one, possibly null.
     */
    public static List<FlowItem> flows;
}
