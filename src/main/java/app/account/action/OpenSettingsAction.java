/*
 * Action that, when executed, asks the application's account service to open the "settings" screen
 * and then reports success with a single placeholder value. It carries no state, so writeToParcel
 * writes nothing and the creator builds a new instance without reading the parcel.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class OpenSettingsAction extends BaseAction {

    @Override
    public Observable<?> execute(Application application) {
        ((HatchApplication)application).getAccountService().openScreen("settings");
        // The screen call has already run inside execute before this is returned, so subscribing
        // only observes completion; it does not trigger the call.
        return Observable.just(RxUtils.NO_VALUE);
    }

    public static final Parcelable.Creator<OpenSettingsAction> CREATOR = new Parcelable.Creator<OpenSettingsAction>() {
        @Override
        public OpenSettingsAction createFromParcel(Parcel parcel) {
            return new OpenSettingsAction();
        }

        @Override
        public OpenSettingsAction[] newArray(int i) {
            return new OpenSettingsAction[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
