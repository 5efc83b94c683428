/*
 * Holds a group in reference form, parsed by Gson or rebuilt from a Parcel, with the same scalar
 * fields as ProfileGroup. Its getters mirror ProfileGroup's, including the parent-item fallbacks.
 * ProfileGroup's reference constructor copies the scalar fields through these getters but takes
 * its member and invitation lists from the caller. Leader lookup and participant counting work on
 * the GroupMemberReference and FlatGroupInvitationReference entries, and writeToParcel and the
 * Parcel constructor share one field order.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.InvitationType;

/**
 * Reference form of the group: members are GroupMemberReference and invitations are
 * FlatGroupInvitationReference. It uses the same JSON keys as ProfileGroup, so one payload shape
 * parses into either class.
 */
public class ProfileGroupReference implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild references; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<ProfileGroupReference> CREATOR = new Parcelable.Creator<ProfileGroupReference>() {
        @Override
        public ProfileGroupReference createFromParcel(Parcel parcel) {
            return new ProfileGroupReference(parcel);
        }

        @Override
        public ProfileGroupReference[] newArray(int i) {
            return new ProfileGroupReference[i];
        }
    };

    @SerializedName("channel")
    public String channelId;

    @SerializedName("competitionEvent")
    public String competitionEventId;

    /**
     * Mapped from the JSON "_id" key; ProfileGroup's reference constructor copies it as the group
     * id.
     */
    @SerializedName("_id")
    public String id;

    /**
     * Entries count toward getParticipantCount only when their invitation type is IN_APP; the list
     * is null when the key is absent from the JSON.
     */
    @SerializedName("invitations")
    public List<FlatGroupInvitationReference> invitations;

    @SerializedName("itemName")
    public String itemName;

    @SerializedName("lobby")
    public String lobbyId;

    /**
     * Read through getParentItemId, which falls back to itemId while this stays null.
     */
    @SerializedName("parentItem")
    public String parentItemId;

    @SerializedName("parentItemVersion")
    public String parentItemVersionId;

    /**
     * Null when absent; getMemberCount then reports 0 and getLeaderId returns null.
     */
    @SerializedName("profiles")
    public List<GroupMemberReference> members;

    /**
     * Used downstream as the game-mode id, and also serves as the parent item id when parentItemId
     * is null.
     */
    @SerializedName("item")
    public String itemId;

    @SerializedName("itemVersion")
    public String itemVersionId;

    @SerializedName("selectedParentItem")
    public String selectedParentItemId;

    @SerializedName("selectedItem")
    public String selectedItemId;

    @SerializedName("selectedCompetitionEvent")
    public String selectedCompetitionEventId;

    /**
     * Gson calls this constructor and then fills the fields from the JSON keys; a key that is
     * absent leaves its field null.
     */
    public ProfileGroupReference() {
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setParentItemVersionId(String parentItemVersionId) {
        this.parentItemVersionId = parentItemVersionId;
    }

    public void setCompetitionEventId(String competitionEventId) {
        this.competitionEventId = competitionEventId;
    }

    public void setLobbyId(String lobbyId) {
        this.lobbyId = lobbyId;
    }

    public void setMembers(List<GroupMemberReference> members) {
        this.members = members;
    }

    public void setSelectedCompetitionEventId(String selectedCompetitionEventId) {
        this.selectedCompetitionEventId = selectedCompetitionEventId;
    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setSelectedParentItemId(String selectedParentItemId) {
        this.selectedParentItemId = selectedParentItemId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemVersionId(String itemVersionId) {
        this.itemVersionId = itemVersionId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvitations(List<FlatGroupInvitationReference> invitations) {
        this.invitations = invitations;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemVersionId() {
        return this.itemVersionId;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ProfileGroupReference.class != obj.getClass()) {
            return false;
        }
        ProfileGroupReference reference = (ProfileGroupReference) obj;
        // The member and invitation lists are compared in order, element by element, through their
        // own equals.
        return Objects.equals(this.id, reference.id) && Objects.equals(this.members, reference.members) && Objects.equals(this.invitations, reference.invitations) && Objects.equals(this.lobbyId, reference.lobbyId) && Objects.equals(this.parentItemId, reference.parentItemId) && Objects.equals(this.parentItemVersionId, reference.parentItemVersionId) && Objects.equals(this.itemId, reference.itemId) && Objects.equals(this.itemVersionId, reference.itemVersionId) && Objects.equals(this.selectedParentItemId, reference.selectedParentItemId) && Objects.equals(this.selectedItemId, reference.selectedItemId) && Objects.equals(this.itemName, reference.itemName) && Objects.equals(this.channelId, reference.channelId) && Objects.equals(this.competitionEventId, reference.competitionEventId) && Objects.equals(this.selectedCompetitionEventId, reference.selectedCompetitionEventId);
    }

    public List<FlatGroupInvitationReference> getInvitations() {
        return this.invitations;
    }

    /**
     * Example: parentItem null and item "m" gives "m", which ProfileGroup's reference constructor
     * then stores as its parentItemId.
     */
    public String getParentItemId() {
        String parentItemId = this.parentItemId;
        return parentItemId == null ? this.itemId : parentItemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal references hash alike.
        return Objects.hash(this.id, this.members, this.invitations, this.lobbyId, this.parentItemId, this.parentItemVersionId, this.itemId, this.itemVersionId, this.selectedParentItemId, this.selectedItemId, this.itemName, this.channelId, this.competitionEventId, this.selectedCompetitionEventId);
    }

    /**
     * Applies the same fallback as getParentItemId, to the version ids.
     */
    public String getParentItemVersionId() {
        String parentItemVersionId = this.parentItemVersionId;
        return parentItemVersionId == null ? this.itemVersionId : parentItemVersionId;
    }

    /**
     * Returns the profile id of the first member whose role is LEADER, or null when the list is
     * null or has no leader.
     */
    public String getLeaderId() {
        List<GroupMemberReference> list = this.members;
        if (list == null) {
            return null;
        }
        for (GroupMemberReference groupMemberReference : list) {
            if (groupMemberReference.getRole() == GroupMemberRole.LEADER) {
                return groupMemberReference.getProfileId();
            }
        }
        return null;
    }

    public String getCompetitionEventId() {
        return this.competitionEventId;
    }

    public String getLobbyId() {
        return this.lobbyId;
    }

    /**
     * A null list counts as 0 members, which getParticipantCount builds on.
     */
    public int getMemberCount() {
        List<GroupMemberReference> list = this.members;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public List<GroupMemberReference> getMembers() {
        return this.members;
    }

    public String getSelectedCompetitionEventId() {
        return this.selectedCompetitionEventId;
    }

    public String getSelectedItemId() {
        return this.selectedItemId;
    }

    public String getSelectedParentItemId() {
        return this.selectedParentItemId;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Members plus pending in-app invitations.
    public int getParticipantCount() {
        // Example: 2 members and invitations typed IN_APP, IN_APP and another type give 4; with
        // both lists null the count is 0.
        int memberCount = getMemberCount();
        List<FlatGroupInvitationReference> list = this.invitations;
        if (list != null) {
            Iterator<FlatGroupInvitationReference> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getInvitationType() == InvitationType.IN_APP) {
                    memberCount++;
                }
            }
        }
        return memberCount;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null parent id shows as null here even though the getters
        // would fall back; parentItemId appears as itemId and itemId as gameModeId.
        return "ProfileGroupReference{id='" + this.id + "', memberReferences=" + this.members + ", invitations=" + this.invitations + ", lobbyId='" + this.lobbyId + "', itemId='" + this.parentItemId + "', itemVersionId='" + this.parentItemVersionId + "', gameModeId='" + this.itemId + "', gameModeVersionId='" + this.itemVersionId + "', selectedItemId='" + this.selectedParentItemId + "', selectedGameModeId='" + this.selectedItemId + "', itemName='" + this.itemName + "', chatChannelId='" + this.channelId + "', lobbyCompetitionId='" + this.competitionEventId + "', selectedCompetitionId='" + this.selectedCompetitionEventId + "'}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order must match the Parcel constructor below; both must change together,
        // along with equals and hashCode, when a field is added.
        parcel.writeString(this.id);
        // Null lists are written as a null marker and come back as null from createTypedArrayList,
        // so null and empty lists stay distinct.
        parcel.writeTypedList(this.members);
        parcel.writeTypedList(this.invitations);
        parcel.writeString(this.lobbyId);
        parcel.writeString(this.parentItemId);
        parcel.writeString(this.parentItemVersionId);
        parcel.writeString(this.itemId);
        parcel.writeString(this.itemVersionId);
        parcel.writeString(this.selectedParentItemId);
        parcel.writeString(this.selectedItemId);
        parcel.writeString(this.itemName);
        parcel.writeString(this.channelId);
        parcel.writeString(this.competitionEventId);
        parcel.writeString(this.selectedCompetitionEventId);
    }

    public ProfileGroupReference(Parcel parcel) {
        this.id = parcel.readString();
        // GroupMemberReference.CREATOR and FlatGroupInvitationReference.CREATOR rebuild each
        // element of the two lists.
        this.members = parcel.createTypedArrayList(GroupMemberReference.CREATOR);
        this.invitations = parcel.createTypedArrayList(FlatGroupInvitationReference.CREATOR);
        this.lobbyId = parcel.readString();
        this.parentItemId = parcel.readString();
        this.parentItemVersionId = parcel.readString();
        this.itemId = parcel.readString();
        this.itemVersionId = parcel.readString();
        this.selectedParentItemId = parcel.readString();
        this.selectedItemId = parcel.readString();
        this.itemName = parcel.readString();
        this.channelId = parcel.readString();
        this.competitionEventId = parcel.readString();
        this.selectedCompetitionEventId = parcel.readString();
    }
}
