package app.helpshift.sdk.common.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread; execute(task) gives the task that queues
 * it.
 */
public class Worker {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public BaseTask execute(final BaseTask task) {
        return new BaseTask() {
            @Override
            public void execute() {
                executor.execute(task::execute);
            }
        };
    }
}
