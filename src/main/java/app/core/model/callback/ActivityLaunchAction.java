/*
 * Parcels the target activity as its class name and restores it with Class.forName, so the class
 * must still be loadable when the parcel is read. execute starts the activity from the Application
 * context and emits a single placeholder value when done.
 */
package app.core.model.callback;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.service.IErrorHandler;

import app.account.action.BaseAction;
import app.util.RxUtils;

import rx.Observable;

/**
 * Opens a screen of the app, by its activity class, in a new task.
 */
public class ActivityLaunchAction extends BaseAction {
    public final Class<?> activityClass;

    public ActivityLaunchAction(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public Observable<?> execute(Application application) {
        // The caller is the Application and not an Activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK here.
        application.startActivity(new Intent(application, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Emits one placeholder item to signal completion; subscribers should not read anything
        // from the value.
        return Observable.just(RxUtils.NO_VALUE);
    }

    @Override
    public IErrorHandler.Severity getSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    public static final Parcelable.Creator<ActivityLaunchAction> CREATOR = new Parcelable.Creator<ActivityLaunchAction>() {
        @Override
        public ActivityLaunchAction createFromParcel(Parcel parcel) {
            try {
                // Reads the name that writeToParcel wrote. An unknown name surfaces as an
                // IllegalStateException.
                return new ActivityLaunchAction(Class.forName(parcel.readString()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ActivityLaunchAction[] newArray(int size) {
            return new ActivityLaunchAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the class name, matching the single readString in CREATOR.
        dest.writeString(activityClass.getName());
    }
}
