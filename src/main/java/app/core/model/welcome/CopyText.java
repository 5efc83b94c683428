/*
 * Carries the welcome screen's title and description. Gson fills the fields through their
 * serialized names, and Android passes the object between components as a Parcelable.
 */
package app.core.model.welcome;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The title and description of the welcome screen.
 */
public class CopyText implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;

    public CopyText(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public static final Creator<CopyText> CREATOR = new Creator<CopyText>() {
        @Override
        public CopyText createFromParcel(Parcel in) {
            // Argument order is left to right, so the first string read is the title. This matches
            // writeToParcel, which writes the title first; reordering either side would swap the
            // two fields.
            return new CopyText(in.readString(), in.readString());
        }

        @Override
        public CopyText[] newArray(int size) {
            return new CopyText[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
