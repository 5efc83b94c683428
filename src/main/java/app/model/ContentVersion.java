/*
 * A version string and URL pair, filled by Gson from keys version and url and passed between
 * Android components as a Parcelable. The Parcel constructor reads the two strings in the order
 * writeToParcel writes them, version then url. CREATOR sends parceled data back through that
 * constructor. equals and hashCode both use both fields and allow nulls.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ContentVersion implements Parcelable {

    public static final Creator<ContentVersion> CREATOR = new Creator<ContentVersion>() {
        @Override
        public ContentVersion createFromParcel(Parcel in) {
            return new ContentVersion(in);
        }

        @Override
        public ContentVersion[] newArray(int size) {
            return new ContentVersion[size];
        }
    };

    @SerializedName("version")
    public String version;
    @SerializedName("url")
    public String url;

    public ContentVersion() {
    }

    public ContentVersion(Parcel in) {
        this.version = in.readString();
        this.url = in.readString();
    }

    /**
     * Copies both fields by reference; Strings are immutable, so the copy cannot be changed
     * through its source.
     */
    public ContentVersion(ContentVersion other) {
        this.version = other.version;
        this.url = other.url;
    }

    /**
     * A null-tolerant wrapper over the copy constructor: a null argument returns null instead of
     * throwing.
     */
    public static ContentVersion copy(ContentVersion other) {
        return other == null ? null : new ContentVersion(other);
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && ContentVersion.class == o.getClass()) {
            ContentVersion that = (ContentVersion) o;
            return !Objects.equals(this.version, that.version) ? false : Objects.equals(this.url, that.url);
        } else {
            return false;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.version, this.url});
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ContentVersion{version=\'");
        builder.append(this.version);
        builder.append('\'');
        builder.append(", url=\'");
        builder.append(this.url);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay version then url to match the Parcel constructor.
        dest.writeString(version);
        dest.writeString(url);
    }
}
