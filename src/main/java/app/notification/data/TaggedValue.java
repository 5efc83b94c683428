/*
 * Pairs a string key with any Parcelable value so that both cross a Parcel together, with the key
 * written first and then the value along with its class name.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TaggedValue<T extends Parcelable> implements Parcelable {

    /**
     * The creator is declared on the raw type, so a TaggedValue read from a Parcel carries no
     * generic check on T.
     */
    public static final Creator<TaggedValue> CREATOR = new Creator<TaggedValue>() {
        @Override
        public TaggedValue createFromParcel(Parcel source) {
            return new TaggedValue(source);
        }

        @Override
        public TaggedValue[] newArray(int size) {
            return new TaggedValue[size];
        }
    };
    public final String key;
    public final T value;

    public TaggedValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public TaggedValue(Parcel in) {
        this.key = in.readString();
        // Rebuilds the value with the class loader that loaded TaggedValue, so the value's class
        // must be reachable from that loader.
        this.value = in.readParcelable(TaggedValue.class.getClassLoader());
    }

    public T getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeParcelable(this.value, flags);
    }
}
