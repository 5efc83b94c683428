/*
 * Parcelable set of options for connecting to a session: a game mode reference, an optional
 * competition event, a device group code, a player mode, and group and lobby ids. Several getters
 * derive ids from gameMode or gameEvent instead of storing them. matchesOptions compares game
 * modes with isSameItem, while equals requires equal GameModeReference objects. writeToParcel and
 * the Parcel constructor must read and write the fields in the same order.
 */
package app.session.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import live.hatch.data.gamesession.PlayerMode;

import app.multiplayer.group.GameModeReference;
import app.rx.GameEvent;

public class SessionConnectOptions implements Parcelable {

    /**
     * Android rebuilds instances through the Parcel constructor below, reading fields back in the
     * order writeToParcel wrote them.
     */
    public static final Creator<SessionConnectOptions> CREATOR = new Creator<SessionConnectOptions>() {
        @Override public SessionConnectOptions createFromParcel(Parcel source) {
            return new SessionConnectOptions(source);
        }

        @Override public SessionConnectOptions[] newArray(int size) {
            return new SessionConnectOptions[size];
        }
    };
    public final GameModeReference gameMode;
    /** Optional competition event data */
    public final GameEvent gameEvent;
    public final String competitionDeviceGroupCode;
    public final PlayerMode playerMode;
    public final String groupId;
    public final String lobbyId;

    public SessionConnectOptions(
            GameModeReference gameMode,
            GameEvent gameEvent,
            String competitionDeviceGroupCode,
            PlayerMode playerMode,
            String groupId,
            String lobbyId) {
        this.gameMode = gameMode;
        this.gameEvent = gameEvent;
        this.competitionDeviceGroupCode = competitionDeviceGroupCode;
        this.playerMode = playerMode;
        this.groupId = groupId;
        this.lobbyId = lobbyId;
    }

    /**
     * Returns false for null. Otherwise game modes match by isSameItem, not equals, and every
     * other field must be equal (playerMode by reference). gameMode on this object must be
     * non-null, or the call throws.
     */
    public boolean matchesOptions(SessionConnectOptions options) {
        if (options == null) {
            return false;
        }

        return gameMode.isSameItem(options.getGameMode()) &&
                Objects.equals(gameEvent, options.gameEvent) &&
                Objects.equals(competitionDeviceGroupCode, options.competitionDeviceGroupCode) &&
                playerMode == options.playerMode &&
                Objects.equals(groupId, options.groupId) &&
                Objects.equals(lobbyId, options.lobbyId);
    }

    public String getCompetitionDeviceGroupCode() {
        return competitionDeviceGroupCode;
    }

    public String getGameEventId() {
        // Returns null when there is no event, otherwise the event's competition id.
        return gameEvent == null ? null : gameEvent.getCompetitionId();
    }

    public GameEvent getGameEvent() {
        return gameEvent;
    }

    public GameModeReference getGameMode() {
        return gameMode;
    }

    public String getGameModeId() {
        // Delegates to gameMode without a null check, so gameMode must be set; the same holds for
        // the next getter.
        return gameMode.getItemId();
    }

    public String getGameModeVersionId() {
        return gameMode.getItemVersionId();
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SessionConnectOptions.class != o.getClass()) return false;
        SessionConnectOptions that = (SessionConnectOptions) o;
        return Objects.equals(gameMode, that.gameMode) &&
                Objects.equals(gameEvent, that.gameEvent) &&
                Objects.equals(competitionDeviceGroupCode, that.competitionDeviceGroupCode) &&
                playerMode == that.playerMode &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(lobbyId, that.lobbyId);
    }

    public String getCompetitionId() {
        // Comes from the game mode's parent item id, or its own item id, not from gameEvent;
        // getGameEventId returns the event's id.
        return gameMode.getParentItemIdOrItemId();
    }

    public String getStartTrackingContext() {
        // Returns the parent item version id, or the item's own version id, as the tracking
        // context.
        return gameMode.getParentItemVersionIdOrItemVersionId();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLobbyId() {
        return lobbyId;
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    @Override public int hashCode() {
        return Objects.hash(gameMode, gameEvent, competitionDeviceGroupCode,
                playerMode, groupId, lobbyId);
    }

    @Override public String toString() {
        return "SessionConnectOptions{" +
                "gameMode=" + gameMode +
                ", gameEvent=" + gameEvent +
                ", competitionDeviceGroupCode='" + competitionDeviceGroupCode + '\'' +
                ", playerMode=" + playerMode +
                ", groupId='" + groupId + '\'' +
                ", lobbyId='" + lobbyId + '\'' +
                '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes gameMode, gameEvent, device group, player mode as an int, group id and lobby id, in
     * that order. getIntValue() is called on playerMode, so it must be non-null when parcelling.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.gameMode, flags);
        dest.writeParcelable(this.gameEvent, flags);
        dest.writeString(this.competitionDeviceGroupCode);
        dest.writeInt(this.playerMode.getIntValue());
        dest.writeString(this.groupId);
        dest.writeString(this.lobbyId);
    }

    public SessionConnectOptions(Parcel in) {
        // Reads in exactly the write order, using each class's own class loader to rebuild the
        // nested parcelables. Swapping any two reads shifts values into the wrong fields.
        this.gameMode = in.readParcelable(GameModeReference.class.getClassLoader());
        this.gameEvent = in.readParcelable(GameEvent.class.getClassLoader());
        this.competitionDeviceGroupCode = in.readString();
        // Rebuilds the player mode from the int written by getIntValue().
        this.playerMode = PlayerMode.from(in.readInt());
        this.groupId = in.readString();
        this.lobbyId = in.readString();
    }

}
