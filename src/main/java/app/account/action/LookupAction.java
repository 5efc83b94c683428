/*
 * Opens the content identified by a string key through the upload service, with the key as the
 * only parceled state.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import rx.Observable;

public class LookupAction extends BaseAction {
    public static final Creator<app.account.action.LookupAction> CREATOR = new Creator<app.account.action.LookupAction>() {
        @Override
        public app.account.action.LookupAction createFromParcel(Parcel in) {
            return new app.account.action.LookupAction(in);
        }

        @Override
        public app.account.action.LookupAction[] newArray(int size) {
            return new app.account.action.LookupAction[size];
        }
    };
    public final String key;

    /**
     * The key is passed unchanged to openContent; it is written with writeString, so null survives
     * parceling as null.
     */
    public LookupAction(String key) {
        this.key = key;
    }

    public LookupAction(Parcel in) {
        key = in.readString();
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // Returns the service observable directly, with no scheduler switch, so downstream
        // operators run on whatever thread it emits on.
        return atbApplication.getUploadService().openContent(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }
}
