/*
 * Creates an invite group through the account service from the inherited string value plus a
 * message text, extending the inherited parceling with one extra string.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;

import app.presenter.AccountService;

import rx.Observable;

public class SendMessageAction extends ParcelableStringAction {
    public static final Creator<app.account.action.SendMessageAction> CREATOR = new Creator<app.account.action.SendMessageAction>() {
        @Override
        public app.account.action.SendMessageAction createFromParcel(Parcel in) {
            return new app.account.action.SendMessageAction(in);
        }

        @Override
        public app.account.action.SendMessageAction[] newArray(int size) {
            return new app.account.action.SendMessageAction[size];
        }
    };
    public final String text;

    public SendMessageAction(String id, String text) {
        super(id);
        this.text = text;
    }

    public SendMessageAction(Parcel in) {
        super(in);
        // text is read after super(in) because writeToParcel appends it after the superclass data.
        text = in.readString();
    }

    @Override
    public Observable<?> execute(Application application) {
        AccountService accountService = ((HatchApplication) application).getCrashReporter();
        return accountService.createInviteGroupFor(value, text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data must come first so the Parcel constructor reads fields back in the
        // same order.
        super.writeToParcel(dest, flags);
        dest.writeString(text);
    }
}
