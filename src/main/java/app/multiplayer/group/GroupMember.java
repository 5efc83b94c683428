/*
 * Pairs a full user profile with the member's role in a group. It can be filled by Gson, built
 * directly, or built from a GroupMemberReference plus a profile, and it travels through Parcels.
 * The profile is stored as a nested Parcelable and the role as an int through getIntValue and
 * GroupMemberRole.from, in that order on both sides.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.linking.token.UserProfile;
import live.hatch.data.multiplayer.GroupMemberRole;

public class GroupMember
		implements Parcelable {
	@SerializedName ("profile")
	public UserProfile userProfile;
	@SerializedName ("role")
	public GroupMemberRole role;

	public GroupMember () {
	}

	// takes the role from the reference, the profile from the argument
	public GroupMember ( GroupMemberReference group,UserProfile userProfile ) {
		this.userProfile = userProfile;
		// group must be non-null because its role is read directly; its profile id is not copied.
		this.role = group.getRole ();
	}

	public GroupMember ( UserProfile userProfile , GroupMemberRole role ) {
		this.userProfile = userProfile;
		this.role = role;
	}

	public String getUserProfileId () {
		// Returns null instead of throwing when no profile is set, so callers get null for a
		// member without a profile.
		return this.userProfile == null ? null : this.userProfile.getId ();
	}

	public GroupMemberRole getRole () {
		return this.role;
	}

	public UserProfile getUserProfile () {
		return this.userProfile;
	}

	public void setRole ( GroupMemberRole role ) {
		this.role = role;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || GroupMember.class != o.getClass () )
			return false;
		GroupMember that = ( GroupMember ) o;
		return Objects.equals ( userProfile, that.userProfile ) && role == that.role;
	}

	public void setUserProfile ( UserProfile userProfile ) {
		this.userProfile = userProfile;
	}

	@Override
	public int hashCode () {
		return Objects.hash ( userProfile, role );
	}

	@Override
	public String toString () {
		return "GroupMember{" + "userProfile=" + userProfile + ", role=" + role + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	public GroupMember ( Parcel in ) {
		this.userProfile = in.readParcelable ( UserProfile.class.getClassLoader () );
		this.role = GroupMemberRole.from ( in.readInt () );
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeParcelable ( this.userProfile, flags );
		// A null role goes out as 0, the same sentinel the other Parcelables in this package use
		// for missing enums.
		dest.writeInt ( this.role == null ? 0 : this.role.getIntValue () );
	}

	public static final Creator < GroupMember > CREATOR = new Creator < GroupMember > () {
		@Override
		public GroupMember createFromParcel ( Parcel source ) {
			return new GroupMember ( source );
		}

		@Override
		public GroupMember[] newArray ( int size ) {
			return new GroupMember[size];
		}
	};
}
