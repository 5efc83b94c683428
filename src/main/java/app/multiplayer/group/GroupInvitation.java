/*
 * An invitation record with an id, an InvitationType, a profile, a code and an invitedBy profile,
 * read by Gson and passed as a Parcelable. It can also be built from a
 * FlatGroupInvitationReference plus two resolved UserProfile objects, which turns a flat reference
 * into one that holds full profiles. Equality and hashing cover all five fields.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.linking.token.UserProfile;
import live.hatch.data.multiplayer.InvitationType;

public class GroupInvitation implements Parcelable {

    @SerializedName("_id")
    public String id;

    @SerializedName("type")
    public InvitationType type;

    @SerializedName("profile")
    public UserProfile profile;

    @SerializedName("code")
    public String code;

    @SerializedName("invitedBy")
    public UserProfile invitedBy;

    /**
     * Takes id, type and code from the reference and both profiles from the caller. A null
     * invitationReference throws NullPointerException at the first getter call.
     */
    public GroupInvitation(FlatGroupInvitationReference invitationReference,
            UserProfile profile, UserProfile invitedBy) {
        this.id = invitationReference.getInvitationId();
        this.type = invitationReference.getInvitationType();
        this.profile = profile;
        this.code = invitationReference.getCode();
        this.invitedBy = invitedBy;
    }

    public GroupInvitation() {
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public UserProfile getInvitedBy() {
        return invitedBy;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Gets the ID of the profile associated with the invitation.
     *
     * @return The profile's ID, or {@code null} if the invitation's profile is {@code null}.
     */
    public String getProfileId() {
        return (profile == null) ? null : profile.getId();
    }

    public InvitationType getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvitedBy(UserProfile invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setType(InvitationType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupInvitation that = (GroupInvitation) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(type, that.type) &&
                Objects.equals(profile, that.profile) &&
                Objects.equals(code, that.code) &&
                Objects.equals(invitedBy, that.invitedBy);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, profile, code, invitedBy);
    }

    @Override
    public String toString() {
        return "GroupInvitation{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", profile=" + profile +
                ", code='" + code + '\'' +
                ", invitedBy=" + invitedBy +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The type is stored as an int, and InvitationType.NULL_INT_VALUE is written when the type
        // is null. The Parcel constructor turns the int back into a type through
        // InvitationType.from.
        dest.writeInt(this.type == null ? InvitationType.NULL_INT_VALUE : this.type.getIntValue());
        // Both profiles are written as nested parcelables with the same flags, and writeParcelable
        // accepts null.
        dest.writeParcelable(this.profile, flags);
        dest.writeString(this.code);
        dest.writeParcelable(this.invitedBy, flags);
    }

    /**
     * Reads id, type, profile, code and invitedBy in exactly the order writeToParcel writes them.
     * A mismatch would shift every field after it.
     */
    public GroupInvitation(Parcel in) {
        this.id = in.readString();
        this.type = InvitationType.from(in.readInt());
        this.profile = in.readParcelable(UserProfile.class.getClassLoader());
        this.code = in.readString();
        this.invitedBy = in.readParcelable(UserProfile.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<GroupInvitation> CREATOR = new Creator<GroupInvitation>() {
        @Override
        public GroupInvitation createFromParcel(Parcel source) {
            return new GroupInvitation(source);
        }

        @Override
        public GroupInvitation[] newArray(int size) {
            return new GroupInvitation[size];
        }
    };
}
