/*
 * Holds the number of days a confirmed purchase stays valid, readable from JSON under validityDays
 * and passable between Android components as a Parcelable. The single int is the whole parcel
 * payload: writeToParcel writes it and the Parcel constructor reads it back. equals and hashCode
 * both rest on it alone.
 */
package app.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class PurchaseConfirmation
    implements Parcelable {

    // Public and non-final, so changing it alters hashCode and equality.
    @SerializedName("validityDays")
    public int validityDays;

    public PurchaseConfirmation(int validityDays) {
        this.validityDays = validityDays;
    }

    // Copies the one field from o, which must not be null.
    public PurchaseConfirmation(PurchaseConfirmation o) {
        this.validityDays = o.validityDays;
    }

    public PurchaseConfirmation(Parcel paprcel) {
        this.validityDays = paprcel.readInt();
    }

    public int getValidityDays() {
        return validityDays;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (PurchaseConfirmation.class != o.getClass())) {
            return false;
        }
        final PurchaseConfirmation that = (PurchaseConfirmation) o;
        return (validityDays == that.validityDays);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the int, so equal day counts give equal hashes, as equals requires.
        return Objects.hash(this.validityDays);
    }

    @Override
    public String toString() {
        return "PurchaseConfirmation{" +
                "validityDays=" + validityDays +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.validityDays);
    }

    public static final Creator<PurchaseConfirmation> CREATOR = new Creator<PurchaseConfirmation>() {
        @Override
        public PurchaseConfirmation createFromParcel(final Parcel paprcel) {
            return new PurchaseConfirmation(paprcel);
        }

        @Override
        public PurchaseConfirmation[] newArray(final int size) {
            return new PurchaseConfirmation[size];
        }
    };
}
