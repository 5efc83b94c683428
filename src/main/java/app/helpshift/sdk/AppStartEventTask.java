/*
 * Records one app-start analytics event and sends it at once, unless the analytics config sets
 * disableAppLaunchEvent. The task reads the analytics store and the current auth session from the
 * shared Sdk. It builds a single event with a fresh random id and the current time, and passes it
 * to the store's flush together with that session.
 */
package app.helpshift.sdk;

import com.helpshift.analytics.AnalyticsEventType;

import java.util.Collections;
import java.util.UUID;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.analytics.model.AnalyticsEvent;
import app.helpshift.sdk.analytics.store.AnalyticsStore;
import app.helpshift.sdk.common.task.BaseTask;

public class AppStartEventTask extends BaseTask {

    public final Sdk core;

    public AppStartEventTask(Sdk core) {
        this.core = core;
    }

    @Override
    public void execute() {
        AnalyticsStore analyticsStore = this.core.analyticsStore;
        AuthSession session = core.authStore.getSession();
        if (!analyticsStore.config.getBoolean("disableAppLaunchEvent")) {
            String id_string = UUID.randomUUID().toString();
            // The time is in seconds with a fractional part, so 1500 ms becomes 1.5 before the
            // store's shared format turns it into text.
            double timestamp = System.currentTimeMillis() / 1000.0;
            String timestamp_string = AnalyticsStore.TIMESTAMP_FORMAT.format(timestamp);
            AnalyticsEvent analyticsEvent = new AnalyticsEvent(id_string, AnalyticsEventType.APP_START, null, timestamp_string);
            analyticsStore.flush(Collections.singletonList(analyticsEvent), session);
        }
    }
}
