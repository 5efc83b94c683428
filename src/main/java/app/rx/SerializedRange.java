/*
 * Mutable start and length pair that Gson maps from JSON fields of the same names and that can
 * travel in an Android Parcel. Neither value is checked, so negative or overflowing ranges are
 * kept as given. Equality and hashing use both values.
 */
package app.rx;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SerializedRange implements Parcelable {

    @SerializedName("start")
    public int start;
    @SerializedName("length")
    public int length;

    /**
     * Leaves both start and length at 0.
     */
    public SerializedRange() {
    }

    public SerializedRange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public int getStart() {
        return start;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SerializedRange that = (SerializedRange) o;
        if (start != that.start) return false;
        return length == that.length;
    }

    @Override
    public int hashCode() {
        // Example: start 2 and length 3 hash to 2 * 31 + 3 = 65. Large values wrap on int
        // overflow, which still gives equal ranges equal hashes.
        return (start * 31) + length;
    }

    @Override
    public String toString() {
        return "SerializedRange{" +
                "start=" + start +
                ", length=" + length +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // start is written before length, the order in which the Parcel constructor reads them.
        dest.writeInt(this.start);
        dest.writeInt(this.length);
    }

    public SerializedRange(Parcel in) {
        this.start = in.readInt();
        this.length = in.readInt();
    }

    public static final Creator<SerializedRange> CREATOR = new Creator<SerializedRange>() {
        @Override
        public SerializedRange createFromParcel(Parcel source) {
            return new SerializedRange(source);
        }

        @Override
        public SerializedRange[] newArray(int size) {
            return new SerializedRange[size];
        }
    };
}
