/*
 * Retries one event type at a time by claiming the type from the shared dm.g_3 and, only if it was
 * there, handing RetryEventsTask a new AutoRetryFailedEventDM that holds just that type.
 */
package app.sdk.common;

import com.helpshift.common.AutoRetryFailedEventDM;

import app.helpshift.sdk.common.RetryEventsTask;
import app.helpshift.sdk.common.task.BaseTask;

/**
 * Sends the events of one kind again if that kind is queued for retry.
 */
public class RetryFailedEventsTask extends BaseTask {

    public final AutoRetryFailedEventDM dm;
    public final AutoRetryFailedEventDM.EventType type;

    public RetryFailedEventsTask(AutoRetryFailedEventDM dm, AutoRetryFailedEventDM.EventType type) {
        this.dm = dm;
        this.type = type;
    }

    @Override
    public void execute() {
        // Removal happens under the lock, so when two tasks race for one type only the one whose
        // remove succeeds goes on.
        synchronized (dm.g_3) {
            if (!dm.g_3.remove(type)) {
                return;
            }
        }
        AutoRetryFailedEventDM single = new AutoRetryFailedEventDM(dm.a);
        single.g_3.add(type);
        new RetryEventsTask(single).execute();
    }
}
