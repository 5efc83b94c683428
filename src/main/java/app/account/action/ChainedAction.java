/*
 * Queries subscription status through the application's bid service while carrying an optional
 * follow-up action, returned by getNext, that is written as a nested parcelable so the pair
 * survives parceling.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import rx.Observable;

public class ChainedAction extends BaseAction {
    public static final Creator<ChainedAction> CREATOR = new Creator<ChainedAction>() {
        @Override
        public ChainedAction createFromParcel(Parcel in) {
            return new ChainedAction(in);
        }

        @Override
        public ChainedAction[] newArray(int size) {
            return new ChainedAction[size];
        }
    };

    public final AppAction next;

    /**
     * No follow-up, so getNext returns null just like BaseAction.
     */
    public ChainedAction() {
        this.next = null;
    }

    public ChainedAction(AppAction next) {
        this.next = next;
    }

    public ChainedAction(Parcel in) {
        // Reads back whatever writeToParcel stored; a null next round-trips as null.
        this.next = (AppAction) in.readParcelable(AppAction.class.getClassLoader());
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        // The cast assumes the running Application is a HatchApplication; any other type throws
        // ClassCastException.
        HatchApplication atbApplication = (HatchApplication) application;
        return atbApplication.getBidService()
                .getSubscriptionStatus();
    }

    @Override
    public AppAction getNext() {
        return next;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(next, 0);
    }
}
