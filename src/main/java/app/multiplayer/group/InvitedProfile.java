/*
 * Describes an invited profile by id, display name and avatar, as Gson reads them from the _id,
 * name and avatar keys, and passes it through Parcels. The two strings are written before the
 * avatar, which goes as a nested Parcelable, and the Parcel constructor reads them back in the
 * same order. equals and hashCode use all three fields, so profiles with the same id but a changed
 * name or avatar are not equal.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.ContentReference;

public class InvitedProfile
		implements Parcelable {
	@SerializedName ("_id")
	public String profileId;

	@SerializedName ("name")
	public String nickname;

	@SerializedName ("avatar")
	public ContentReference avatar;

	public InvitedProfile () {
	}

	public ContentReference getAvatar () {
		return this.avatar;
	}

	public String getProfileId () {
		return this.profileId;
	}

	public String getNickname () {
		return this.nickname;
	}

	public void setAvatar ( ContentReference avatar ) {
		this.avatar = avatar;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || InvitedProfile.class != o.getClass () )
			return false;
		InvitedProfile that = ( InvitedProfile ) o;
		return Objects.equals ( profileId, that.profileId ) && Objects.equals ( nickname, that.nickname ) && Objects.equals ( avatar, that.avatar );
	}

	public void setProfileId ( String profileId ) {
		this.profileId = profileId;
	}

	public void setNickname ( String nickname ) {
		this.nickname = nickname;
	}

	@Override
	public int hashCode () {
		return Objects.hash ( profileId, nickname, avatar );
	}

	@Override
	public String toString () {
		return "InvitedProfile{" + "id='" + profileId + '\'' + ", nick='" + nickname + '\'' + ", avatar=" + avatar + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeString ( this.profileId );
		dest.writeString ( this.nickname );
		// ContentReference must be Parcelable for this call; a null avatar is written as a null
		// marker and read back as null.
		dest.writeParcelable ( this.avatar, flags );
	}

	public InvitedProfile ( Parcel in ) {
		this.profileId = in.readString ();
		this.nickname = in.readString ();
		// Uses ContentReference's class loader so the avatar's CREATOR can be found.
		this.avatar = in.readParcelable ( ContentReference.class.getClassLoader () );
	}

	public static final Creator < InvitedProfile > CREATOR = new Creator < InvitedProfile > () {
		@Override
		public InvitedProfile createFromParcel ( Parcel source ) {
			return new InvitedProfile ( source );
		}

		@Override
		public InvitedProfile[] newArray ( int size ) {
			return new InvitedProfile[size];
		}
	};
}
