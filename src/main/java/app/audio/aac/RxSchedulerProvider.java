/*
 * Maps each scheduler role to a standard RxJava scheduler: the shared io and computation pools,
 * and the Android main-thread scheduler.
 */
package app.audio.aac;

import app.presenter.SchedulerProvider;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler getIoScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getComputationScheduler() {
        return Schedulers.computation();
    }
}
