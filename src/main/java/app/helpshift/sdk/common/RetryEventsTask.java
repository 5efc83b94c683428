/*
 * Replays failed events held by the retry manager. For a push token it resends the token saved
 * under "push_token"; for analytics it flushes the pending events; it skips any other type. Each
 * retry task runs inline on the calling thread, and afterwards the collection is emptied.
 */
package app.helpshift.sdk.common;

import com.helpshift.common.AutoRetryFailedEventDM;

import app.helpshift.sdk.EventFlushTask;
import app.helpshift.sdk.PushTokenSyncTask;
import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.common.task.BaseTask;

/**
 * Sends the queued kinds of event again: the saved push token and the pending analytics; the
 * other kinds keep nothing to send.
 */
public class RetryEventsTask extends BaseTask {

    public final AutoRetryFailedEventDM dm;

    public RetryEventsTask(AutoRetryFailedEventDM dm) {
        this.dm = dm;
    }

    @Override
    public void execute() {
        Sdk sdk = dm.a;
        // One lock covers both the walk and clear(), so other code that locks the same collection
        // can't add a type between them.
        synchronized (dm.g_3) {
            for (AutoRetryFailedEventDM.EventType type : dm.g_3) {
                if (type == AutoRetryFailedEventDM.EventType.PUSH_TOKEN) {
                    String token = sdk.prefs.getString("push_token");
                    // With no saved token there is nothing to resend, but the type is still
                    // cleared below.
                    if (token != null) {
                        new PushTokenSyncTask(sdk, token).execute();
                    }
                } else if (type == AutoRetryFailedEventDM.EventType.ANALYTICS) {
                    new EventFlushTask(sdk).execute();
                }
            }
            dm.g_3.clear();
        }
    }
}
