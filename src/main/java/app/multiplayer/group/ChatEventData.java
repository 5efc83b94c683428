/*
 * A Gson-mapped payload that holds string ids for an item, an optional parent item, their
 * versions, a competition event and a lobby. The two fallback getters return the parent value when
 * it is present and the item's own value otherwise, so callers get one id and one version whether
 * or not the item is nested. Equality and hashing cover all six fields.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.rx.GameEvent;

public class ChatEventData {

    @SerializedName("parentItem")
    public String parentItem;

    @SerializedName("parentItemVersion")
    public String parentItemVersion;

    @SerializedName("item")
    public String item;

    @SerializedName("itemVersion")
    public String itemVersion;

    @SerializedName("competitionEvent")
    public String competitionEvent;

    @SerializedName("lobby")
    public String lobby;

    public String getCompetitionEvent() {
        return competitionEvent;
    }

    /**
     * Builds a new GameEvent from the raw competitionEvent string on every call. A missing event
     * yields null rather than a GameEvent that wraps null.
     */
    public GameEvent toCompetitionEventId() {
        return (competitionEvent == null) ? null : new GameEvent(competitionEvent);
    }

    public String getItem() {
        return item;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    /**
     * Example: parentItem "p" with item "i" gives "p"; parentItem null with item "i" gives "i".
     */
    public String getParentItemOrItem() {
        if (parentItem == null) {
            return item;
        } else {
            return parentItem;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChatEventData that = (ChatEventData) o;
        return Objects.equals(parentItem, that.parentItem) &&
                Objects.equals(parentItemVersion, that.parentItemVersion) &&
                Objects.equals(item, that.item) &&
                Objects.equals(itemVersion, that.itemVersion) &&
                Objects.equals(competitionEvent, that.competitionEvent) &&
                Objects.equals(lobby, that.lobby);
    }

    /**
     * This tests parentItemVersion itself, not parentItem, so a parent id without a parent version
     * still falls back to itemVersion.
     */
    public String getParentItemVersionOrItemVersion() {
        if (parentItemVersion == null) {
            return itemVersion;
        } else {
            return parentItemVersion;
        }
    }

    public String getLobby() {
        return lobby;
    }

    public void setCompetitionEvent(String competitionEvent) {
        this.competitionEvent = competitionEvent;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public void setParentItem(String parentItem) {
        this.parentItem = parentItem;
    }

    public void setParentItemVersion(String parentItemVersion) {
        this.parentItemVersion = parentItemVersion;
    }

    public void setLobby(String lobby) {
        this.lobby = lobby;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentItem, parentItemVersion, item, itemVersion, competitionEvent,
                lobby);
    }

    @Override
    public String toString() {
        // The output labels differ from the field names. parentItem prints as itemId, item as
        // gameModeId, and competitionEvent and lobby print as competitionId and lobbyId.
        return "ChatEventData{" +
                "itemId='" + parentItem + '\'' +
                ", itemVersionId='" + parentItemVersion + '\'' +
                ", gameModeId='" + item + '\'' +
                ", gameModeVersionId='" + itemVersion + '\'' +
                ", competitionId='" + competitionEvent + '\'' +
                ", lobbyId='" + lobby + '\'' +
                '}';
    }
}
