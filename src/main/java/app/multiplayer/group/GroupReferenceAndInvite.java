/*
 * Bundles a profile group reference with an invitation reference, as Gson reads them from the
 * profileGroup and invite keys, and carries both through a Parcel as nested Parcelables. Either
 * part may be null: equals and hashCode go through Objects, and writeParcelable and readParcelable
 * carry null through. Both nested types must be Parcelable for writeToParcel to compile. Each is
 * read back with its own class loader so Android can find its CREATOR.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GroupReferenceAndInvite
		implements Parcelable {
	@SerializedName ("profileGroup")
	public ProfileGroupReference profileGroup;
	@SerializedName ("invite")
	public GroupInvitationReference invitation;

	public GroupInvitationReference getInvitation () {
		return this.invitation;
	}

	public void setInvitation ( GroupInvitationReference invitation ) {
		this.invitation = invitation;
	}

	public ProfileGroupReference getProfileGroup () {
		return this.profileGroup;
	}

	public void setProfileGroup ( ProfileGroupReference profileGroup ) {
		this.profileGroup = profileGroup;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || GroupReferenceAndInvite.class != o.getClass () )
			return false;
		GroupReferenceAndInvite that = ( GroupReferenceAndInvite ) o;
		return Objects.equals ( profileGroup, that.profileGroup ) && Objects.equals ( invitation, that.invitation );
	}

	@Override
	public int hashCode () {
		return Objects.hash ( profileGroup, invitation );
	}

	@Override
	public String toString () {
		return "GroupReferenceAndInvite{" + "profileGroup=" + profileGroup + ", invitation=" + invitation + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeParcelable ( this.profileGroup, flags );
		dest.writeParcelable ( this.invitation, flags );
	}

	public GroupReferenceAndInvite ( Parcel in ) {
		// Reads the group before the invitation because writeToParcel writes them in that order;
		// swapping only one side would hand each reader the other's bytes.
		this.profileGroup = in.readParcelable ( ProfileGroupReference.class.getClassLoader () );
		this.invitation = in.readParcelable ( GroupInvitationReference.class.getClassLoader () );
	}

	public static final Creator < GroupReferenceAndInvite > CREATOR = new Creator < GroupReferenceAndInvite > () {
		@Override
		public GroupReferenceAndInvite createFromParcel ( Parcel source ) {
			return new GroupReferenceAndInvite ( source );
		}

		@Override
		public GroupReferenceAndInvite[] newArray ( int size ) {
			return new GroupReferenceAndInvite[size];
		}
	};
}
