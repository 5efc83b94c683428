/*
 * Models a multiplayer lobby: its state, the item and item version it plays, its session id, the
 * player and spectator ids, the player count limits, and optionally a ready GameSession with the
 * time it became ready. Gson fills the annotated fields, and the Parcelable methods carry every
 * field through an Android Parcel, nesting the ready session as its own Parcelable. copy and
 * withState build new instances through the copy constructor, which copies references, so the
 * original and the copy share the lists and the ready session. getPlayerCount, needsPlayers and
 * isMultiplayer derive matchmaking checks from the player list and the two limits.
 */
package live.hatch.data.gamesession;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public class LobbyState implements Parcelable{
    /**
     * Represents lobby state.
     */
    public enum State implements IntValueProvider {
        /**
         * Serialization / deserialization value: {@code 1}.
         */
        @SerializedName("FAILED")
        FAILED(1),
        /**
         * Serialization / deserialization value: {@code 2}.
         */
        @SerializedName("LOOKING_FOR_PLAYERS")
        LOOKING_FOR_PLAYERS(2),
        /**
         * Serialization / deserialization value: {@code 3}.
         */
        @SerializedName("WAITING_SERVER")
        WAITING_SERVER(3),
        /**
         * Serialization / deserialization value: {@code 4}.
         */
        @SerializedName("IN_GAME")
        IN_GAME(4);

        /**
         * Int value standing for no state.
         */
        public static final int NULL_INT_VALUE = 0;

        /**
         * Finds a value of this {@link Enum} from its {@code int} value.
         *
         * @param intValue {@code int} value
         * @return found value or {@code null} if none were found
         */
        public static State from(int intValue) {
            // Returns the null fallback for any int no constant holds, such as 0 or 5.
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        public final int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }
    }


    /**
     * Status of the lobby.
     */
    @SerializedName("state")
    public State state;
    /**
     * Id of the item the lobby is playing.
     */
    @SerializedName("item")
    public String itemId;
    /**
     * The id of the item version the lobby is playing.
     */
    @SerializedName("itemVersion")
    public String itemVersionId;
    /**
     * Id of the game session of the lobby.
     */
    @SerializedName("session")
    public String sessionId;
    /**
     * IDs of the players currently in the lobby.
     */
    @SerializedName("players")
    public List<String> playerIds;
    /**
     * IDs of the spectators currently in the lobby.
     */
    @SerializedName("spectators")
    public List<String> spectatorIds;
    /**
     * Minimum number of players configured for the item.
     */
    @SerializedName("minPlayerCount")
    public int minPlayerCount;
    /**
     * Maximum number of players configured for the item.
     */
    @SerializedName("maxPlayerCount")
    public int maxPlayerCount;
    /**
     * Local ready game session of the lobby.
     */
    @SerializedName("localReadySession")
    public GameSession readySession = null;
    /**
     * Timestamp at which the lobby became ready.
     */
    public ZonedDateTime readyAt = null;


    /**
     * Leaves every field at its default: the lists, readySession and readyAt are null, and
     * getPlayerCount counts the null player list as zero.
     */
    public LobbyState() {
    }

    /**
     * Sets only the state and the two limits. With playerIds null, needsPlayers is true whenever
     * minPlayerCount is above 0.
     */
    public LobbyState(State state, int minPlayerCount, int maxPlayerCount) {
        this.state = state;
        this.minPlayerCount = minPlayerCount;
        this.maxPlayerCount = maxPlayerCount;
    }

    /**
     * Stores the given lists and session by reference and leaves id null. Unlike setReadySession,
     * it does not stamp a lobby id onto readySession.
     */
    public LobbyState(State state, String itemId, String itemVersionId, String sessionId,
               List<String> playerIds, List<String> spectatorIds, int minPlayerCount, int maxPlayerCount,
               GameSession readySession, ZonedDateTime readyAt) {
        this.state = state;
        this.itemId = itemId;
        this.itemVersionId = itemVersionId;
        this.sessionId = sessionId;
        this.playerIds = playerIds;
        this.spectatorIds = spectatorIds;
        this.minPlayerCount = minPlayerCount;
        this.maxPlayerCount = maxPlayerCount;
        this.readySession = readySession;
        this.readyAt = readyAt;
    }

    /**
     * Copies each field by reference through the getters, so the player and spectator lists and
     * the ready GameSession are the same objects in both lobbies, and changing their contents
     * changes both. Reassigning a field on one lobby does not affect the other.
     */
    public LobbyState(final LobbyState lobbyState) {
        this.id = lobbyState.getId();
        this.state = lobbyState.getState();
        this.itemId = lobbyState.getItemId();
        this.itemVersionId = lobbyState.getItemVersionId();
        this.sessionId = lobbyState.getSessionId();
        this.playerIds = lobbyState.getPlayerIds();
        this.spectatorIds = lobbyState.getSpectatorIds();
        this.minPlayerCount = lobbyState.getMinPlayerCount();
        this.maxPlayerCount = lobbyState.getMaxPlayerCount();
        this.readySession = lobbyState.getReadySession();
        this.readyAt = lobbyState.getReadyAt();
    }

    @SerializedName("_id")
    public String id;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other misaligns every later field.
     */
    public LobbyState(Parcel in) {
        id = in.readString();
        state = State.from(in.readInt());
        itemId = in.readString();
        itemVersionId = in.readString();
        sessionId = in.readString();
        // A null list written by writeStringList comes back as null here, so a null list survives
        // the round trip.
        playerIds = in.createStringArrayList();
        spectatorIds = in.createStringArrayList();
        minPlayerCount = in.readInt();
        maxPlayerCount = in.readInt();
        // Passing GameSession's class loader lets the nested creator be found. A null readySession
        // written by writeParcelable reads back as null.
        readySession = in.readParcelable(GameSession.class.getClassLoader());
        // A marker byte of 1 means an epoch-second value follows. Only whole seconds are stored
        // and the zone is not, so the time comes back in the device's default zone. For example,
        // 12:00:00.750 at UTC+2 returns as 10:00:00 when the device zone is UTC.
        if (in.readByte() != 0) {
            readyAt = ZonedDateTime.ofInstant(Instant.ofEpochSecond(in.readLong()), ZoneId.systemDefault());
        }
    }

    /**
     * Android uses this creator to rebuild lobbies from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<LobbyState> CREATOR = new Creator<LobbyState>() {
        @Override
        public LobbyState createFromParcel(Parcel in) {
            return new LobbyState(in);
        }

        @Override
        public LobbyState[] newArray(int size) {
            return new LobbyState[size];
        }
    };

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSpectatorIds(List<String> spectatorIds) {
        this.spectatorIds = spectatorIds;
    }

    /**
     * Returns a copy with the new state and leaves this lobby unchanged. Like any copy, it still
     * shares the lists and the ready session with this lobby.
     */
    public LobbyState withState(State state) {
        LobbyState cpy = copy();
        cpy.setState(state);
        return cpy;
    }

    public void setState(State state) {
        this.state = state;
    }

    public LobbyState copy() {
        return new LobbyState(this);
    }


    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemVersionId() {
        return itemVersionId;
    }

    /**
     * Compares the same eleven fields that hashCode hashes. The lists compare element by element
     * in order, and the nested session uses GameSession.equals. Because of the exact-class check,
     * a subclass instance never compares equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || LobbyState.class != o.getClass()) return false;
        LobbyState that = (LobbyState) o;
        return minPlayerCount == that.minPlayerCount &&
                maxPlayerCount == that.maxPlayerCount &&
                Objects.equals(id, that.id) &&
                state == that.state &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(itemVersionId, that.itemVersionId) &&
                Objects.equals(sessionId, that.sessionId) &&
                Objects.equals(playerIds, that.playerIds) &&
                Objects.equals(spectatorIds, that.spectatorIds) &&
                Objects.equals(readySession, that.readySession) &&
                Objects.equals(readyAt, that.readyAt);
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public int getMinPlayerCount() {
        return minPlayerCount;
    }

    /**
     * Counts only playerIds, with a null list counting as 0; spectators are not counted.
     */
    public int getPlayerCount() {
        return null == playerIds ? 0 : playerIds.size();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, state, itemId, itemVersionId, sessionId, playerIds, spectatorIds, minPlayerCount,
                maxPlayerCount, readySession, readyAt);
    }

    public List<String> getPlayerIds() {
        return playerIds;
    }

    public ZonedDateTime getReadyAt() {
        return readyAt;
    }

    public GameSession getReadySession() {
        return readySession;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getSpectatorIds() {
        return spectatorIds;
    }

    public State getState() {
        return state;
    }

    /**
     * True while the player count is below minPlayerCount. With a minimum of 2 and one player id,
     * 1 < 2 gives true; a minimum of 0 never needs players.
     */
    public boolean needsPlayers() {
        return getPlayerCount() < minPlayerCount;
    }

    /**
     * True if either limit is above one: min 1 with max 4 counts as multiplayer, min 1 with max 1
     * does not.
     */
    public boolean isMultiplayer() {
        return minPlayerCount > 1 || maxPlayerCount > 1;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "LobbyState{" +
                "id='" + id + '\'' +
                ", state=" + state +
                ", itemId='" + itemId + '\'' +
                ", itemVersionId='" + itemVersionId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", playerIds=" + playerIds +
                ", spectatorIds=" + spectatorIds +
                ", minPlayerCount=" + minPlayerCount +
                ", maxPlayerCount=" + maxPlayerCount +
                ", readySession=" + readySession +
                ", readyAt=" + readyAt +
                '}';
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemVersionId(String itemVersionId) {
        this.itemVersionId = itemVersionId;
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        this.maxPlayerCount = maxPlayerCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After id and state the layout is three strings, two string lists, the two limits, the nested
     * session, then a presence byte and, only when readyAt is set, its epoch seconds.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null state is written as NULL_INT_VALUE, which from turns back into null.
        dest.writeInt(state == null ? State.NULL_INT_VALUE : state.getIntValue());
        dest.writeString(itemId);
        dest.writeString(itemVersionId);
        dest.writeString(sessionId);
        dest.writeStringList(playerIds);
        dest.writeStringList(spectatorIds);
        dest.writeInt(minPlayerCount);
        dest.writeInt(maxPlayerCount);
        // Passing flags on lets the nested GameSession write itself with the same Parcel flags.
        dest.writeParcelable(readySession, flags);
        if (readyAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(readyAt.toEpochSecond());
        }
    }


    public void setMinPlayerCount(int minPlayerCount) {
        this.minPlayerCount = minPlayerCount;
    }

    public void setPlayerIds(List<String> playerIds) {
        this.playerIds = playerIds;
    }

    /**
     * Stamps this lobby's current id onto the session before storing it, which changes the
     * caller's GameSession object. Only this setter stamps the id: a later setId does not update
     * it, and neither the constructors nor Gson stamp it, so set the id first. A null session is
     * stored without stamping.
     */
    public void setReadySession(GameSession readySession) {
        if (null != readySession) {
            readySession.setLobbyId(this.getId());
        }
        this.readySession = readySession;
    }
}
