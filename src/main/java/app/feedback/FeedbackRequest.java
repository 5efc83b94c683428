/*
 * Carries one feedback submission as a Gson-mapped object with subject, message, two version
 * strings and a nested FeedbackDevice. The wire keys come from the SerializedName strings, not the
 * Java field names, so renaming a field leaves the JSON unchanged while editing an annotation
 * string changes the key sent or expected.
 */
package app.feedback;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    @SerializedName("subject")
    public final String subject;

    @SerializedName("message")
    public final String message;

    @SerializedName("version")
    public final String version;

    @SerializedName("streamingVersion")
    public final String streamingVersion;

    /**
     * Serialized as a nested JSON object using FeedbackDevice's own key names.
     */
    @SerializedName("device")
    public final FeedbackDevice device;

    public FeedbackRequest(final String subject,
                           final String message,
                           final String version,
                           final String streamingVersion,
                           final FeedbackDevice device) {
        this.subject = subject;
        this.message = message;
        this.version = version;
        this.streamingVersion = streamingVersion;
        this.device = device;
    }

    /**
     * The device is appended through its own toString without quotes; a null device prints as
     * device=null.
     */
    @Override
    public String toString() {
        return "FeedbackRequest{" +
                "subject='" + subject + '\'' +
                ", message='" + message + '\'' +
                ", version='" + version + '\'' +
                ", streamingVersion='" + streamingVersion + '\'' +
                ", device=" + device +
                '}';
    }
}
