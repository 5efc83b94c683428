/*
 * Clears the current session and returns an observable of a single placeholder value; it has no
 * state, so parceling writes nothing.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class SignOutAction extends BaseAction {
    public static final Creator<SignOutAction> CREATOR = new Creator<SignOutAction>() {
        @Override
        public SignOutAction createFromParcel(Parcel in) {
            // No fields exist, so a new instance restores it completely.
            return new SignOutAction();
        }

        @Override
        public SignOutAction[] newArray(int size) {
            return new SignOutAction[size];
        }
    };

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    /**
     * clearSession runs when execute is called, before anyone subscribes, so the session is
     * cleared even if the returned observable is never subscribed.
     */
    @Override
    public Observable<?> execute(Application application) {
        ((HatchApplication) application).getAuthenticationService().clearSession();
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no state to write
    }
}
