package app.helpshift.sdk.common.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.helpshift.common.AutoRetryFailedEventDM;

/**
 * The SDK's event bus: posts install, login and push work in order on its own thread, and holds
 * the worker and the retry list of the installed SDK.
 */
public class EventDispatcher {

    public static final EventDispatcher bus = new EventDispatcher();

    public Handler handler;
    private final Worker worker = new Worker();
    public AutoRetryFailedEventDM retryDm;

    public synchronized void post(Runnable task) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("hs-core");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(task);
    }

    public Worker getWorker() {
        return worker;
    }

    public AutoRetryFailedEventDM getRetryDm() {
        return retryDm;
    }
}
