package app.helpshift.sdk.common.task;

/**
 * A unit of SDK work, run by a Worker.
 */
public abstract class BaseTask {

    public abstract void execute();
}
