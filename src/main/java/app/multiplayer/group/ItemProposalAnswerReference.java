/*
 * Id-only form of a vote: the answering profile id, read by Gson from the createdBy key, and the
 * voting answer from the type key. Unlike ItemProposalAnswer it is Parcelable, with the id written
 * as a string and the answer as an int through getIntValue. It can be built empty, from two
 * values, or from a Parcel.
 */
package app.multiplayer.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.multiplayer.VotingAnswer;

public class ItemProposalAnswerReference
		implements Parcelable {

	@SerializedName ("createdBy")
	public String answeredByProfileId;
	@SerializedName ("type")
	public VotingAnswer answer;

	public VotingAnswer getAnswer () {
		return this.answer;
	}

	public String getAnsweredByProfileId () {
		return this.answeredByProfileId;
	}

	public void setAnswer ( VotingAnswer answer ) {
		this.answer = answer;
	}

	public void setAnsweredByProfileId ( String answeredByProfileId ) {
		this.answeredByProfileId = answeredByProfileId;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || ItemProposalAnswerReference.class != o.getClass () )
			return false;
		ItemProposalAnswerReference that = ( ItemProposalAnswerReference ) o;
		// The id goes through Objects.equals, so two null ids match; the enum answer is compared
		// by identity.
		return Objects.equals ( answeredByProfileId, that.answeredByProfileId ) && answer == that.answer;
	}

	@Override
	public int hashCode () {
		int result = null != answeredByProfileId ? answeredByProfileId.hashCode () : 0;
		result = 31 * result + ( null != answer ? answer.hashCode () : 0 );
		return result;
	}

	@Override
	public String toString () {
		return "ItemProposalAnswerReference{" + "answeredByProfileId='" + answeredByProfileId + '\'' + ", answer=" + answer + '}';
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel ( Parcel dest , int flags ) {
		dest.writeString ( this.answeredByProfileId );
		// A null answer is written as 0, as in the other Parcelables here; reading passes that int
		// to VotingAnswer.from, so the result for 0 depends on that method.
		dest.writeInt ( this.answer == null ? 0 : this.answer.getIntValue () );
	}

	public ItemProposalAnswerReference ( Parcel in ) {
		this.answeredByProfileId = in.readString ();
		this.answer = VotingAnswer.from ( in.readInt () );
	}

	public ItemProposalAnswerReference () {
	}

	public ItemProposalAnswerReference ( String answeredByProfileId ,VotingAnswer answer ) {
		this.answeredByProfileId = answeredByProfileId;
		this.answer = answer;
	}

	/**
	 * Gives Android the factory it needs to unpack instances; each call delegates to the Parcel
	 * constructor.
	 */
	public static final Creator < ItemProposalAnswerReference > CREATOR = new Creator < ItemProposalAnswerReference > () {
		@Override
		public ItemProposalAnswerReference createFromParcel ( Parcel source ) {
			return new ItemProposalAnswerReference ( source );
		}

		@Override
		public ItemProposalAnswerReference[] newArray ( int size ) {
			return new ItemProposalAnswerReference[size];
		}
	};
}
