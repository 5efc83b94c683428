/*
 * Parcelable activity callback that refreshes the main activity's menu when it is handed a true
 * result. It holds no state, so writeToParcel writes nothing and CREATOR simply builds a fresh
 * instance.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import live.hatch.kids.activity.MainActivity;

import app.account.action.ActivityCallback;

public class MainActivityReloader implements ActivityCallback<Boolean> {
    public static final Parcelable.Creator<MainActivityReloader> CREATOR = new Parcelable.Creator<MainActivityReloader>() {
        @Override
        public MainActivityReloader createFromParcel(Parcel source) {
            return new MainActivityReloader();
        }

        @Override
        public MainActivityReloader[] newArray(int size) {
            return new MainActivityReloader[size];
        }
    };

    @Override
    public void accept(Activity activity, Boolean resultMap) {
        // For any activity that is not a MainActivity, short-circuiting skips unboxing; for a
        // MainActivity, a null result throws NullPointerException when it is unboxed.
        if (activity instanceof MainActivity && resultMap) {
            ((MainActivity) activity).refreshMenu();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
