/*
 * Declares a background job service: functions are registered with a priority and an input class,
 * work is enqueued by type id with a network requirement and a retry flag and gets back an int job
 * id, and observe(jobId) emits Result values for that id. RxJob's createParams turns NetworkType
 * into job-queue network requirements.
 */
package live.hatch.service;

import com.google.gson.annotations.SerializedName;

import app.result.Result;

import rx.Observable;
import rx.functions.Func1;

/**
 * General background jobs service.
 */
public interface IJobService {

    /**
     * Priorities are plain ints, LOW 5 below NORMAL 10 below HIGH 15, so values in between are
     * possible.
     */
    int PRIORITY_NORMAL = 10;

    int PRIORITY_LOW = 5;

    int PRIORITY_HIGH = 15;

    <T, R> void scheduleFunction(int priority, Func1<T, Observable<R>> function, Class<T> tClass);

    <T> int enqueue(int typeId, T target, int priority,
                    NetworkType network, boolean retryOnIOException);

    <R> Observable<Result<R>> observe(int jobId);

    void cancelAll();

    /**
     * The SerializedName values set the lowercase names Gson uses for these constants.
     */
    enum NetworkType {

        /**
         * No network access required.
         */
        @SerializedName("none")
        NONE,

        /**
         * Any network access required.
         */
        @SerializedName("any")
        ANY,

        /**
         * Unmetered network access required.
         */
        @SerializedName("unmetered")
        UNMETERED
    }


}
