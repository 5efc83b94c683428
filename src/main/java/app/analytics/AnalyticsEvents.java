/*
 * Gson-mapped batch of analytics records sent together with shared request fields: a list of
 * AnalyticsRecord entries, a map of common parameters, phone-number and token identifiers, a
 * request time and an installation id. Fields are public and mutable, so callers may fill them
 * directly, through the setters or through the constructors. equals and hashCode compare all seven
 * fields, so two batches match only when every field matches.
 */
package app.analytics;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.threeten.bp.ZonedDateTime;

public class AnalyticsEvents {

    /**
     * Serialized under the key events, not the field name; the constructors and setter store the
     * given list by reference without copying it.
     */
    @SerializedName("events")
    public List<AnalyticsRecord> records;

    /**
     * Serialized as eventContext; these per-batch parameters are kept apart from each record's own
     * params map.
     */
    @SerializedName("eventContext")
    public Map<String, String> commonParams;

    @SerializedName("msisdn")
    public String msisdn;

    @SerializedName("verificationToken")
    public String verificationToken;

    @SerializedName("tempProfileId")
    public String tempProfileId;

    /**
     * Serialized as requestTimestamp, not as timestamp.
     */
    @SerializedName("requestTimestamp")
    public ZonedDateTime timestamp;

    /**
     * Serialized under a key that differs from the field name; no constructor sets it, so it stays
     * null unless the setter or the JSON supplies it.
     */
    @SerializedName("hatchDevice")
    public String installationId;

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals an
     * AnalyticsEvents.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AnalyticsEvents pojo = (AnalyticsEvents) o;
        return Objects.equals(records, pojo.records) &&
                Objects.equals(msisdn, pojo.msisdn) &&
                Objects.equals(verificationToken, pojo.verificationToken) &&
                Objects.equals(tempProfileId, pojo.tempProfileId) &&
                Objects.equals(timestamp, pojo.timestamp) &&
                Objects.equals(installationId, pojo.installationId) &&
                Objects.equals(commonParams, pojo.commonParams);
    }

    public String getTempProfileId() {
        return tempProfileId;
    }

    public List<AnalyticsRecord> getRecords() {
        return records;
    }

    public ZonedDateTime getTimestamp() {
        return timestamp;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    /**
     * Hashes the same seven fields that equals compares, which keeps the two consistent; a new
     * field must be added to both.
     */
    @Override
    public int hashCode() {
        return Objects.hash(records, msisdn, verificationToken, tempProfileId, timestamp, installationId, commonParams);
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRecords(List<AnalyticsRecord> records) {
        this.records = records;
    }

    public void setTempProfileId(String tempProfileId) {
        this.tempProfileId = tempProfileId;
    }

    public void setTimestamp(ZonedDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public void setVerificationToken(String verificationToken) {
        this.verificationToken = verificationToken;
    }

    @Override
    public String toString() {
        return "AnalyticsEvents{" +
                "records=" + records +
                ", msisdn='" + msisdn + '\'' +
                ", verificationToken='" + verificationToken + '\'' +
                ", tempProfileId='" + tempProfileId + '\'' +
                ", timestamp=" + timestamp +
                ", installationId='" + installationId + '\'' +
                ", commonParams=" + commonParams +
                '}';
    }

    public AnalyticsEvents() {
    }

    /**
     * Leaves every field except records null, for a batch with no shared context.
     */
    public AnalyticsEvents(List<AnalyticsRecord> records) {
        this.records = records;
    }

    /**
     * Sets six of the seven fields; installationId is not a parameter and stays null.
     */
    public AnalyticsEvents(List<AnalyticsRecord> records, Map<String, String> commonParams, String msisdn,
                           String verificationToken, ZonedDateTime timestamp, String tempProfileId) {
        this.records = records;
        this.commonParams = commonParams;
        this.msisdn = msisdn;
        this.verificationToken = verificationToken;
        this.timestamp = timestamp;
        this.tempProfileId = tempProfileId;
    }
}
