/*
 * Holds one group invitation as plain ids (the invitation, its target profile and the inviter)
 * plus a code and a type. Gson fills it from the JSON keys in the annotations, and it passes
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order, with the type carried as an int through getIntValue and
 * InvitationType.from. equals and hashCode cover the same five fields, so two instances built from
 * the same JSON compare equal.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.multiplayer.InvitationType;

public class FlatGroupInvitationReference
		implements Parcelable {
	@SerializedName ("_id")
	public String invitationId;

	@SerializedName ("type")
	public InvitationType invitationType;

	@SerializedName ("profile")
	public String profileId;

	@SerializedName ("code")
	public String code;

	@SerializedName ("invitedBy")
	public String invitedById;

	public FlatGroupInvitationReference () {
	}

	public String getCode () {
		return this.code;
	}

	public String getInvitationId () {
		return this.invitationId;
	}

	public String getInvitedById () {
		return this.invitedById;
	}

	public String getProfileId () {
		return this.profileId;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		// The exact class test, rather than instanceof, keeps equals symmetric: an instance of a
		// subclass never equals an instance of this class.
		if ( null == o || FlatGroupInvitationReference.class != o.getClass () )
			return false;
		FlatGroupInvitationReference that = ( FlatGroupInvitationReference ) o;
		return Objects.equals ( invitationId, that.invitationId ) && invitationType == that.invitationType && Objects.equals ( profileId, that.profileId ) && Objects.equals ( code, that.code ) && Objects.equals ( invitedById, that.invitedById );
	}

	public InvitationType getInvitationType () {
		return this.invitationType;
	}

	public void setCode ( String code ) {
		this.code = code;
	}

	public void setInvitationId ( String invitationId ) {
		this.invitationId = invitationId;
	}

	public void setInvitedById ( String invitedById ) {
		this.invitedById = invitedById;
	}

	public void setProfileId ( String profileId ) {
		this.profileId = profileId;
	}

	@Override
	public int hashCode () {
		// Hashes the same five fields that equals compares, so equal instances give equal hashes;
		// null fields are allowed.
		return Objects.hash ( invitationId, invitationType, profileId, code, invitedById );
	}

	public void setInvitationType ( InvitationType type ) {
		invitationType = type;
	}

	@Override
	public String toString () {
		return "GroupInvitationReference{" + "id='" + invitationId + '\'' + ", type=" + invitationType + ", profileId='" + profileId + '\'' + ", code='" + code + '\'' + ", invitedById='" + invitedById + '\'' + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeString ( this.invitationId );
		// a missing type is written as 0
		dest.writeInt ( this.invitationType == null ? 0 : this.invitationType.getIntValue () );
		dest.writeString ( this.profileId );
		dest.writeString ( this.code );
		dest.writeString ( this.invitedById );
	}

	public FlatGroupInvitationReference ( Parcel in ) {
		this.invitationId = in.readString ();
		// Reads in the order writeToParcel writes: id, type, profile, code, inviter. A type
		// written as 0 for null comes back as whatever InvitationType.from gives for 0.
		this.invitationType = InvitationType.from ( in.readInt () );
		this.profileId = in.readString ();
		this.code = in.readString ();
		this.invitedById = in.readString ();
	}

	/**
	 * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel just delegates to
	 * the Parcel constructor.
	 */
	public static final Creator < FlatGroupInvitationReference > CREATOR = new Creator < FlatGroupInvitationReference > () {
		@Override
		public FlatGroupInvitationReference createFromParcel ( Parcel source ) {
			return new FlatGroupInvitationReference ( source );
		}

		@Override
		public FlatGroupInvitationReference[] newArray ( int size ) {
			return new FlatGroupInvitationReference[size];
		}
	};
}
