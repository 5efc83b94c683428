/*
 * Declares two reporting calls: an action with string key-value parameters, and a screen name.
 */
package app.presenter;

import java.util.Map;

public interface AnalyticsSink {
    void trackEvent(String action, Map<String, String> params);
    void trackScreen(String screenName);
}
