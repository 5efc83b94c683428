/*
 * Action that shows a SubscriptionCancelledFragment for the stored billing service name as a popup
 * through the account service. The fragment is created when execute runs, and the popup is shown
 * only when the returned observable is subscribed, on the session store's main scheduler. The
 * service name is parcelled as its int value.
 */
package app.account.action;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.HatchApplication;
import live.hatch.activity.premium.SubscriptionCancelledFragment;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class SubscriptionCancelledAction extends BaseAction {

    public final BillingPlatformServiceName serviceName;

    public SubscriptionCancelledAction(BillingPlatformServiceName serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public Observable<?> execute(Application application) {
        HatchApplication hatchApplication = (HatchApplication)application;
        // Built eagerly, so each execute call creates one fragment even if its observable is never
        // subscribed.
        SubscriptionCancelledFragment fragment = SubscriptionCancelledFragment.newInstance(this.serviceName);
        return Observable.just(RxUtils.NO_VALUE).observeOn(hatchApplication.getSessionStore().getMainScheduler()).doOnNext(value -> hatchApplication.getAccountService().showPopup(fragment));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        // Returns no severity, unlike the other actions here, which return UI_BLOCKING or MINOR.
        return null;
    }

    public static final Parcelable.Creator<SubscriptionCancelledAction> CREATOR = new Parcelable.Creator<SubscriptionCancelledAction>() {
        @Override
        public SubscriptionCancelledAction createFromParcel(Parcel in) {
            return new SubscriptionCancelledAction(in);
        }

        @Override
        public SubscriptionCancelledAction[] newArray(int size) {
            return new SubscriptionCancelledAction[size];
        }
    };

    // 0 marks a missing service name
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serviceName == null ? 0 : this.serviceName.getIntValue());
    }

    public SubscriptionCancelledAction(Parcel in) {
        int nameCode = in.readInt();
        // A code of 0 yields null without calling from. Every other code is mapped back through
        // BillingPlatformServiceName.from, which mirrors the getIntValue write.
        this.serviceName = nameCode == 0 ? null : BillingPlatformServiceName.from(nameCode);
    }
}
