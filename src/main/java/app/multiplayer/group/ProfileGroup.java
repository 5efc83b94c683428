/*
 * Models a group of user profiles: its members, pending invitations, lobby, item and game-mode
 * selections, chat channel and competition event, parsed by Gson from keys such as "_id",
 * "profiles" and "lobby". Membership queries scan the member list by user profile id. Invitation
 * queries scan the invitation list, and most of them count only IN_APP entries. The static helpers
 * accept null groups. The object is also a Parcelable whose writeToParcel and Parcel constructor
 * must keep the same field order, and one constructor builds it from a ProfileGroupReference plus
 * resolved member and invitation lists.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.data.multiplayer.GroupMembershipStatus;
import live.hatch.data.multiplayer.InvitationType;

import app.linking.token.UserProfile;
import app.util.ListUtil;

public class ProfileGroup implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild groups; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ProfileGroup> CREATOR = new Parcelable.Creator<ProfileGroup>() {
        @Override
        public ProfileGroup createFromParcel(Parcel parcel) {
            return new ProfileGroup(parcel);
        }

        @Override
        public ProfileGroup[] newArray(int i) {
            return new ProfileGroup[i];
        }
    };

    @SerializedName("channel")
    public String channelId;

    @SerializedName("competitionEvent")
    public String competitionEventId;

    /**
     * Mapped from the JSON "_id" key; getMultiplayerGroupId returns it only for a multiplayer
     * group.
     */
    @SerializedName("_id")
    public String id;

    @SerializedName("invitations")
    public List<GroupInvitation> invitations;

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
     * Kept in the order received; isEquivalent matches members by position and equals compares the
     * lists in order. A null list counts as zero members.
     */
    @SerializedName("profiles")
    public List<GroupMember> members;

    /**
     * Used downstream as the game-mode id: MultiplayerGameStartReference stores it as gameModeId,
     * while the parent item becomes its itemId.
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

    public ProfileGroup() {
    }

    // Same members in the same order and the same in-app invited profiles, in any order.
    public static boolean isEquivalent(ProfileGroup first, ProfileGroup second) {
        // Two null groups are equivalent; a null group and a non-null group are not.
        if (first == null || second == null) {
            return first == second;
        }
        List<GroupMember> firstMembers = first.getMembers();
        List<GroupMember> secondMembers = second.getMembers();
        // Sizes are compared first so that the index loop below can walk both lists in step.
        if (ListUtil.sizeOf(firstMembers) != ListUtil.sizeOf(secondMembers)) {
            return false;
        }
        // Members are matched by position on user profile id, so [A, B] and [B, A] are not
        // equivalent even though their sizes are equal.
        if (firstMembers != null && secondMembers != null) {
            for (int i = 0; i < firstMembers.size(); i++) {
                if (!Objects.equals(firstMembers.get(i).getUserProfileId(), secondMembers.get(i).getUserProfileId())) {
                    return false;
                }
            }
        }
        List<GroupInvitation> firstInvitations = first.getInvitations();
        List<GroupInvitation> secondInvitations = second.getInvitations();
        // A null invitation list matches only another null, so a null list and an empty list are
        // not equivalent.
        if (firstInvitations == null || secondInvitations == null) {
            return firstInvitations == secondInvitations;
        }
        // Containment is checked in both directions, but duplicates are not counted, so in-app
        // invitations for [A, A] and [A] are equivalent.
        return containsAllInAppInvitations(firstInvitations, secondInvitations) && containsAllInAppInvitations(secondInvitations, firstInvitations);
    }

    public static boolean isMultiplayerGroup(ProfileGroup profileGroup) {
        return profileGroup != null && profileGroup.isMultiplayer();
    }

    // Every in-app invitation with a profile id in the first list has a matching one in the second.
    public static boolean containsAllInAppInvitations(Iterable<GroupInvitation> invitations, Iterable<GroupInvitation> otherInvitations) {
        // Invitations of any other type in the first list are ignored, and so are in-app ones with
        // a null profile id; a match in the second list must also be IN_APP.
        for (GroupInvitation groupInvitation : invitations) {
            if (groupInvitation.getType() == InvitationType.IN_APP) {
                String profileId = groupInvitation.getProfileId();
                if (profileId == null) {
                    continue;
                } else {
                    boolean found = false;
                    for (GroupInvitation other : otherInvitations) {
                        if (other.getType() == InvitationType.IN_APP && profileId.equals(other.getProfileId())) {
                            found = true;
                        }
                    }
                    if (!found) {
                        return false;
                    }
                }
            }
        }
        // Reached when every in-app invitation with a profile id was matched; an empty first list,
        // or one with no such invitations, also gives true.
        return true;
    }

    public static String getMultiplayerGroupId(ProfileGroup profileGroup) {
        // Returns null for a null group or a non-multiplayer group; otherwise it returns the id,
        // which can itself be null.
        if (profileGroup == null || !profileGroup.isMultiplayer()) {
            return null;
        }
        return profileGroup.getId();
    }

    /**
     * profileId must not be null, or a NullPointerException is thrown when the list has an in-app
     * invitation. The match is made on the invitation's profile object id, not on getProfileId as
     * in containsAllInAppInvitations.
     */
    public boolean hasInvitationFor(String profileId) {
        List<GroupInvitation> list = this.invitations;
        if (list != null) {
            for (GroupInvitation groupInvitation : list) {
                if (groupInvitation.getType() == InvitationType.IN_APP) {
                    // An invitation without a profile object yields null here, which a non-null
                    // profileId never equals.
                    UserProfile profile = groupInvitation.getProfile();
                    if (profileId.equals(profile == null ? null : profile.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isLeader(String profileId) {
        // False both for non-members and for groups with no member list, because getMemberRole
        // returns null in those cases.
        return getMemberRole(profileId) == GroupMemberRole.LEADER;
    }

    /**
     * profileId must not be null when the member list is non-empty.
     */
    public boolean hasMember(String profileId) {
        List<GroupMember> list = this.members;
        if (list != null) {
            Iterator<GroupMember> it = list.iterator();
            while (it.hasNext()) {
                if (profileId.equals(it.next().getUserProfileId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isMultiplayer, this counts only IN_APP invitations and ignores the member count.
     */
    public boolean hasInAppInvitation() {
        List<GroupInvitation> list = this.invitations;
        if (list == null) {
            return false;
        }
        Iterator<GroupInvitation> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getType() == InvitationType.IN_APP) {
                return true;
            }
        }
        return false;
    }

    /**
     * A group is multiplayer when it has two or more members, or when it has at most one member
     * and an invitation of any type. Example: one member with one non-in-app invitation gives
     * true; one member with an empty or null invitation list gives false.
     */
    public boolean isMultiplayer() {
        List<GroupMember> list = this.members;
        if (list == null || list.size() <= 1) {
            List<GroupInvitation> invitations = this.invitations;
            return invitations != null && !invitations.isEmpty();
        }
        return true;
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

    public void setInvitations(List<GroupInvitation> invitations) {
        this.invitations = invitations;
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

    public void setMembers(List<GroupMember> members) {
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

    public List<GroupInvitation> getInvitations() {
        return this.invitations;
    }

    /**
     * Example: parentItem null and item "m" gives "m"; a parentItem that is set is returned as is.
     */
    public String getParentItemId() {
        String parentItemId = this.parentItemId;
        return parentItemId == null ? this.itemId : parentItemId;
    }

    public String getItemName() {
        return this.itemName;
    }

    /**
     * Applies the same fallback as getParentItemId, to the version ids.
     */
    public String getParentItemVersionId() {
        String parentItemVersionId = this.parentItemVersionId;
        return parentItemVersionId == null ? this.itemVersionId : parentItemVersionId;
    }

    /**
     * Returns the profile id of the first member whose role is LEADER, or null when there is no
     * list or no leader.
     */
    public String getLeaderId() {
        List<GroupMember> list = this.members;
        if (list == null) {
            return null;
        }
        for (GroupMember groupMember : list) {
            if (groupMember.getRole() == GroupMemberRole.LEADER) {
                return groupMember.getUserProfileId();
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
     * A null list counts as 0, so getParticipantCount and hasParticipantsOrInvites need no null
     * check of their own.
     */
    public int getMemberCount() {
        List<GroupMember> list = this.members;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public List<GroupMember> getMembers() {
        return this.members;
    }

    public GroupMembershipStatus getMembershipStatus(String profileId) {
        // Membership wins over invitation. profileId must not be null.
        return hasMember(profileId) ? GroupMembershipStatus.IN_GROUP : hasInvitationFor(profileId) ? GroupMembershipStatus.INVITED : GroupMembershipStatus.NONE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null both when profileId is not a member and when there is no member list. It must not be
     * null.
     */
    public GroupMemberRole getMemberRole(String profileId) {
        List<GroupMember> list = this.members;
        if (list == null) {
            return null;
        }
        for (GroupMember groupMember : list) {
            // The first member with a matching id decides the role, and later entries with the
            // same id are not looked at.
            if (profileId.equals(groupMember.getUserProfileId())) {
                return groupMember.getRole();
            }
        }
        return null;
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

    // Members plus pending in-app invitations.
    public int getParticipantCount() {
        // Example: 3 members and invitations typed IN_APP, another type and IN_APP give 5. A null
        // member list starts the count at 0.
        int memberCount = getMemberCount();
        List<GroupInvitation> list = this.invitations;
        if (list != null) {
            Iterator<GroupInvitation> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getType() == InvitationType.IN_APP) {
                    memberCount++;
                }
            }
        }
        return memberCount;
    }

    public boolean hasParticipantsOrInvites() {
        // Applies the same test as isMultiplayer through getMemberCount and ListUtil.isEmpty, so
        // an invitation of any type counts.
        return getMemberCount() > 1 || !ListUtil.isEmpty(this.invitations);
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than the fallback getters, under their downstream names:
        // parentItemId appears as itemId and itemId as gameModeId.
        return "ProfileGroup{id='" + this.id + "', members=" + this.members + ", invitations=" + this.invitations + ", lobbyId='" + this.lobbyId + "', itemId='" + this.parentItemId + "', itemVersionId='" + this.parentItemVersionId + "', gameModeId='" + this.itemId + "', selectedItemId='" + this.selectedParentItemId + "', selectedGameModeId='" + this.selectedItemId + "', gameModeVersionId='" + this.itemVersionId + "', itemName='" + this.itemName + "', chatChannelId='" + this.channelId + "', lobbyCompetitionId='" + this.competitionEventId + "', selectedCompetitionId='" + this.selectedCompetitionEventId + "'}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the Parcel constructor exactly; a new field has to be
        // added in both places, and to equals and hashCode.
        parcel.writeString(this.id);
        // writeTypedList writes a null list as a null marker, which createTypedArrayList reads
        // back as null, so null and empty lists stay distinct through the round trip.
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

    /**
     * The lists are stored as passed, not copied, so later changes to them show through this
     * group; the reference's own member and invitation lists are not used.
     */
    public ProfileGroup(ProfileGroupReference profileGroupReference, List<GroupMember> members, List<GroupInvitation> invitations) {
        this.id = profileGroupReference.getId();
        this.members = members;
        this.invitations = invitations;
        this.lobbyId = profileGroupReference.getLobbyId();
        // Uses the reference's fallback getters, so a missing parent item id is stored as the item
        // id and the original null is not kept; the same holds for the version id.
        this.parentItemId = profileGroupReference.getParentItemId();
        this.parentItemVersionId = profileGroupReference.getParentItemVersionId();
        this.itemId = profileGroupReference.getItemId();
        this.itemVersionId = profileGroupReference.getItemVersionId();
        this.selectedParentItemId = profileGroupReference.getSelectedParentItemId();
        this.selectedItemId = profileGroupReference.getSelectedItemId();
        this.itemName = profileGroupReference.getItemName();
        this.channelId = profileGroupReference.getChannelId();
        this.competitionEventId = profileGroupReference.getCompetitionEventId();
        this.selectedCompetitionEventId = profileGroupReference.getSelectedCompetitionEventId();
    }

    public ProfileGroup(Parcel parcel) {
        this.id = parcel.readString();
        // GroupMember.CREATOR and GroupInvitation.CREATOR rebuild each element of the two lists.
        this.members = parcel.createTypedArrayList(GroupMember.CREATOR);
        this.invitations = parcel.createTypedArrayList(GroupInvitation.CREATOR);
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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ProfileGroup.class != obj.getClass()) {
            return false;
        }
        ProfileGroup profileGroup = (ProfileGroup) obj;
        // The lists are compared element by element, in order, through their own equals, which is
        // stricter than isEquivalent.
        if (Objects.equals(this.id, profileGroup.id) && Objects.equals(this.members, profileGroup.members) && Objects.equals(this.invitations, profileGroup.invitations) && Objects.equals(this.lobbyId, profileGroup.lobbyId) && Objects.equals(this.parentItemId, profileGroup.parentItemId) && Objects.equals(this.parentItemVersionId, profileGroup.parentItemVersionId) && Objects.equals(this.itemId, profileGroup.itemId) && Objects.equals(this.itemVersionId, profileGroup.itemVersionId) && Objects.equals(this.selectedParentItemId, profileGroup.selectedParentItemId) && Objects.equals(this.selectedItemId, profileGroup.selectedItemId) && Objects.equals(this.itemName, profileGroup.itemName) && Objects.equals(this.channelId, profileGroup.channelId) && Objects.equals(this.competitionEventId, profileGroup.competitionEventId) && Objects.equals(this.selectedCompetitionEventId, profileGroup.selectedCompetitionEventId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, keeping the two consistent.
        return Objects.hash(this.id, this.members, this.invitations, this.lobbyId, this.parentItemId, this.parentItemVersionId, this.itemId, this.itemVersionId, this.selectedParentItemId, this.selectedItemId, this.itemName, this.channelId, this.competitionEventId, this.selectedCompetitionEventId);
    }
}
