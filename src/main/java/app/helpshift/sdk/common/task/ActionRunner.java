package app.helpshift.sdk.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the actions of the support screens on the main thread; wrap(action) gives the task that
 * posts it.
 */
public class ActionRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseTask wrap(final BaseTask action) {
        return new BaseTask() {
            @Override
            public void execute() {
                handler.post(action::execute);
            }
        };
    }
}
