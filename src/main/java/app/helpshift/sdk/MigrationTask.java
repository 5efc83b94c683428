/*
 * Resets the Sdk's state, clears the auth store, and then queues a retry pass over seven
 * failed-event types on the retry dm's background worker.
 */
package app.helpshift.sdk;

import com.helpshift.common.AutoRetryFailedEventDM;

import app.helpshift.sdk.account.auth.AuthStore;
import app.helpshift.sdk.common.RetryEventsTask;
import app.helpshift.sdk.common.task.BaseTask;

public class MigrationTask extends BaseTask {

    public final Sdk core;

    public MigrationTask(Sdk core) {
        this.core = core;
    }

    @Override
    public void execute() {
        core.resetState();
        AuthStore authStore = core.authStore;
        core.getDataStore();
        authStore.clear();
        AutoRetryFailedEventDM dm = core.dispatcher.getRetryDm();

        // All seven types are added to g_3 before a RetryEventsTask is built from the same dm and
        // submitted below.
        dm.g_3.add(AutoRetryFailedEventDM.EventType.MIGRATION);
        dm.g_3.add(AutoRetryFailedEventDM.EventType.SYNC_USER);
        dm.g_3.add(AutoRetryFailedEventDM.EventType.PUSH_TOKEN);
        dm.g_3.add(AutoRetryFailedEventDM.EventType.CLEAR_USER);

        dm.g_3.add(AutoRetryFailedEventDM.EventType.CONVERSATION);
        dm.g_3.add(AutoRetryFailedEventDM.EventType.FAQ);
        dm.g_3.add(AutoRetryFailedEventDM.EventType.ANALYTICS);

        dm.a.getBackgroundWorker().execute(new RetryEventsTask(dm)).execute();
    }
}
