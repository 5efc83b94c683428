/*
 * Extends the library ContentReportAction with one extra string that Gson maps to the JSON key
 * profile, passing the type and message on to the parent constructor.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.contentreport.ContentReportAction;

public class ProfileReportAction extends ContentReportAction {

    @SerializedName("profile")
    public final String profile;

    public ProfileReportAction(Type type, String message, String profile) {
        super(type, message);
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }
}
