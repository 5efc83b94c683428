/*
 * Sends the pending analytics events in one flush, together with the current auth session, and
 * does nothing when the Sdk has no analytics store.
 */
package app.helpshift.sdk;

import java.util.List;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.analytics.model.AnalyticsEvent;
import app.helpshift.sdk.analytics.store.AnalyticsStore;
import app.helpshift.sdk.common.task.BaseTask;

public class EventFlushTask extends BaseTask {

    public final Sdk core;

    public EventFlushTask(Sdk core) {
        this.core = core;
    }

    @Override
    public void execute() {
        Sdk core = this.core;
        AnalyticsStore analytics = core.analyticsStore;
        if (analytics != null) {
            AuthSession session = core.authStore.getSession();
            List<AnalyticsEvent> events;
            // drop the cached events before sending the collected ones
            synchronized (analytics) {
                events = analytics.getPendingEvents();
                if (analytics.cachedEvents != null) {
                    analytics.cachedEvents.clear();
                }
            }
            analytics.flush(events, session);
        }
    }
}
