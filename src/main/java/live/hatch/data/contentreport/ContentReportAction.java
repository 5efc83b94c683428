/*
 * Carries one content report, the kind of content being reported and the reason text, both fixed
 * at construction and serialized by Gson under "type" and "reason".
 */
package live.hatch.data.contentreport;

import com.google.gson.annotations.SerializedName;

public class ContentReportAction {
    /**
     * Kinds of reportable content; each constant serializes as its own name.
     */
    public enum Type {
        @SerializedName("HATCH") HATCH,
        @SerializedName("HATCH_COMMENT") HATCH_COMMENT,
        @SerializedName("PROFILE_PICTURE") PROFILE_PICTURE,
        @SerializedName("PROFILE_BACKGROUND") PROFILE_BACKGROUND
    }

    @SerializedName("type")
    public final Type type;

    @SerializedName("reason")
    public final String reason;

    public ContentReportAction(Type type, String reason) {
        this.type = type;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public Type getType() {
        return type;
    }

}
