/*
 * Extends HatchReportAction with a comment string that Gson maps to the JSON key comment,
 * alongside the parent's type, message and hatch.
 */
package app.report;

import com.google.gson.annotations.SerializedName;

public class CommentReportAction extends HatchReportAction {

    @SerializedName("comment")
    public final String comment;

    public CommentReportAction(Type type, String message, String hatch, String comment) {
        super(type, message, hatch);
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }
}
