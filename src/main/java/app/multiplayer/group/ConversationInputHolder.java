/*
 * Holds, in final fields, what a multiplayer game start needs: the group and lobby ids, the item
 * and game-mode details, an optional game event, and whether play can begin at once. The short
 * constructor builds it from a MultiplayerGameStartReference after the caller has resolved the
 * item and game mode into ItemDetails. It takes the ids and event from the reference and derives
 * the start flag with canStartImmediately. Equality and hashing cover all six fields, so two
 * holders built from the same inputs compare equal.
 */
package app.multiplayer.group;

import java.util.Objects;

import app.rx.GameEvent;
import live.hatch.data.item.ItemDetails;

public class ConversationInputHolder {

    public final GameEvent gameEvent;

    public final ItemDetails gameMode;

    public final String groupId;

    public final ItemDetails item;

    public final String lobbyId;

    /**
     * Fixed at construction; the short constructor derives it from the game mode's capacity and
     * the member count recorded in the reference, so later membership changes are not reflected.
     */
    public final boolean shouldStartImmediately;

    public ConversationInputHolder(String groupId, String lobbyId, ItemDetails item, ItemDetails gameMode, boolean shouldStartImmediately, GameEvent gameEvent) {
        this.groupId = groupId;
        this.lobbyId = lobbyId;
        this.item = item;
        this.gameMode = gameMode;
        this.shouldStartImmediately = shouldStartImmediately;
        this.gameEvent = gameEvent;
    }

    // True when the game mode allows at most one member or the group already has enough members.
    public static boolean canStartImmediately(MultiplayerGameStartReference multiplayerGameStartReference, ItemDetails itemDetails) {
        // Example: a max of 4 with 3 members gives false, and 4 members gives true; a max of 1 or
        // 0 gives true whatever the count. itemDetails must not be null, because its capacity is
        // read first.
        return itemDetails.getMaxContentCount() <= 1 || multiplayerGameStartReference.getMemberCount() >= itemDetails.getMaxContentCount();
    }

    public GameEvent getGameEvent() {
        return this.gameEvent;
    }

    public ItemDetails getGameMode() {
        return this.gameMode;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public ItemDetails getItem() {
        return this.item;
    }

    public String getLobbyId() {
        return this.lobbyId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ConversationInputHolder.class != obj.getClass()) {
            return false;
        }
        ConversationInputHolder conversationInputHolder = (ConversationInputHolder) obj;
        // Compares the same six fields that hashCode hashes, with Objects.equals handling null
        // ids, details and event.
        return this.shouldStartImmediately == conversationInputHolder.shouldStartImmediately && Objects.equals(this.groupId, conversationInputHolder.groupId) && Objects.equals(this.lobbyId, conversationInputHolder.lobbyId) && Objects.equals(this.item, conversationInputHolder.item) && Objects.equals(this.gameMode, conversationInputHolder.gameMode) && Objects.equals(this.gameEvent, conversationInputHolder.gameEvent);
    }

    public boolean getShouldStartImmediately() {
        return this.shouldStartImmediately;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.groupId, this.lobbyId, this.item, this.gameMode, this.shouldStartImmediately, this.gameEvent);
    }

    @Override
    public String toString() {
        return "MultiplayerGameStart{groupId='" + this.groupId + '\'' + ", lobbyId='" + this.lobbyId + '\'' + ", item=" + this.item + ", gameMode=" + this.gameMode + ", shouldStartImmediately=" + this.shouldStartImmediately + ", gameEvent=" + this.gameEvent + '}';
    }

    /**
     * The start flag is judged from gameMode, not item, so gameMode must be non-null, and the
     * reference must be non-null because every other argument is read from it.
     */
    public ConversationInputHolder(MultiplayerGameStartReference reference, ItemDetails item, ItemDetails gameMode) {
        this(reference.getGroupId(), reference.getLobbyId(), item, gameMode, canStartImmediately(reference, gameMode), reference.getGameEvent());
    }
}
