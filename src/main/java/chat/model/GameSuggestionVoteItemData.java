/*
 * Adds a voting answer to a suggestion's item and proposal data, passing item and proposal id up
 * through the parent constructors.
 */
package chat.model;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.VotingAnswer;

public class GameSuggestionVoteItemData extends GameSuggestionChatItemData {

    public VotingAnswer answer;

    public VotingAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(VotingAnswer answer) {
        this.answer = answer;
    }

    /**
     * Nests the parent's text after its own, so the output reads from the most specific fields
     * outward.
     */
    @Override
    public String toString() {
        return "GameSuggestionVoteItemData{" +
                "answer=" + answer +
                "} " + super.toString();
    }

    /**
     * item must be non-null, since GameChatItemData reads its id.
     */
    public GameSuggestionVoteItemData(ItemDetails item, String proposalId, VotingAnswer answer) {
        super(item, proposalId);
        this.answer = answer;
    }

    public GameSuggestionVoteItemData() {
    }

    /**
     * The answer is compared by identity, after the parent has matched class, item and proposal
     * id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GameSuggestionVoteItemData that = (GameSuggestionVoteItemData) o;
        return answer == that.answer;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (answer != null ? answer.hashCode() : 0);
        return result;
    }
}
