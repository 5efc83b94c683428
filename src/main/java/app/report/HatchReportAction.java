/*
 * Extends the library ContentReportAction with one extra string that Gson maps to the JSON key
 * hatch; the type and message go to the parent constructor.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.contentreport.ContentReportAction;

public class HatchReportAction extends ContentReportAction {

    @SerializedName("hatch")
    public final String hatch;

    public HatchReportAction(Type type, String message, String hatch) {
        super(type, message);
        this.hatch = hatch;
    }

    public String getHatch() {
        return hatch;
    }
}
