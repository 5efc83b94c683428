/*
 * Gson-serializable record describing one queued job: its type and job ids, network requirement,
 * priority, retry flag and payload. The payload is held twice: as the typed data field, which Gson
 * skips because it is transient, and as parameter, its JSON text. JobSerializer fills parameter
 * from data before writing and rebuilds data from parameter after reading, so only parameter
 * survives storage.
 */
package app.jobs;

import com.google.gson.annotations.SerializedName;

import live.hatch.service.IJobService;

public class JobData<T> {
    @SerializedName("typeId")
    public int typeId;
    @SerializedName("jobId")
    public int jobId;

    @SerializedName("networkType")
    public IJobService.NetworkType networkType;
    @SerializedName("priority")
    public int priority;
    @SerializedName("parameter")
    public String parameter; // param as json
    @SerializedName("autoRetryErrors")
    public boolean autoRetryErrors;
    /**
     * This field is lost on any Gson round trip, and after a read it stays null until setData is
     * called.
     */
    public transient T data; // param as object

    /**
     * No-argument constructor that Gson uses to create the instance while deserializing.
     */
    public JobData() {
    }

    public int getJobId() {
        return jobId;
    }

    public IJobService.NetworkType getNetworkType() {
        return networkType;
    }

    public T getData() {
        return data;
    }

    public String getParameter() {
        return parameter;
    }

    public int getPriority() {
        return priority;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isAutoRetryErrors() {
        return autoRetryErrors;
    }

    public void setAutoRetryErrors(boolean autoRetryErrors) {
        this.autoRetryErrors = autoRetryErrors;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setNetworkType(IJobService.NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Leaves parameter null; it is filled only when the job is serialized.
     */
    public JobData(int typeId, int jobId, T data, int priority, IJobService.NetworkType networkType, boolean autoRetryErrors) {
        this.typeId = typeId;
        this.jobId = jobId;
        this.data = data;
        this.networkType = networkType;
        this.priority = priority;
        this.autoRetryErrors = autoRetryErrors;
    }
}
