/*
 * Keeps a registry of job factories per service id, hands out job ids and feeds jobs into a
 * JobManager queue. scheduleFunction records a factory and input class under a service id, and
 * dispatch and getServiceClass read them back. cancelAll builds and starts the JobManager, and it
 * must run before enqueue, which otherwise returns -1. enqueue takes the next id, saves the
 * counter to SharedPreferences, wraps the data in JobData and RxJob and adds the job.
 * registerCallback pushes results into a per-id BehaviorSubject, and observe returns that same
 * subject.
 */
package app.audio.aac;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;

import com.birbit.android.jobqueue.DefaultQueueFactory;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

import java.util.regex.Pattern;

import live.hatch.job.RxJob;
import live.hatch.service.IJobService;

import app.jobs.JobData;
import app.jobs.JobSerializer;
import app.presenter.ServiceLocator;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.util.AndroidApqLogger;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class JobServiceImpl implements ServiceLocator {

    public static final String PREFS_NAME = "ApqJobService";
    public static final String NEXT_JOB_ID_KEY = "next-job-id";
    public static final String LOG_TAG = "ApqJobService";

    /**
     * Maps a service id to its factory and input class; every read and write holds entryLock.
     */
    public final SparseArray<Entry<?>> jobEntries = new SparseArray<>();
    public final Object entryLock = new Object();
    /**
     * Result streams keyed by id, created lazily in subjectFor and only touched under idLock; a
     * BehaviorSubject replays its last Result, so an observer arriving after registerCallback
     * still receives it.
     */
    public final SparseArray<BehaviorSubject<Result<?>>> resultSubjects = new SparseArray<>();

    public final Context context;
    public final SharedPreferences prefs;
    public final ViewStateProvider settings;

    /**
     * Next id to hand out, loaded from prefs at construction and written back after each increment
     * so numbering carries on after a restart: a stored 5 makes the next enqueue return 5 and
     * store 6.
     */
    public int nextJobId = 1;
    public final Object idLock = new Object();

    /**
     * Stays null until cancelAll builds the manager; enqueue checks for that.
     */
    public JobManager jobModule = null;

    public JobServiceImpl(Context appContext, ViewStateProvider vsp) {
        context = appContext;
        settings = vsp;

        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With nothing stored yet, numbering starts at 1.
        final int id = prefs.getInt(NEXT_JOB_ID_KEY, 1);

        synchronized (idLock) {
            nextJobId = id;
        }
    }

    @Override
    public <R> void registerCallback(int jobId, final Result<R> response) {
        // Creates the subject if no one has observed this id yet, so the result is held for a
        // later observe.
        final BehaviorSubject<Result<R>> cast = subjectFor(jobId);
        cast.onNext(response);
    }

    @Override
    public <T, R> void scheduleFunction(final int serviceId, final Func1<T, Observable<R>> factory,
                                        Class<T> serviceClass) {
        // The raw cast is needed because Entry stores the factory as Func1<?, Observable<?>>.
        final Entry<T> entry = new Entry<>((Func1) factory, serviceClass);
        synchronized (entryLock) {
            // SparseArray.append falls back to a keyed put when the key is not larger than all
            // others, so registering the same id again replaces the earlier entry.
            jobEntries.append(serviceId, entry);
        }

    }

    @Override
    public <T, R> Observable<R> dispatch(int serviceId, T input) {
        final Func1 call;

        // Only the lookup holds the lock, and the factory runs outside it. A service id with no
        // registered entry gives a null entry and a NullPointerException here.
        synchronized (entryLock) {
            final Entry<T> entry = (Entry<T>) jobEntries.get(serviceId);
            call = entry.getFactory();
        }

        return (Observable<R>) call.call(input);
    }

    @Override
    public <R> Observable<Result<R>> observe(int serviceId) {
        return subjectFor(serviceId);
    }

    @Override
    public void cancelAll() {
        final Gson gsonSerializer = settings.getGson();
        final Context appContext = this.context;
        Pattern.compile("^([A-Za-z]|[0-9]|_|-)+$");
        // The application context is used so the manager does not hold on to a shorter-lived
        // context.
        final Configuration.Builder builder = new Configuration.Builder(appContext.getApplicationContext());
        final JobSerializer serializer = new JobSerializer(gsonSerializer, this);
        builder.queueFactory(new DefaultQueueFactory(serializer));
        builder.customLogger(new AndroidApqLogger());
        // build() supplies defaults for whatever has not been configured above
        (jobModule = new JobManager(builder.build())).start();
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public <T> int enqueue(int serviceId, T data, int priority, IJobService.NetworkType networkType, boolean autoRetry) {

        if (jobModule == null) {
            Log.e(LOG_TAG, "RxJob service not started before calling job start");
            return -1;
        }

        final int jobId;
        // Reading, incrementing and persisting share one lock, so concurrent enqueues get distinct
        // ids and the stored value never falls behind; apply() writes asynchronously.
        synchronized (idLock) {
            jobId = nextJobId;
            nextJobId += 1;
            prefs.edit().putInt(NEXT_JOB_ID_KEY, nextJobId).apply();
        }

        final JobData<T> jobData = new JobData<>(serviceId, jobId, data, priority, networkType, autoRetry);
        final RxJob<T, ?> job = new RxJob<>(jobData, this);
        // The job is added without blocking the caller.
        jobModule.addJobInBackground(job);

        // Make sure the job manager is running
        jobModule.start();
        return jobId;

    }

    @SuppressWarnings("unchecked")
    private <R> BehaviorSubject<Result<R>> subjectFor(int jobId) {
        // Uses idLock, not entryLock, so result lookups never wait on factory registration.
        synchronized (idLock) {
            BehaviorSubject subject = resultSubjects.get(jobId);
            if (subject == null) {
                subject = BehaviorSubject.create();
                resultSubjects.append(jobId, subject);
            }

            return subject;
        }
    }

    @Override
    public <T> Class<T> getServiceClass(int serviceId) {
        // Same precondition as dispatch: the service id must have been registered, or this throws
        // a NullPointerException.
        synchronized (entryLock) {
            final Entry<T> entry = (Entry<T>) jobEntries.get(serviceId);
            return entry.getJobType();
        }
    }

    /**
     * Pairs a service's observable factory with the class of its input.
     */
    public static final class Entry<T> {
        public final Func1<?, Observable<?>> factory;
        public final Class<T> jobType;

        public Entry(Func1<?, Observable<?>> f, Class<T> type) {
            factory = f;
            jobType = type;
        }

        public Class<T> getJobType() {
            return jobType;
        }

        public Func1<?, Observable<?>> getFactory() {
            return factory;
        }
    }
}
