/*
 * Wraps a single group reference, read by Gson from the profileGroup key, so it can travel inside
 * a Parcel. The reference is written and read as a nested Parcelable, so GroupReference must
 * itself be Parcelable. equals and hashCode both defer to it and treat two null references as
 * equal.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.notification.data.AbstractParcelable;

public class GroupActionData
		extends AbstractParcelable {
	@SerializedName ("profileGroup")
	public GroupReference groupReference;

	public GroupActionData () {
	}

	public GroupReference getGroupReference () {
		return this.groupReference;
	}

	public void setGroupReference ( GroupReference groupReference ) {
		this.groupReference = groupReference;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		// Uses getClass, so a subclass instance only equals another instance of the same subclass.
		if ( null == o || getClass () != o.getClass () )
			return false;
		GroupActionData that = ( GroupActionData ) o;
		return null != groupReference ? groupReference.equals ( that.groupReference ) : null == that.groupReference;
	}

	@Override
	public int hashCode () {
		return null != groupReference ? groupReference.hashCode () : 0;
	}

	@Override
	public String toString () {
		return "GroupInvitationActionData{" + "groupReference=" + groupReference + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeParcelable ( this.groupReference, flags );
	}

	public GroupActionData ( Parcel in ) {
		// The class loader of GroupReference lets Android find that type's CREATOR when unpacking
		// the nested object; a null written by writeToParcel reads back as null.
		this.groupReference = in.readParcelable ( GroupReference.class.getClassLoader () );
	}

	public static final Parcelable.Creator < GroupActionData > CREATOR = new Parcelable.Creator < GroupActionData > () {
		@Override
		public GroupActionData createFromParcel ( Parcel source ) {
			return new GroupActionData ( source );
		}

		@Override
		public GroupActionData[] newArray ( int size ) {
			return new GroupActionData[size];
		}
	};
}
