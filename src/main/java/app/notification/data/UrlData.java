/*
 * Adds a url string to MessageData for payloads that point to an address, bound to the JSON key
 * "url" and parcelled through its own CREATOR.
 */
package app.notification.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UrlData extends MessageData {

    public static final Parcelable.Creator<UrlData> CREATOR = new Parcelable.Creator<UrlData>() {
        @Override
        public UrlData createFromParcel(Parcel source) {
            return new UrlData(source);
        }

        @Override
        public UrlData[] newArray(int size) {
            return new UrlData[size];
        }
    };
    @SerializedName("url")
    public String url;

    public UrlData() {
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel layout for this class is the single url string, and the Parcel constructor
        // reads back exactly that one string, so writing and reading must stay in step.
        dest.writeString(this.url);
    }

    public UrlData(Parcel in) {
        this.url = in.readString();
    }

}
