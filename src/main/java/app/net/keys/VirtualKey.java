/*
 * Holds a key code and key action pair that Gson serializes by field name and that can also travel
 * through an Android Parcel; equality and hash use both ints.
 */
package app.net.keys;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class VirtualKey implements Parcelable {
    @SerializedName("keyCode")
    public final int keyCode;
    @SerializedName("keyAction")
    public final int keyAction;

    public VirtualKey(int keyCode, int keyAction) {
        this.keyCode = keyCode;
        this.keyAction = keyAction;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public int getKeyCode() {
        return keyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VirtualKey that = (VirtualKey) o;
        return keyCode == that.keyCode && keyAction == that.keyAction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyCode, keyAction);
    }

    @Override
    public String toString() {
        return "VirtualKey{" +
                "keyCode=" + keyCode +
                ", keyAction=" + keyAction +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below: keyCode
        // first, then keyAction.
        dest.writeInt(keyCode);
        dest.writeInt(keyAction);
    }

    public VirtualKey(Parcel in) {
        this.keyCode = in.readInt();
        this.keyAction = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR; readParcelable looks it up to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<VirtualKey> CREATOR = new Creator<VirtualKey>() {
        @Override
        public VirtualKey createFromParcel(Parcel source) {
            return new VirtualKey(source);
        }

        @Override
        public VirtualKey[] newArray(int size) {
            return new VirtualKey[size];
        }
    };
}
