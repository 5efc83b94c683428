/*
 * Observes a Provider's state through the login state service after logging an unlink event to the
 * user log stream; the provider is parceled as its integer value.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;

import live.hatch.HatchApplication;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.Provider;
import live.hatch.service.IErrorHandler;

import app.presenter.ProviderStatus;

import rx.Observable;

public class UnlinkProviderAction extends BaseAction {
    public static final Creator<app.account.action.UnlinkProviderAction> CREATOR = new Creator<app.account.action.UnlinkProviderAction>() {
        @Override
        public app.account.action.UnlinkProviderAction createFromParcel(Parcel in) {
            return new app.account.action.UnlinkProviderAction(in);
        }

        @Override
        public app.account.action.UnlinkProviderAction[] newArray(int size) {
            return new app.account.action.UnlinkProviderAction[size];
        }
    };
    public final Provider provider;

    public UnlinkProviderAction(Provider provider) {
        this.provider = provider;
    }

    public UnlinkProviderAction(Parcel in) {
        // Reverses writeToParcel's getIntValue; the two conversions must stay in step.
        provider = Provider.from(in.readInt());
    }

    /**
     * Public so the observable can be built from any ProviderStatus, not only the one execute
     * looks up.
     */
    public Observable<?> createUnlinkObservable(ProviderStatus service) {
        return service.observeProviderState(provider);
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication atbApplication = (HatchApplication) application;
        // The log call runs when execute is called, before any subscription, so it is recorded
        // even if the returned observable is never subscribed.
        atbApplication.getClientInfo().logStream(LogStream.USER, "APP_UNLINK_ACCOUNT");
        return createUnlinkObservable(atbApplication.getLoginStateService());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // provider must be non-null, as getIntValue is called on it directly.
        dest.writeInt(provider.getIntValue());
    }
}
