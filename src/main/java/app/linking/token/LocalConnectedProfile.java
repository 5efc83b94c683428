/*
 * Extends UserProfile with a phone number and serves as the base of OwnProfile. Instances come
 * from Gson, from a copy, from the field-building constructor or from a Parcel. The Parcel
 * constructor and writeToParcel both handle the superclass data first and the phone number last.
 * merge adds the phone-number rule on top of the UserProfile merge.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.model.FileReference;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.user.RelationshipStatus;

public class LocalConnectedProfile extends UserProfile {

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<LocalConnectedProfile> CREATOR = new Parcelable.Creator<LocalConnectedProfile>() {
        @Override
        public LocalConnectedProfile createFromParcel(Parcel in) {
            return new LocalConnectedProfile(in);
        }

        @Override
        public LocalConnectedProfile[] newArray(int size) {
            return new LocalConnectedProfile[size];
        }
    };

    @SerializedName("phoneNumber")
    public String phoneNumber;

    public LocalConnectedProfile() {
        super();
    }

    public LocalConnectedProfile(LocalConnectedProfile source) {
        super(source);
        // Reads through the getter, so a subclass that overrides getPhoneNumber decides what gets
        // copied.
        phoneNumber = source.getPhoneNumber();
    }

    public LocalConnectedProfile(String nick, FileReference profilePicture, RelationshipStatus relationshipStatus, String phoneNumber, NotificationSettings settings) {
        // The id is the phone number prefixed with "!local!", for example "!local!5550100" for
        // "5550100"; a null number gives "!local!null".
        super("!local!" + phoneNumber,
                nick,
                null,
                profilePicture,
                null,
                relationshipStatus,
                null,
                null,
                false,
                false,
                false,
                null,
                null,
                settings);
        this.phoneNumber = phoneNumber;
    }

    public LocalConnectedProfile(Parcel in) {
        super(in);
        // Must stay after super(in) to match the order in which writeToParcel writes.
        phoneNumber = in.readString();
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public DataUpdateResult merge(UserProfile moreRecent, boolean onlyMissingAndOlder) {
        // check properties of super class
        DataUpdateResult superResult = super.merge(moreRecent, onlyMissingAndOlder);
        // Returns the super result unchanged when the other profile is not a LocalConnectedProfile
        // or when the superclass already asks to replace the original.
        if (!(moreRecent instanceof LocalConnectedProfile) || superResult == DataUpdateResult.REPLACE_ORIGINAL) {
            return superResult;
        }

        LocalConnectedProfile other = (LocalConnectedProfile) moreRecent;

        DataUpdateResult result = superResult;
        // Takes the newer number when it exists and either a full merge is requested or ours is
        // missing; otherwise, a number we keep marks SOME_DATA_REMAINS. Example:
        // onlyMissingAndOlder true, ours "A", theirs "B" keeps "A" and returns SOME_DATA_REMAINS.
        if (other.phoneNumber != null && (!onlyMissingAndOlder || phoneNumber == null)) {
            phoneNumber = other.phoneNumber;
        } else if (phoneNumber != null) {
            result = DataUpdateResult.SOME_DATA_REMAINS;
        }

        return result;
    }

    @Override
    public LocalConnectedProfile copy() {
        return new LocalConnectedProfile(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a LocalConnectedProfile never equals an OwnProfile, even
        // with the same base data.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LocalConnectedProfile that = (LocalConnectedProfile) o;

        return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocalConnectedProfile{" +
                "UserProfile=" + super.toString() +
                "msisdn='" + phoneNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNumber);
    }
}
