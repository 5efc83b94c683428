/*
 * Common abstract base for Parcelable data classes; it adds no members of its own.
 */
package app.notification.data;

import android.os.Parcelable;

public abstract class AbstractParcelable implements Parcelable {
}
