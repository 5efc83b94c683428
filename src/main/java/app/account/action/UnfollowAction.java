/*
 * Action that passes the stored user id to the account service's openStore call and emits one
 * placeholder value. The call runs synchronously inside execute, before anything subscribes. The
 * id is the whole parcel state, written and read as a single string.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class UnfollowAction extends BaseAction {

    public final String userId;

    public UnfollowAction(String userId) {
        this.userId = userId;
    }

    @Override
    public Observable<?> execute(Application application) {
        ((HatchApplication)application).getAccountService().openStore(this.userId);
        // Emits immediately and cannot fail through the stream; any exception from openStore is
        // thrown out of execute itself.
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    public static final Parcelable.Creator<UnfollowAction> CREATOR = new Parcelable.Creator<UnfollowAction>() {
        @Override
        public UnfollowAction createFromParcel(Parcel parcel) {
            return new UnfollowAction(parcel);
        }

        @Override
        public UnfollowAction[] newArray(int i) {
            return new UnfollowAction[i];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
    }

    /**
     * Mirrors writeToParcel: one string, possibly null.
     */
    public UnfollowAction(Parcel in) {
        this.userId = in.readString();
    }
}
