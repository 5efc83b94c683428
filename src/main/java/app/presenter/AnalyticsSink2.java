package app.presenter;

import java.util.Map;

import app.hatch.model.Post;
import app.account.action.AppAction;

/**
 * ShellNavigator extends this interface, so every method added here must also be implemented
 * there.
 */
public interface AnalyticsSink2 {
    void logAction(String name, String value);

    void logDebug(String message);

    void logError(String message, AppAction appAction);

    void logEvent(String name, Map<String, String> properties);

    void logEventWithCount(String name, String value, int count);

    void logInfo(String message);

    void logMetric(Post post, String name);

    /**
     * logNavigation and logTransition share the same three-String signature, so swapped arguments
     * compile without error.
     */
    void logNavigation(String first, String second, String third);

    void logScreen(String name);

    void logStatus(boolean flag, AppAction appAction);

    void logTransition(String first, String second, String third);

    void logWarning(String message);

    void setAnalyticsEnabled(boolean enabled, String name);

    void setDebugLogging(boolean enabled);
}
