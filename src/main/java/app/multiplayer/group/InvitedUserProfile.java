package app.multiplayer.group;

import java.util.Objects;

/**
 * Pairs a group member with a flag for whether that member is invited; it is a plain immutable
 * value with no JSON or Parcel support.
 */
public class InvitedUserProfile {

	public final GroupMember groupMember;
	public final boolean invited;

	public InvitedUserProfile ( GroupMember groupMember , boolean invited ) {
		this.groupMember = groupMember;
		this.invited = invited;
	}

	public GroupMember getGroupMember () {
		return this.groupMember;
	}

	public String getProfileId () {
		// groupMember must be non-null here or this throws; a member with no profile yields null.
		return this.groupMember.getUserProfileId ();
	}

	public boolean isInvited () {
		return this.invited;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || InvitedUserProfile.class != o.getClass () )
			return false;
		InvitedUserProfile that = ( InvitedUserProfile ) o;
		// Compares the boolean first, a cheap check before the nested member.
		return invited == that.invited && Objects.equals ( groupMember, that.groupMember );
	}

	@Override
	public int hashCode () {
		return Objects.hash ( groupMember, invited );
	}

	@Override
	public String toString () {
		return "InvitedUserProfile{" + "groupMember=" + groupMember + ", invited=" + invited + '}';
	}
}
