/*
 * Supplies three RxJava Schedulers: one for IO, one for the main thread and one for computation.
 */
package app.presenter;

import rx.Scheduler;

public interface SchedulerProvider {
    Scheduler getIoScheduler();

    Scheduler getMainScheduler();

    Scheduler getComputationScheduler();
}
