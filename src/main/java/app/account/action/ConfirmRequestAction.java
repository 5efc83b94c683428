/*
 * Sends a suggestion request built from an id, a code and game event metadata through the account
 * service, passes failures through the shared error-handling helper, and calls showExpandedGroup
 * on the shell navigator for each emitted result on the main scheduler. The three fields are
 * parceled in a fixed order so the action can be rebuilt from a Parcel.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.service.IErrorHandler;

import app.rx.GameEvent;
import app.presenter.AccountService;
import app.presenter.ErrorHandlingUtil;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import rx.Observable;

public class ConfirmRequestAction extends BaseAction {
    public static final Creator<app.account.action.ConfirmRequestAction> CREATOR = new Creator<app.account.action.ConfirmRequestAction>() {
        @Override
        public app.account.action.ConfirmRequestAction createFromParcel(Parcel in) {
            return new app.account.action.ConfirmRequestAction(in);
        }

        @Override
        public app.account.action.ConfirmRequestAction[] newArray(int size) {
            return new app.account.action.ConfirmRequestAction[size];
        }
    };

    public final String id;
    public final String code;
    public final GameEvent meta;

    public ConfirmRequestAction(String id, String code, GameEvent meta) {
        this.id = id;
        this.code = code;
        this.meta = meta;
    }

    public ConfirmRequestAction(Parcel in) {
        id = in.readString();
        code = in.readString();
        // Reads in the same order writeToParcel writes: id, code, then meta.
        meta = in.readParcelable(GameEvent.class.getClassLoader());
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        AccountService accountService = atbApplication.getCrashReporter();
        ShellNavigator atbShell = atbApplication.getAccountService();
        IErrorHandler errorHandler = atbApplication.getErrorHandler();
        SchedulerProvider schedulerProvider = atbApplication.getSessionStore();

        // Steps run in this order: the request, then the error helper whose fallback supplier
        // repeats the same suggestItem call with the same arguments, then observeOn so that
        // showExpandedGroup(null, null) runs on the main scheduler for each emitted item.
        return accountService.suggestItem(id, code, meta)
            .compose(ErrorHandlingUtil.handleErrorsWithFallback(() -> accountService.suggestItem(id, code, meta),
                new Object(),
                IErrorHandler.EMPTY_ACTION,
                errorHandler))
            .observeOn(schedulerProvider.getMainScheduler())
            .doOnNext(result -> atbShell.showExpandedGroup(null, null));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor; changing one without the other corrupts
        // the read.
        dest.writeString(id);
        dest.writeString(code);
        dest.writeParcelable(meta, flags);
    }
}
