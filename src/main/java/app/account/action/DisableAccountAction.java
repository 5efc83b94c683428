/*
 * Disables the current account through the user data service and, once that completes, shows a
 * short account-disabled toast; with no fields, parceling writes nothing and the creator returns a
 * fresh instance.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.widget.Toast;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IErrorHandler;

import rx.Observable;

public class DisableAccountAction extends BaseAction {
    public static final Creator<DisableAccountAction> CREATOR =
            new Creator<DisableAccountAction>() {
                @Override
                public DisableAccountAction createFromParcel(Parcel in) {
                    return new DisableAccountAction();
                }

                @Override
                public DisableAccountAction[] newArray(int size) {
                    return new DisableAccountAction[size];
                }
            };

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // disableAccount takes no arguments; observeOn sits before doOnCompleted so the toast is
        // built on the main scheduler, and an error skips the toast entirely.
        return atbApplication.getUserDataService()
                .disableAccount()
                .observeOn(atbApplication.getSessionStore().getMainScheduler())
                .doOnCompleted(() -> {
                    // Uses the application context so no activity has to be alive.
                    Toast.makeText(atbApplication.getApplicationContext(), R.string.account_disabled, Toast.LENGTH_SHORT).show();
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
