/*
 * Converts queued jobs to and from UTF-8 JSON bytes for the SQLite job queue. Writing first
 * encodes the job's payload into JobData's parameter and then encodes the whole JobData. Reading
 * reverses this: it asks the ServiceLocator for the payload class registered for the stored type
 * id, then wraps the result in a new RxJob.
 */
package app.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.persistentQueue.sqlite.SqliteJobQueue;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import live.hatch.job.RxJob;

import app.presenter.ServiceLocator;

public class JobSerializer implements SqliteJobQueue.JobSerializer {

    public static final String TAG = "RxJobSerializer";
    public static final String ENCODING = "utf-8";

    public final Gson gson;
    public final ServiceLocator jobStore;

    public JobSerializer(Gson gson, ServiceLocator jobStore) {
        this.gson = gson;
        this.jobStore = jobStore;
    }

    @Override
    public <JobType extends Job> JobType deserialize(byte[] bytes) throws UnsupportedEncodingException {
        int priority = bytes.length;
        String json = new String(bytes, ENCODING);

        JobData data = gson.fromJson(json, JobData.class);

        // Deserialize parameter with the class registered for the job type
        Class clazz = jobStore.getServiceClass(data.getTypeId());
        // Because data is generic, its class is not in the JSON and must come from typeId. A null
        // payload was written as the JSON text null and reads back as null here.
        Object param = gson.fromJson(data.getParameter(), clazz);
        data.setData(param);

        return (JobType) new RxJob(data, jobStore);
    }

    @Override
    public byte[] serialize(Object object) throws UnsupportedEncodingException {
        String debug = "Job being serialized: " + object;

        // Only RxJob instances are accepted; any other Job throws ClassCastException. parameter
        // must be set before JobData is written, because the transient data field would otherwise
        // be dropped.
        JobData jobData = ((RxJob) object).getSource();

        // Serialize parameter
        jobData.setParameter(gson.toJson(jobData.getData()));

        // Serialize JobData
        return gson.toJson(jobData).getBytes(ENCODING);
    }
}
