/*
 * Action that reports a comment, together with a user id and a reason, through the media
 * uploader's loadSocialFeed call and shows a toast with the result. Results move to the session
 * store's main scheduler before either toast is shown. If the root cause of a failure is
 * AlreadyReportedException, an "already reported" toast is shown and the stream ends empty. Other
 * errors are passed on. The three strings are parcelled in field order.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.exceptions.AlreadyReportedException;
import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class ReportCommentAction extends BaseAction {

    public final String commentId;
    public final String userId;
    public final String reason;

    public ReportCommentAction(String commentId, String userId, String reason) {
        this.commentId = commentId;
        this.userId = userId;
        this.reason = reason;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication hatchApplication = (HatchApplication)application;
        // Because observeOn precedes the error handler and doOnNext, both toasts run on the main
        // scheduler. The completion toast fires for each emitted item and never after the
        // already-reported branch, which emits nothing.
        return hatchApplication.getMediaUploader().loadSocialFeed(this.commentId, this.userId, this.reason).observeOn(hatchApplication.getSessionStore().getMainScheduler()).onErrorResumeNext(cause -> {
            if (RxUtils.rootCause(cause) instanceof AlreadyReportedException) {
                Toast.makeText(hatchApplication.getApplicationContext(), R.string.comment_report_already_reported, Toast.LENGTH_SHORT).show();
                return Observable.empty();
            }
            return Observable.error(cause);
        }).doOnNext(report -> Toast.makeText(hatchApplication.getApplicationContext(), R.string.comment_report_completed, Toast.LENGTH_SHORT).show());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    public static final Parcelable.Creator<ReportCommentAction> CREATOR = new Parcelable.Creator<ReportCommentAction>() {
        @Override
        public ReportCommentAction createFromParcel(Parcel in) {
            return new ReportCommentAction(in);
        }

        @Override
        public ReportCommentAction[] newArray(int size) {
            return new ReportCommentAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.userId);
        dest.writeString(this.reason);
    }

    /**
     * Must read commentId, userId and reason in exactly the order writeToParcel writes them.
     */
    public ReportCommentAction(Parcel in) {
        this.commentId = in.readString();
        this.userId = in.readString();
        this.reason = in.readString();
    }
}
