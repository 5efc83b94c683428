/*
 * Captures, as final fields, the ids a multiplayer game start needs from a ProfileGroup: the group
 * and lobby ids, the item and game-mode ids with their versions, the member count at that moment
 * and an optional game event. The ProfileGroup constructor maps the group's parent item to itemId,
 * falling back to the group's own item, and maps the group's item to gameModeId. It derives the
 * event with createGameEvent. ConversationInputHolder later reads the ids, event and member count
 * from it to decide whether the game can start at once.
 */
package app.multiplayer.group;

import java.util.Objects;

import app.rx.GameEvent;

public class MultiplayerGameStartReference {

    public final GameEvent gameEvent;

    public final String gameModeId;

    public final String gameModeVersionId;

    public final String groupId;

    public final String itemId;

    public final String itemVersionId;

    public final String lobbyId;
    /**
     * Copied as an int when built, so it is a snapshot of the group size;
     * ConversationInputHolder.canStartImmediately compares it with the game mode's capacity.
     */
    public final int memberCount;

    public MultiplayerGameStartReference(String groupId, String lobbyId, String itemId, String itemVersionId, String gameModeId, String gameModeVersionId, int memberCount, GameEvent gameEvent) {
        this.groupId = groupId;
        this.lobbyId = lobbyId;
        this.itemId = itemId;
        this.itemVersionId = itemVersionId;
        this.gameModeId = gameModeId;
        this.gameModeVersionId = gameModeVersionId;
        this.memberCount = memberCount;
        this.gameEvent = gameEvent;
    }

    /**
     * Returns null when the group has no competition event id, so gameEvent is optional for every
     * consumer. Only competitionEventId is read, and selectedCompetitionEventId is ignored.
     */
    public static GameEvent createGameEvent(ProfileGroup profileGroup) {
        String competitionEventId = profileGroup.getCompetitionEventId();
        return competitionEventId == null ? null : new GameEvent(competitionEventId);
    }

    public GameEvent getGameEvent() {
        return this.gameEvent;
    }

    public String getGameModeId() {
        return this.gameModeId;
    }

    public String getGameModeVersionId() {
        return this.gameModeVersionId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MultiplayerGameStartReference.class != obj.getClass()) {
            return false;
        }
        MultiplayerGameStartReference reference = (MultiplayerGameStartReference) obj;
        // memberCount takes part, so references taken from the same group before and after a
        // member joins are unequal.
        return this.memberCount == reference.memberCount && Objects.equals(this.groupId, reference.groupId) && Objects.equals(this.lobbyId, reference.lobbyId) && Objects.equals(this.itemId, reference.itemId) && Objects.equals(this.itemVersionId, reference.itemVersionId) && Objects.equals(this.gameModeId, reference.gameModeId) && Objects.equals(this.gameModeVersionId, reference.gameModeVersionId) && Objects.equals(this.gameEvent, reference.gameEvent);
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getItemVersionId() {
        return this.itemVersionId;
    }

    public String getLobbyId() {
        return this.lobbyId;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, keeping the two consistent.
        return Objects.hash(this.groupId, this.lobbyId, this.itemId, this.itemVersionId, this.gameModeId, this.gameModeVersionId, this.memberCount, this.gameEvent);
    }

    public int getMemberCount() {
        return this.memberCount;
    }

    @Override
    public String toString() {
        return "MultiplayerGameStartReference{groupId='" + this.groupId + '\'' + ", lobbyId='" + this.lobbyId + '\'' + ", itemId='" + this.itemId + '\'' + ", itemVersionId='" + this.itemVersionId + '\'' + ", gameModeId='" + this.gameModeId + '\'' + ", gameModeVersionId='" + this.gameModeVersionId + '\'' + ", memberCount=" + this.memberCount + ", gameEvent=" + this.gameEvent + '}';
    }

    /**
     * Example: a group with parentItem null, item "m" and two members yields itemId "m",
     * gameModeId "m" and memberCount 2, because getParentItemId falls back to the item id. The
     * version ids follow the same fallback.
     */
    public MultiplayerGameStartReference(ProfileGroup profileGroup) {
        this(profileGroup.getId(), profileGroup.getLobbyId(), profileGroup.getParentItemId(), profileGroup.getParentItemVersionId(), profileGroup.getItemId(), profileGroup.getItemVersionId(), profileGroup.getMemberCount(), createGameEvent(profileGroup));
    }
}
