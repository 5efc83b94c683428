/*
 * One analytics event as Gson maps it: an event type name, a string map of data, a LogStream, user
 * identifiers and a timestamp. The fields are plain and mutable, with getters and setters, and
 * copyWithoutContext produces a version with the stream and identifiers removed.
 */
package app.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import live.hatch.data.LogStream;

import org.threeten.bp.ZonedDateTime;

public class AnalyticsRecord {

    @SerializedName("msisdn")
    public String msisdn;

    @SerializedName("verificationToken")
    public String verificationToken;

    /**
     * The JSON key is event, while the Java field and its accessors use type.
     */
    @SerializedName("event")
    public String type;

    /**
     * Serialized under data; holds the event's own string parameters.
     */
    @SerializedName("data")
    public Map<String, String> params;

    @SerializedName("logStream")
    public LogStream logStream;

    @SerializedName("timestamp")
    public ZonedDateTime timestamp;

    public LogStream getLogStream() {
        return logStream;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Builds a new record that keeps type, params and timestamp and sets logStream, msisdn and
     * verificationToken to null. The params map is passed on, not copied, so a change to it shows
     * in both records.
     */
    public AnalyticsRecord copyWithoutContext() {
        return new AnalyticsRecord(
                type,
                params,
                null,
                null,
                null,
                timestamp
        );
    }

    public ZonedDateTime getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public void setLogStream(LogStream logStream) {
        this.logStream = logStream;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTimestamp(ZonedDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }

    @Override
    public String toString() {
        return "AnalyticsRecord{" +
                "type='" + type + '\'' +
                ", params=" + params +
                ", logStream=" + logStream +
                ", msisdn='" + msisdn + '\'' +
                ", verificationToken='" + verificationToken + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    public AnalyticsRecord() {
    }

    /**
     * The argument order differs from the field order used in JSON and toString: type and params
     * come first and timestamp comes last.
     */
    public AnalyticsRecord(String type, Map<String, String> params, LogStream logStream,
                           String msisdn, String verificationToken, ZonedDateTime timestamp) {
        this.type = type;
        this.params = params;
        this.logStream = logStream;
        this.msisdn = msisdn;
        this.verificationToken = verificationToken;
        this.timestamp = timestamp;
    }
}
