/*
 * Deletes the current user's profile through the user data service and shows a short
 * account-deleted toast once the deletion completes; it holds no state, so parceling writes
 * nothing and unparceling just builds a new instance.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.widget.Toast;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IErrorHandler;

import rx.Observable;

public class DeleteAccountAction extends BaseAction {
    public static final Creator<app.account.action.DeleteAccountAction> CREATOR = new Creator<app.account.action.DeleteAccountAction>() {
        @Override
        public app.account.action.DeleteAccountAction createFromParcel(Parcel in) {
            return new app.account.action.DeleteAccountAction();
        }

        @Override
        public app.account.action.DeleteAccountAction[] newArray(int size) {
            return new app.account.action.DeleteAccountAction[size];
        }
    };

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // The user id is read when execute is called, not at subscription; observeOn precedes
        // doOnCompleted so the toast is built on the main scheduler, and an error skips it.
        return atbApplication.getUserDataService()
                .deleteProfile(atbApplication.getAuthenticationService().getCurrentUserId())
                .observeOn(atbApplication.getSessionStore().getMainScheduler())
                .doOnCompleted(() -> {
                    // The application context is used, so the toast does not depend on any
                    // activity.
                    Toast.makeText(atbApplication.getApplicationContext(), R.string.account_deleted, Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // no local state to write
    }
}
