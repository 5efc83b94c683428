/*
 * Parcelable callback invoked with an activity and a typed result.
 */
package app.account.action;

import android.app.Activity;
import android.os.Parcelable;

public interface ActivityCallback<T> extends Parcelable {
    void accept(Activity activity, T result);
}
