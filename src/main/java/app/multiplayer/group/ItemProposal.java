/*
 * Models a proposal to play an item: who proposed it, the members' answers, its total and
 * remaining time in milliseconds, and the player count bounds, all filled by Gson from the
 * annotated keys. It is a plain value class with setters. equals and hashCode cover the same seven
 * fields, and both accept null for the item id, proposer and answer list.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.linking.token.UserProfile;

public class ItemProposal {
	@SerializedName ("item")
	public String itemId;
	@SerializedName ("createdBy")
	public UserProfile proposedBy;
	@SerializedName ("answers")
	public List < ItemProposalAnswer > answers;
	@SerializedName ("duration")
	public long durationMs = 0;
	@SerializedName ("remaining")
	public long durationRemainingMs;
	@SerializedName ("minPlayerCount")
	public int minPlayerCount;
	@SerializedName ("maxPlayerCount")
	public int maxPlayerCount;

	public List < ItemProposalAnswer > getAnswers () {
		return this.answers;
	}

	public long getDurationMs () {
		return this.durationMs;
	}

	public long getDurationRemainingMs () {
		return this.durationRemainingMs;
	}

	public String getItemId () {
		return this.itemId;
	}

	public int getMaxPlayerCount () {
		return this.maxPlayerCount;
	}

	public int getMinPlayerCount () {
		return this.minPlayerCount;
	}

	public UserProfile getProposedBy () {
		return this.proposedBy;
	}

	@Override
	public boolean equals ( Object o ) {
		if ( this == o )
			return true;
		if ( null == o || ItemProposal.class != o.getClass () )
			return false;

		ItemProposal proposal = ( ItemProposal ) o;

		// Primitive fields are compared first, so a mismatch in counts or times returns before any
		// object comparison. The answers use List.equals, which compares elements in order with
		// ItemProposalAnswer.equals.
		if ( durationMs != proposal.durationMs )
			return false;
		if ( durationRemainingMs != proposal.durationRemainingMs )
			return false;
		if ( minPlayerCount != proposal.minPlayerCount )
			return false;
		if ( maxPlayerCount != proposal.maxPlayerCount )
			return false;
		if ( null != itemId ? ! itemId.equals ( proposal.itemId ) : proposal.itemId != null )
			return false;
		if ( null != proposedBy ? ! proposedBy.equals ( proposal.proposedBy ) : proposal.proposedBy != null )
			return false;
		return null != answers ? answers.equals ( proposal.answers ) : proposal.answers == null;
	}

	public void setAnswers ( List < ItemProposalAnswer > answers ) {
		this.answers = answers;
	}

	public void setDurationMs ( long durationMs ) {
		this.durationMs = durationMs;
	}

	public void setDurationRemainingMs ( long durationRemainingMs ) {
		this.durationRemainingMs = durationRemainingMs;
	}

	public void setItemId ( String itemId ) {
		this.itemId = itemId;
	}

	public void setMaxPlayerCount ( int maxPlayerCount ) {
		this.maxPlayerCount = maxPlayerCount;
	}

	public void setMinPlayerCount ( int minPlayerCount ) {
		this.minPlayerCount = minPlayerCount;
	}

	public void setProposedBy ( UserProfile proposedBy ) {
		this.proposedBy = proposedBy;
	}

	@Override
	public int hashCode () {
		// Starts from the item id hash and multiplies by 31 before adding each next field, so the
		// same values in a different field order give a different hash; null fields add 0.
		int result = null != itemId ? itemId.hashCode () : 0;
		result = 31 * result + ( null != proposedBy ? proposedBy.hashCode () : 0 );
		result = 31 * result + ( null != answers ? answers.hashCode () : 0 );
		// Folds the long into an int by XOR-ing its high and low halves. For 5000 the high half is
		// 0, so 5000 is kept; for -1 both halves are all ones, so it folds to 0.
		result = 31 * result + ( int ) ( durationMs ^ ( durationMs >>> 32 ) );
		result = 31 * result + ( int ) ( durationRemainingMs ^ ( durationRemainingMs >>> 32 ) );
		result = 31 * result + minPlayerCount;
		result = 31 * result + maxPlayerCount;
		return result;
	}

	@Override
	public String toString () {
		return "ItemProposal{" + "itemId='" + itemId + '\'' + ", proposedBy=" + proposedBy + ", answers=" + answers + ", durationMs=" + durationMs + ", durationRemainingMs=" + durationRemainingMs + ", minPlayerCount=" + minPlayerCount + ", maxPlayerCount=" + maxPlayerCount + '}';
	}
}
