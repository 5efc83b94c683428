package app.sdk.common.platform;

import app.helpshift.sdk.common.task.ActionRunner;

/**
 * Where the SDK's screens run their retry work.
 */
public interface TaskScheduler {

    ActionRunner getThreader();
}
