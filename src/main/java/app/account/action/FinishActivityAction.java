/*
 * Parcelable action that finishes an activity only when its runtime class matches a stored class
 * name, and returns an observable of one placeholder value whether or not it finished anything.
 */
package app.account.action;

import android.app.Activity;
import android.os.Parcel;

import live.hatch.service.IErrorHandler;

import app.util.RxUtils;

import rx.Observable;

public class FinishActivityAction implements ActivityAction {
    public static final Creator<app.account.action.FinishActivityAction> CREATOR = new Creator<app.account.action.FinishActivityAction>() {
        @Override
        public app.account.action.FinishActivityAction createFromParcel(Parcel in) {
            return new app.account.action.FinishActivityAction(in);
        }

        @Override
        public app.account.action.FinishActivityAction[] newArray(int size) {
            return new app.account.action.FinishActivityAction[size];
        }
    };
    public final String className;

    public FinishActivityAction(Class<? extends Activity> activityClass) {
        // Stores the canonical name because a Class is not written to the Parcel here; anonymous
        // or local classes have no canonical name and would store null.
        className = activityClass.getCanonicalName();
    }

    public FinishActivityAction(Parcel in) {
        className = in.readString();
    }

    @Override
    public Observable<?> finishMatchingActivity(Activity activity) {
        // Exact name comparison: a subclass of the stored activity class does not match.
        if (className.equals(activity.getClass().getCanonicalName())) {
            activity.finish();
        }
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
    }
}
