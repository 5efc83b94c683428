/*
 * Describes a subscription by billing platform, product id, auto-renew flag and optional expiry,
 * readable from JSON through Gson and passable between Android components as a Parcelable. Unlike
 * most of the other billing models, its fields are mutable, set through setters or directly.
 * copyOf and the copy constructor give a separate instance with the same values. writeToParcel and
 * the Parcel constructor share one fixed layout: platform as int, product id, auto-renew as int,
 * then a presence byte followed by the expiry in epoch seconds only when it is set.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.billing.BillingPlatformServiceName;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public class Subscription2
    implements Parcelable {

    @SerializedName("platform") public BillingPlatformServiceName platform;
    @SerializedName("productId") public String productId;
    @SerializedName("autoRenewing") public boolean autoRenewing;
    @SerializedName("expiresAt") public ZonedDateTime expiresAt = null;

    /**
     * Returns null for null input so callers need no check; otherwise it delegates to the copy
     * constructor.
     */
    public static Subscription2 copyOf(final Subscription2 other) {
        return other == null ? null : new Subscription2(other);
    }

    /**
     * autoRenewing starts false and expiresAt null until they are set.
     */
    public Subscription2(final BillingPlatformServiceName platform, final String productId) {
        this.platform = platform;
        this.productId = productId;
    }

    public ZonedDateTime getExpiresAt() {
        return expiresAt;
    }

    public BillingPlatformServiceName getPlatform() {
        return platform;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (Subscription2.class != o.getClass())) {
            return false;
        }
        final Subscription2 that = (Subscription2) o;
        return (this.autoRenewing == that.autoRenewing) &&
                (this.platform == that.platform) &&
                Objects.equals(this.productId, that.productId) &&
                Objects.equals(this.expiresAt, that.expiresAt);
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setExpiresAt(final ZonedDateTime expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setPlatform(final BillingPlatformServiceName platform) {
        this.platform = platform;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.platform, this.productId, this.autoRenewing, this.expiresAt);
    }

    public void setProductId(final String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "platform=" + platform +
                ", productId='" + productId + '\'' +
                ", autoRenewing=" + autoRenewing +
                ", expiresAt=" + expiresAt +
                '}';
    }

    // Copy

    public Subscription2(final Subscription2 other) {
        // All four fields are copied by reference; the String and ZonedDateTime values are
        // immutable, so later setter calls on either instance do not show up in the other.
        this.platform = other.platform;
        this.productId = other.productId;
        this.autoRenewing = other.autoRenewing;
        this.expiresAt = other.expiresAt;
    }

    // Parcelable

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // A null platform is written as 0, and the Parcel constructor hands that 0 to
        // BillingPlatformServiceName.from when reading back.
        parcel.writeInt(this.platform == null ? 0 : this.platform.getIntValue());
        parcel.writeString(this.productId);
        parcel.writeInt(this.autoRenewing ? 1 : 0);
        // The presence byte lets a null expiry survive the trip; toEpochSecond keeps whole
        // seconds, so nanoseconds are not carried.
        if (this.expiresAt == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(this.expiresAt.toEpochSecond());
        }
    }

    // DO NOT DELETE, Parcelable.Creator<> requires that this field's name is "CREATOR".
    public static final Creator<Subscription2> CREATOR = new Creator<Subscription2>() {

        @Override
        public Subscription2 createFromParcel(final Parcel parcel) {
            return new Subscription2(parcel);
        }

        @Override
        public Subscription2[] newArray(final int size) {
            return new Subscription2[size];
        }
    };

    public Subscription2(final Parcel parcel) {
        this.platform = BillingPlatformServiceName.from(parcel.readInt());
        this.productId = parcel.readString();
        // Any int other than 1 reads back as false, matching the 1 or 0 written for the flag.
        this.autoRenewing = parcel.readInt() == 1;

        if (parcel.readByte() != 0) {
            // Stored as epoch seconds; restored in the device's default zone.
            this.expiresAt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(parcel.readLong()), ZoneId.systemDefault());
        }
    }
}
