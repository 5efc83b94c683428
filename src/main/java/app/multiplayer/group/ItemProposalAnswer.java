/*
 * Records one member's vote on an item proposal: the full profile that answered and the voting
 * answer, read by Gson from the answeredBy and type keys, and listed inside ItemProposal. Equality
 * uses both fields so ItemProposal.equals can compare answer lists element by element.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.multiplayer.VotingAnswer;
import app.linking.token.UserProfile;

public class ItemProposalAnswer {
	@SerializedName ("answeredBy")
	public UserProfile answeredBy;
	@SerializedName ("type")
	public VotingAnswer answer;

	public VotingAnswer getAnswer () {
		return this.answer;
	}

	public UserProfile getAnsweredBy () {
		return this.answeredBy;
	}

	public void setAnswer ( VotingAnswer answer ) {
		this.answer = answer;
	}

	public void setAnsweredBy ( UserProfile answeredBy ) {
		this.answeredBy = answeredBy;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || ItemProposalAnswer.class != o.getClass () )
			return false;

		ItemProposalAnswer that = ( ItemProposalAnswer ) o;

		if ( null != answeredBy ? ! answeredBy.equals ( that.answeredBy ) : that.answeredBy != null )
			return false;
		return answer == that.answer;
	}

	@Override
	public int hashCode () {
		int result = null != answeredBy ? answeredBy.hashCode () : 0;
		// Enum hashCode comes from Object, so this value can change between runs and should not be
		// stored; a null answer adds 0.
		result = 31 * result + ( null != answer ? answer.hashCode () : 0 );
		return result;
	}

	@Override
	public String toString () {
		return "ItemProposalAnswer{" + "answeredBy=" + answeredBy + ", answer=" + answer + '}';
	}
}
