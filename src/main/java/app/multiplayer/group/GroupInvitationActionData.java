/*
 * A Parcelable, Gson-mapped action payload that adds a FlatGroupInvitationReference under the key
 * "invitation". Equality and hashing defer to the superclass first and then add the invitation.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Adds an invitation reference to the state inherited from GroupActionData.
 */
public class GroupInvitationActionData extends GroupActionData {

    @SerializedName("invitation")
    public FlatGroupInvitationReference invitation;

    public GroupInvitationActionData() {
    }

    public FlatGroupInvitationReference getInvitation() {
        return invitation;
    }

    public void setInvitation(FlatGroupInvitationReference invitation) {
        this.invitation = invitation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass fields have to match before the invitation is compared. The exact class
        // check above stops a plain GroupActionData from equalling this type.
        if (!super.equals(o)) return false;

        GroupInvitationActionData that = (GroupInvitationActionData) o;

        return invitation != null ? invitation.equals(that.invitation) : that.invitation == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the hashes with the usual multiplier: the superclass hash times 31, plus the
        // invitation's hash, or 0 when the invitation is null.
        result = 31 * result + (invitation != null ? invitation.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The superclass's toString output is appended after this class's own part.
        return "GroupInvitationActionData{" +
                "invitation=" + invitation +
                "} " + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the invitation goes into the parcel, and the Parcel constructor reads only that
        // value, so the two stay in step.
        dest.writeParcelable(this.invitation, flags);
    }

    public GroupInvitationActionData(Parcel in) {
        // The class loader lets the Parcel instantiate FlatGroupInvitationReference. A null
        // invitation round-trips as null.
        this.invitation = in.readParcelable(FlatGroupInvitationReference.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GroupInvitationActionData> CREATOR = new Parcelable.Creator<GroupInvitationActionData>() {
        @Override
        public GroupInvitationActionData createFromParcel(Parcel source) {
            return new GroupInvitationActionData(source);
        }

        @Override
        public GroupInvitationActionData[] newArray(int size) {
            return new GroupInvitationActionData[size];
        }
    };
}
