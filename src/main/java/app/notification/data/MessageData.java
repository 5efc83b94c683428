/*
 * Carries a single message string, bound to the JSON key "message" and written to a Parcel as one
 * string, and UrlData extends it.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageData extends AbstractParcelable {

    public static final Parcelable.Creator<MessageData> CREATOR = new Parcelable.Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel source) {
            return new MessageData(source);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };
    @SerializedName("message")
    public String message;

    public MessageData() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout is just this one string, which the Parcel constructor reads back,
        // keeping null as null.
        dest.writeString(this.message);
    }

    public MessageData(Parcel in) {
        this.message = in.readString();
    }
}
