/*
 * Wraps a list of Parcelables so it can be passed as a single Parcelable. writeToParcel stores the
 * list with writeList, and the Parcel constructor reads it back with readArrayList using this
 * class's loader, so a round-tripped list comes back as an ArrayList whatever list type went in.
 */
package app.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelableList<T extends Parcelable> implements Parcelable {
    @SuppressWarnings("unused")
    public static final Creator<ParcelableList<?>> CREATOR = new Creator<ParcelableList<?>>() {
        @Override
        public ParcelableList<?> createFromParcel(Parcel in) {
            return new ParcelableList<>(in);
        }

        @Override
        public ParcelableList<?>[] newArray(int size) {
            return new ParcelableList[size];
        }
    };

    public final List<T> items;

    public ParcelableList(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }

    public ParcelableList(Parcel in) {
        //noinspection unchecked
        this.items = in.readArrayList(ParcelableList.class.getClassLoader());
    }
}
