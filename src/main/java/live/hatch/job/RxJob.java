/*
 * Runs a queued job from the job-queue library by dispatching its JobData through a ServiceLocator
 * and handing every outcome back through that same locator, keyed by the job id. onRun dispatches
 * by type id and data, blocks for a single value and delivers it; on an exception it either
 * rethrows, so the queue retries, or delivers the exception, depending on the job's auto-retry
 * flag. shouldReRunOnThrowable spaces retries with doubling delays, and onCancel delivers the
 * final error.
 */
package live.hatch.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import live.hatch.exceptions.OutOfRetriesException;

import app.jobs.JobData;
import app.presenter.ServiceLocator;
import app.result.Result;

import rx.Observable;

public class RxJob<T, R> extends Job {

    public static final String P = "RxJob";

    public static final long serialVersionUID = 6897407305548437722L;

    /**
     * Transient like source, and the empty readObject and writeObject below read and write nothing
     * of this class either.
     */
    public final transient ServiceLocator dispatcher;

    /**
     * Not written when the job itself is serialized.
     */
    public final transient JobData<T> source;

    public RxJob(
        JobData<T> source,
        ServiceLocator dispatcher
    ) {
        // createParams is static because it must run inside the super() call, before any field of
        // this job is assigned.
        super(createParams(source));
        this.source = source;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onAdded() {
        // Ignore
    }

    @Override
    public void onRun() throws Throwable {
        // Called outside the try, so an exception thrown by dispatch itself leaves onRun directly,
        // whatever the auto-retry flag says.
        Observable<R> dispatch = (Observable<R>)dispatcher.dispatch(source.getTypeId(), source.getData());
        try {
            // toBlocking().single() blocks the job thread and throws if the observable completes
            // empty or emits more than one item, so those cases also land in the catch.
            R result = dispatch.toBlocking().single();
            deliver(new Result<>(result, true));
        } catch (Exception e) {
            if (source.isAutoRetryErrors()) {
                // Rethrow to indicate to the job manager that this job needs to be retried
                Log.e(P, "Retrying on error", e);
                // Rethrown only when auto-retry is set. Otherwise the error is delivered once as a
                // result, and onRun() returns without throwing.
                throw e;
            } else {
                Log.e(P, "Reporting error", e);
                deliver(new Result<>(e, true));
            }
        }


    }

    @Override
    public void onCancel(int failureCount, Throwable t) {
        // A cancel without a cause still delivers a non-null error, an OutOfRetriesException.
        if (t == null) {
            t = new OutOfRetriesException();
        }
        deliver(new Result<>(t, true));
    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(
        Throwable t,
        int failureCount,
        int maxCount
    ) {
        // Exponential backoff: 1s, 2s, 4s, 8s, ...
        RetryConstraint constraint = new RetryConstraint(true);
        // failureCount 1 gives 2 to the power 0, so 1000 ms; 3 gives 4000 ms; max(0, ...) keeps a
        // count of 0 at 1000 ms. Every throwable gets a retry here, and maxCount is not consulted.
        constraint.setNewDelayInMs(1000L * (long)Math.pow(2.0, Math.max(0, failureCount - 1)));
        return constraint;
    }

    /**
     * Every job is made persistent; the network requirement follows the JobData's NetworkType,
     * with NONE adding none. A null network type makes the switch throw a NullPointerException.
     */
    public static Params createParams(JobData<?> source) {
        Params params = new Params(source.getPriority());
        params.persist();
        switch (source.getNetworkType()) {
            case NONE:
                break;
            case ANY:
                params.requireNetwork();
                break;
            case UNMETERED:
                params.requireUnmeteredNetwork();
                break;
        }
        return params;
    }

    /**
     * Java serialization calls these per class, so nothing declared in RxJob is written or read,
     * while the Job superclass's state goes through its own handling.
     */
    @SuppressWarnings("UnusedParameters")
    private void readObject(ObjectInputStream ois) {
        // Do nothing
    }

    @SuppressWarnings("UnusedParameters")
    private void writeObject(ObjectOutputStream oos) {
        // Do nothing
    }

    /**
     * The result is registered under the source's job id, so a reader must know that id to collect
     * it.
     */
    private void deliver(Result<R> rResult) {
        dispatcher.registerCallback(source.getJobId(), rResult);
    }

    public JobData<T> getSource() {
        return source;
    }
}
