/*
 * A Gson-mapped reply that pairs a ProfileGroup with a FlatGroupInvitationReference, read from the
 * keys "profileGroup" and "invitation". Equality and hashing depend on the equals and hashCode of
 * both nested types.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CreateGroupInvitationResponse {

    @SerializedName("profileGroup")
    public ProfileGroup profileGroup;

    @SerializedName("invitation")
    public FlatGroupInvitationReference invitation;

    public ProfileGroup getProfileGroup() {
        return profileGroup;
    }

    public FlatGroupInvitationReference getInvitation() {
        return invitation;
    }

    public void setProfileGroup(ProfileGroup profileGroup) {
        this.profileGroup = profileGroup;
    }

    public void setInvitation(FlatGroupInvitationReference invitation) {
        this.invitation = invitation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateGroupInvitationResponse that = (CreateGroupInvitationResponse) o;

        // Objects.equals treats two null fields as equal, so two responses with nothing set
        // compare equal.
        return Objects.equals(profileGroup, that.profileGroup) &&
                Objects.equals(invitation, that.invitation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(profileGroup, invitation);
    }

    @Override
    public String toString() {
        // The output labels the fields as group and invitationReference, not by their field names.
        return "CreateGroupInvitationResponse{" +
                "group=" + profileGroup +
                ", invitationReference=" + invitation +
                '}';
    }
}
