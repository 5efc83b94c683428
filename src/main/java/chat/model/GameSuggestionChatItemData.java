/*
 * Item chat data tied to a proposal id, built either empty for deserialization or from item
 * details plus the id.
 */
package chat.model;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class GameSuggestionChatItemData extends GameChatItemData {

    /**
     * With no SerializedName, Gson reads and writes it under the key "proposalId".
     */
    public String proposalId;

    public String getProposalId() {
        return proposalId;
    }

    public void setProposalId(String proposalId) {
        this.proposalId = proposalId;
    }

    @Override
    public String toString() {
        return "GameSuggestionChatItemData{" +
                "proposalId='" + proposalId + '\'' +
                "} " + super.toString();
    }

    public GameSuggestionChatItemData(ItemDetails item, String proposalId) {
        super(item);
        this.proposalId = proposalId;
    }

    public GameSuggestionChatItemData() {
    }

    /**
     * Requires the same exact class and equal item fields from the parent before comparing
     * proposalId, so a vote subclass never equals a plain suggestion.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GameSuggestionChatItemData that = (GameSuggestionChatItemData) o;
        return Objects.equals(proposalId, that.proposalId);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (proposalId != null ? proposalId.hashCode() : 0);
        return result;
    }
}
