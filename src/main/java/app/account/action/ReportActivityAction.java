/*
 * Action that sends a report for an activity id with a reason through the media uploader's
 * loadComments call, then shows a toast with the outcome. A failure whose root cause is
 * AlreadyReportedException shows an "already reported" toast and becomes an empty stream. Any
 * other failure is passed on to the caller. The two strings travel through the parcel in field
 * order.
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

public class ReportActivityAction extends BaseAction {

    public final String activityId;
    public final String reason;

    public ReportActivityAction(String activityId, String reason) {
        this.activityId = activityId;
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication hatchApplication = (HatchApplication)application;
        // observeOn comes before onErrorResumeNext and doOnNext, so both toasts are built on the
        // session store's main scheduler. The completion toast runs once for each emitted item, so
        // the empty stream from the already-reported branch never shows it.
        return hatchApplication.getMediaUploader().loadComments(this.activityId, this.reason).observeOn(hatchApplication.getSessionStore().getMainScheduler()).onErrorResumeNext(report -> {
            if (RxUtils.rootCause(report) instanceof AlreadyReportedException) {
                Toast.makeText(hatchApplication.getApplicationContext(), R.string.hatch_report_already_reported, Toast.LENGTH_SHORT).show();
                return Observable.empty();
            }
            return Observable.error(report);
        }).doOnNext(report -> Toast.makeText(hatchApplication.getApplicationContext(), R.string.hatch_report_completed, Toast.LENGTH_SHORT).show());
    }

    public static final Parcelable.Creator<ReportActivityAction> CREATOR = new Parcelable.Creator<ReportActivityAction>() {
        @Override
        public ReportActivityAction createFromParcel(Parcel in) {
            return new ReportActivityAction(in);
        }

        @Override
        public ReportActivityAction[] newArray(int size) {
            return new ReportActivityAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.reason);
    }

    /**
     * Reads in the same order writeToParcel writes, activityId then reason; changing one order
     * without the other swaps the fields.
     */
    public ReportActivityAction(Parcel in) {
        this.activityId = in.readString();
        this.reason = in.readString();
    }
}
