/*
 * Revokes an invite through the account service using the string held by ParcelableStringAction;
 * parceling is inherited from that superclass.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;

import app.presenter.AccountService;

import rx.Observable;

public class RemoveEntryAction extends ParcelableStringAction {
    public static final Creator<app.account.action.RemoveEntryAction> CREATOR = new Creator<app.account.action.RemoveEntryAction>() {
        @Override
        public app.account.action.RemoveEntryAction createFromParcel(Parcel in) {
            return new app.account.action.RemoveEntryAction(in);
        }

        @Override
        public app.account.action.RemoveEntryAction[] newArray(int size) {
            return new app.account.action.RemoveEntryAction[size];
        }
    };

    public RemoveEntryAction(String id) {
        super(id);
    }

    /**
     * Delegates the whole read to the superclass, which must match the inherited writeToParcel.
     */
    public RemoveEntryAction(Parcel in) {
        super(in);
    }

    @Override
    public Observable<?> execute(Application application) {
        // The returned observable comes straight from revokeInvite, with no scheduler or error
        // handling added here.
        AccountService accountService = ((HatchApplication) application).getCrashReporter();
        return accountService.revokeInvite(value);
    }
}
