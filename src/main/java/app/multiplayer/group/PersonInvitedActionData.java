/*
 * Carries the data for a person-invited action: the flat invitation and a reference to the group
 * it belongs to. Gson fills the two fields from the "invitation" and "profileGroup" JSON keys
 * after calling the no-arg constructor. The object can also be written to an Android Parcel by
 * writeToParcel and rebuilt through CREATOR and the Parcel constructor.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.notification.data.AbstractParcelable;

public class PersonInvitedActionData extends AbstractParcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, which must read in the order that writeToParcel writes.
     */
    public static final Parcelable.Creator<PersonInvitedActionData> CREATOR = new Parcelable.Creator<PersonInvitedActionData>() {
        @Override
        public PersonInvitedActionData createFromParcel(Parcel parcel) {
            return new PersonInvitedActionData(parcel);
        }

        @Override
        public PersonInvitedActionData[] newArray(int i) {
            return new PersonInvitedActionData[i];
        }
    };

    @SerializedName("invitation")
    public FlatGroupInvitationReference invitation;

    @SerializedName("profileGroup")
    public GroupReference profileGroup;

    public PersonInvitedActionData() {
    }

    public FlatGroupInvitationReference getInvitation() {
        return this.invitation;
    }

    public GroupReference getProfileGroup() {
        return this.profileGroup;
    }

    public void setInvitation(FlatGroupInvitationReference invitation) {
        this.invitation = invitation;
    }

    public void setProfileGroup(GroupReference profileGroup) {
        this.profileGroup = profileGroup;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PersonInvitedActionData.class != obj.getClass()) {
            return false;
        }
        PersonInvitedActionData other = (PersonInvitedActionData) obj;
        FlatGroupInvitationReference invitation = this.invitation;
        // A null invitation equals only another null; otherwise the invitation's own equals
        // decides.
        if (invitation != null ? !invitation.equals(other.invitation) : other.invitation != null) {
            return false;
        }
        GroupReference profileGroup = this.profileGroup;
        GroupReference otherProfileGroup = other.profileGroup;
        return profileGroup != null ? profileGroup.equals(otherProfileGroup) : otherProfileGroup == null;
    }

    @Override
    public int hashCode() {
        FlatGroupInvitationReference invitation = this.invitation;
        // Combines the fields as 31 * h(invitation) + h(profileGroup), counting a null field as 0.
        // Two instances with both fields null therefore hash to 0, matching equals, which treats
        // two nulls as equal.
        int hash = (invitation != null ? invitation.hashCode() : 0) * 31;
        GroupReference profileGroup = this.profileGroup;
        return hash + (profileGroup != null ? profileGroup.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PersonInvitedActionData{invitation=" + this.invitation + ", groupReference=" + this.profileGroup + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the invitation first, then the group; the Parcel constructor reads in this same
        // order, and changing only one side would misread the data.
        parcel.writeParcelable(this.invitation, i);
        parcel.writeParcelable(this.profileGroup, i);
    }

    public PersonInvitedActionData(Parcel parcel) {
        // Each nested object is read with its own class's loader so the Parcel can instantiate it;
        // a null written by writeParcelable comes back as null.
        this.invitation = (FlatGroupInvitationReference) parcel.readParcelable(FlatGroupInvitationReference.class.getClassLoader());
        this.profileGroup = (GroupReference) parcel.readParcelable(GroupReference.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
