/*
 * Notification message data holding one ViewType, filled by Gson from the "view" key and carried
 * across Android Parcels as a single int. writeToParcel stores the constant's intValue, or
 * NULL_INT_VALUE when the field is null, and the Parcel constructor turns that int back into a
 * constant through ViewType.from.
 */
package live.hatch.data.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.notification.data.MessageData;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public class OpenViewData extends MessageData {

    @SerializedName("view")
    public ViewType viewType;

    public ViewType getViewType() {
        return this.viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only viewType is written here, so this one int is all the Parcel constructor reads back,
        // and the two must stay in step.
        dest.writeInt(this.viewType == null ? ViewType.NULL_INT_VALUE : this.viewType.getIntValue());
    }

    public OpenViewData() {
    }

    public OpenViewData(Parcel in) {
        // An int that matches no constant, such as the 0 written for null, goes to the null
        // fallback that from passes to findByIntValue.
        this.viewType = ViewType.from(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OpenViewData> CREATOR = new Parcelable.Creator<OpenViewData>() {
        @Override
        public OpenViewData createFromParcel(Parcel source) {
            return new OpenViewData(source);
        }

        @Override
        public OpenViewData[] newArray(int size) {
            return new OpenViewData[size];
        }
    };

    public enum ViewType implements IntValueProvider {
        @SerializedName("FRIENDS")
        FRIENDS(1),
        @SerializedName("CONTACTS")
        CONTACTS(2),
        @SerializedName("SETTINGS")
        SETTINGS(3),
        @SerializedName("PROFILE")
        PROFILE(4);

        /**
         * No constant carries 0, so it is free to stand for a missing value.
         */
        public static final int NULL_INT_VALUE = 0;

        public final int intValue;

        ViewType(int intValue) {
            this.intValue = intValue;
        }

        public static ViewType from(int intValue) {
            return EnumLookup.findByIntValue(ViewType.values(), intValue, null);
        }

        @Override
        public int getIntValue() {
            return this.intValue;
        }

    }

}
