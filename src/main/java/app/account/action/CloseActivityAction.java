/*
 * Parcelable callback that finishes whatever activity it is given, ignoring the result.
 */
package app.account.action;

import android.app.Activity;
import android.os.Parcel;

public class CloseActivityAction implements ActivityCallback<Object> {
    public static final Creator<CloseActivityAction> CREATOR = new Creator<CloseActivityAction>() {
        @Override
        public CloseActivityAction createFromParcel(Parcel in) {
            // The class holds no fields, so a fresh instance fully restores it.
            return new CloseActivityAction();
        }

        @Override
        public CloseActivityAction[] newArray(int size) {
            return new CloseActivityAction[size];
        }
    };

    @Override
    public void accept(Activity activity, Object result) {
        // The result argument is ignored; finishing happens for any value, including null.
        activity.finish();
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
