package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.HatchApplication;

import rx.Observable;

/**
 * Makes the member whose id is value the group leader. That id is the only state carried in the parcel.
 */
public class ReportUserAction extends ParcelableStringAction {

    public ReportUserAction(String userId) {
        super(userId);
    }

    @Override
    public Observable<?> execute(Application application) {
        return ((HatchApplication)application).getCrashReporter().joinByInvite(value);
    }

    /**
     * Android rebuilds the action from a parcel through this creator, reading the single string
     * back.
     */
    public static final Parcelable.Creator<ReportUserAction> CREATOR = new Parcelable.Creator<ReportUserAction>() {
        @Override
        public ReportUserAction createFromParcel(Parcel parcel) {
            return new ReportUserAction(parcel);
        }

        @Override
        public ReportUserAction[] newArray(int i) {
            return new ReportUserAction[i];
        }
    };

    public ReportUserAction(Parcel in) {
        super(in);
    }
}
