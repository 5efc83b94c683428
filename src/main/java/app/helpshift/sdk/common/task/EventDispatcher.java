package app.helpshift.sdk.common.task;

import android.os.Handler;
import android.os.HandlerThread;

import com.helpshift.common.AutoRetryFailedEventDM;

/**
 * The SDK's event bus: posts install, login and push work in order on its own thread, and holds
 * the worker, the runner of screen actions and the retry list of the installed SDK.
 */
public class EventDispatcher {

    public static final EventDispatcher bus = new EventDispatcher();

    public Handler handler;
    private final Worker worker = new Worker();
    private ActionRunner actionRunner;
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

    public synchronized ActionRunner getActionRunner() {
        if (actionRunner == null) {
            actionRunner = new ActionRunner();
        }
        return actionRunner;
    }

    public AutoRetryFailedEventDM getRetryDm() {
        return retryDm;
    }
}
