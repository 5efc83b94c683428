/*
 * The flat form of a group invitation, read by Gson. Here the profile is a plain string id, while
 * invitedBy is a nested InvitedProfile object. It writes its five fields to a Parcel in a fixed
 * order and defines equality and hashing over all of them.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.multiplayer.InvitationType;

public class GroupInvitationReference implements Parcelable {

    @SerializedName("_id")
    public String id;

    @SerializedName("type")
    public InvitationType type;

    @SerializedName("profile")
    public String profile;

    @SerializedName("code")
    public String code;

    @SerializedName("invitedBy")
    public InvitedProfile invitedBy;

    public GroupInvitationReference() {
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public InvitedProfile getInvitedBy() {
        return invitedBy;
    }

    public String getProfile() {
        return profile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupInvitationReference that = (GroupInvitationReference) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(type, that.type) &&
                Objects.equals(profile, that.profile) &&
                Objects.equals(code, that.code) &&
                Objects.equals(invitedBy, that.invitedBy);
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

    @Override
    public int hashCode() {
        return Objects.hash(id, type, profile, code, invitedBy);
    }

    public void setInvitedBy(InvitedProfile invitedBy) {
        this.invitedBy = invitedBy;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setType(InvitationType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The profile field is labelled profileId in the output.
        return "GroupInvitationReference{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", profileId='" + profile + '\'' +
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
        // The type uses the same int encoding as elsewhere: InvitationType.NULL_INT_VALUE is
        // written for null, and InvitationType.from restores the type in the Parcel constructor.
        dest.writeInt(this.type == null ? InvitationType.NULL_INT_VALUE : this.type.getIntValue());
        // The profile is written as a plain string because it holds an id, unlike invitedBy, which
        // is nested as a parcelable.
        dest.writeString(this.profile);
        dest.writeString(this.code);
        dest.writeParcelable(this.invitedBy, flags);
    }

    /**
     * Reads id, type, profile, code and invitedBy in the order they are written. InvitedProfile's
     * class loader lets the Parcel create the nested object.
     */
    public GroupInvitationReference(Parcel in) {
        this.id = in.readString();
        this.type = InvitationType.from(in.readInt());
        this.profile = in.readString();
        this.code = in.readString();
        this.invitedBy = in.readParcelable(InvitedProfile.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<GroupInvitationReference> CREATOR = new Creator<GroupInvitationReference>() {
        @Override
        public GroupInvitationReference createFromParcel(Parcel source) {
            return new GroupInvitationReference(source);
        }

        @Override
        public GroupInvitationReference[] newArray(int size) {
            return new GroupInvitationReference[size];
        }
    };
}
