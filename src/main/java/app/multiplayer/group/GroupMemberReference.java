/*
 * Lightweight form of a group member that keeps only the profile id and the role, as Gson reads
 * them from the profile and role keys. It is Parcelable, with the id written first and the role
 * second as an int, and a null role goes out as 0. GroupMember can be built from it by taking its
 * role.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.multiplayer.GroupMemberRole;

public class GroupMemberReference
		implements Parcelable {
	@SerializedName ("profile")
	public String profileId;
	@SerializedName ("role")
	public GroupMemberRole role;

	public GroupMemberReference () {
	}

	public String getProfileId () {
		return this.profileId;
	}

	public GroupMemberRole getRole () {
		return this.role;
	}

	public void setProfileId ( String profileId ) {
		this.profileId = profileId;
	}

	public void setRole ( GroupMemberRole role ) {
		this.role = role;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || GroupMemberReference.class != o.getClass () )
			return false;
		GroupMemberReference that = ( GroupMemberReference ) o;
		// Role is an enum, so == compares it; the id uses Objects.equals, so two null ids are
		// equal.
		return Objects.equals ( profileId, that.profileId ) && role == that.role;
	}

	@Override
	public int hashCode () {
		return Objects.hash ( profileId, role );
	}

	@Override
	public String toString () {
		return "GroupMemberReference{" + "profileId='" + profileId + '\'' + ", role=" + role + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeString ( this.profileId );
		dest.writeInt ( this.role == null ? 0 : this.role.getIntValue () );
	}

	public GroupMemberReference ( Parcel in ) {
		this.profileId = in.readString ();
		// The order must mirror writeToParcel; what a role written as 0 comes back as depends on
		// GroupMemberRole.from.
		this.role = GroupMemberRole.from ( in.readInt () );
	}

	public static final Creator < GroupMemberReference > CREATOR = new Creator < GroupMemberReference > () {
		@Override
		public GroupMemberReference createFromParcel ( Parcel source ) {
			return new GroupMemberReference ( source );
		}

		@Override
		public GroupMemberReference[] newArray ( int size ) {
			return new GroupMemberReference[size];
		}
	};
}
