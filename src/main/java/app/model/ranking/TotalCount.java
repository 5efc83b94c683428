/*
 * Holds one integer count that Gson reads from the countTotal key and that Android parcels carry
 * as a single int; EMPTY is a shared instance holding zero.
 */
package app.model.ranking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper for a simple numeric count.
 */
public class TotalCount implements Parcelable {

    /**
     * A JSON object without this key leaves the value at the int default of zero.
     */
    @SerializedName("countTotal")
    public int countTotal;

    /**
     * Convenience holder for 0 value.
     */
    public static final TotalCount EMPTY = new TotalCount();

    static {
        EMPTY.setCountTotal(0);
    }
    /**
     * Empty constructor for JSON de-serialization.
     */
    public TotalCount() {

    }

    public int getCountTotal() {
        return countTotal;
    }

    public void setCountTotal(int countTotal) {
        this.countTotal = countTotal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one int, which the Parcel constructor reads back; both sides must change
        // together if fields are added.
        dest.writeInt(this.countTotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public TotalCount(Parcel in) {
        this.countTotal = in.readInt();
    }

    public static final Creator<TotalCount> CREATOR = new Creator<TotalCount>() {
        @Override
        public TotalCount createFromParcel(Parcel source) {
            return new TotalCount(source);
        }

        @Override
        public TotalCount[] newArray(int size) {
            return new TotalCount[size];
        }
    };
}
