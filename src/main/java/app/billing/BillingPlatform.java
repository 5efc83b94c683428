/*
 * Immutable pair of a platform name and a URL that can travel through JSON via Gson and between
 * Android components as a Parcelable. writeToParcel writes the platform and then the URL, and the
 * Parcel constructor reads them back in that same order. The copy constructor and CREATOR give
 * other ways to get an equal instance, and equals and hashCode both use the two strings.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class BillingPlatform
    implements Parcelable {

    @SerializedName("platform")
    public final String platform;

    @SerializedName("url")
    public final String url;

    public BillingPlatform(final String platform, final String url) {
        this.platform = platform;
        this.url = url;
    }

    // Copies both references from o, which must not be null; since Strings are immutable, the copy
    // equals o and does not change when o is replaced.
    public BillingPlatform(BillingPlatform o) {
        this.platform = o.platform;
        this.url = o.url;
    }

    public BillingPlatform(Parcel parcel) {
        // Read order must match writeToParcel: platform first, then url.
        this.platform = parcel.readString();
        this.url = parcel.readString();
    }

    public String getPlatform() {
        return platform;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (BillingPlatform.class != o.getClass())) {
            return false;
        }
        final BillingPlatform that = (BillingPlatform) o;
        return Objects.equals(platform, that.platform) &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.platform, this.url);
    }

    @Override
    public String toString() {
        return "BillingPlatform{" +
                "platform='" + platform + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(url);
    }

    public static final Creator<BillingPlatform> CREATOR = new Creator<BillingPlatform>() {

        @Override
        public BillingPlatform createFromParcel(final Parcel parcel) {
            return new BillingPlatform(parcel);
        }

        @Override
        public BillingPlatform[] newArray(final int size) {
            return new BillingPlatform[size];
        }
    };
}
