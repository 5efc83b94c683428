/*
 * Holds the connection details of a game session (host, IP address and port), the ids that tie it
 * to an item, item version, playroom, lobby and client, and its lifecycle state. Gson fills the
 * annotated fields from their serialized names. The Parcelable methods carry the same twelve
 * fields through an Android Parcel, including singleSession, which Gson skips because it is
 * transient. State maps each session state onto a LobbyState.State so a lobby can reflect its
 * session. equals, hashCode and toString all cover the same twelve fields.
 */
package live.hatch.data.gamesession;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public class GameSession implements Parcelable {
    /**
     * Possible states of a client-server game session.
     */
    public enum State implements IntValueProvider {
        /**
         * Serialization / deserialization value: {@code 1}.
         */
        @SerializedName("PROVISIONING_SERVER")
        PROVISIONING_SERVER(1, LobbyState.State.WAITING_SERVER),
        /**
         * Serialization / deserialization value: {@code 2}.
         */
        @SerializedName("RUNNING")
        RUNNING(2, LobbyState.State.IN_GAME),
        /**
         * Serialization / deserialization value: {@code 3}.
         */
        @SerializedName("FAILED")
        FAILED(3, LobbyState.State.FAILED),
        /**
         * Serialization / deserialization value: {@code 4}.
         */
        @SerializedName("ENDED")
        ENDED(4, LobbyState.State.IN_GAME);


        /**
         * Finds a value of this {@link Enum} from its {@code int} value.
         *
         * @param intValue {@code int} value
         * @return found value or {@code null} if none were found
         */
        public static State from(int intValue) {
            // With null as the fallback, an int that no constant holds, such as the 0 that
            // writeToParcel uses for a null state, comes back as null.
            return EnumLookup.findByIntValue(values(), intValue, null);
        }

        public final int intValue;
        /**
         * The state a lobby shows while its session is in this state. RUNNING and ENDED both map
         * to IN_GAME, so the session state cannot be recovered from the lobby state.
         */
        public final LobbyState.State lobbyStatus;

        State(int intValue, LobbyState.State lobbyStatus) {
            this.intValue = intValue;
            this.lobbyStatus = lobbyStatus;
        }

        @Override
        public int getIntValue() {
            return intValue;
        }

        public LobbyState.State toLobbyStatus() {
            return lobbyStatus;
        }
    }


    /**
     * Android uses this creator to rebuild sessions from a Parcel; it delegates to the Parcel
     * constructor, which fixes the reading order.
     */
    public static final Creator<GameSession> CREATOR = new Creator<GameSession>() {
        @Override
        public GameSession createFromParcel(Parcel in) {
            return new GameSession(in);
        }

        @Override
        public GameSession[] newArray(int size) {
            return new GameSession[size];
        }
    };

    @SerializedName("_id")
    public String id;
    @SerializedName("item")
    public String itemId;
    /**
     * The hostname of the client/server session.
     */
    @SerializedName("hostname")
    public String hostname;
    /**
     * IP address of the client/server session.
     */
    @SerializedName("ip")
    public String ipAddress;
    @SerializedName("playroomId")
    public String playroomId;
    @SerializedName("port")
    public int port;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("state")
    public State state;
    /**
     * Holds information that the client/server session is intended to only be joined by a single client.
     */
    public transient boolean singleSession = false;

    @SerializedName("clientId")
    public String clientId;
    /**
     * The id of the item version the game session is played at.
     */
    @SerializedName("itemVersion")
    public String itemVersion;
    /**
     * The id of the {@link LobbyState} the game session is played at.
     */
    @SerializedName("lobby")
    public String lobbyId;


    /**
     * Copies every field of another session. The ten-argument constructor takes neither
     * packageName nor itemVersion, so those two are set afterwards. A new field has to be added
     * here as well as to both Parcel methods, equals, hashCode and toString. All fields are
     * strings, ints, booleans or enum values, so the copy shares nothing mutable with its source.
     */
    public GameSession(GameSession gameSession) {
        this(
                gameSession.getId(),
                gameSession.getHostname(),
                gameSession.getIpAddress(),
                gameSession.getPort(),
                gameSession.getState(),
                gameSession.isSingleSession(),
                gameSession.getClientId(),
                gameSession.getItemId(),
                gameSession.getPlayroomId(),
                gameSession.getLobbyId()
        );
        packageName = gameSession.getPackageName();
        itemVersion = gameSession.getItemVersion();
    }

    /**
     * Sets every field except packageName and itemVersion, which stay null until their setters or
     * Gson fill them.
     */
    public GameSession(String id, String hostname, String ipAddress, int port, State state, boolean singleSession,
                       String clientId, String itemId, String playroomId, String lobbyId) {
        this.id = id;
        this.hostname = hostname;
        this.ipAddress = ipAddress;
        this.port = port;
        this.state = state;
        this.singleSession = singleSession;
        this.clientId = clientId;
        this.itemId = itemId;
        this.playroomId = playroomId;
        this.lobbyId = lobbyId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so changing one order without the other shifts every later read onto the wrong field.
     */
    public GameSession(Parcel in) {
        id = in.readString();
        itemId = in.readString();
        hostname = in.readString();
        ipAddress = in.readString();
        playroomId = in.readString();
        port = in.readInt();
        packageName = in.readString();
        // A written 0, or any int no State constant holds, comes back as a null state.
        state = State.from(in.readInt());
        // singleSession was written as 1 or 0, so any non-zero value reads as true.
        singleSession = in.readInt() != 0;
        clientId = in.readString();
        itemVersion = in.readString();
        lobbyId = in.readString();
    }

    /**
     * Leaves every reference field null, port 0 and singleSession false; Gson can fill an instance
     * built this way.
     */
    public GameSession() {

    }

    public String getClientId() {
        return clientId;
    }

    /**
     * @return hostname of the client/server session
     */
    public String getHostname() {
        return hostname;
    }

    public String getId() {
        return id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Compares the same twelve fields that hashCode hashes, so equal sessions hash alike.
     * Comparing getClass() instead of using instanceof means an instance of a subclass never
     * equals a plain GameSession.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameSession that = (GameSession) o;
        return port == that.port &&
                singleSession == that.singleSession &&
                Objects.equals(id, that.id) &&
                Objects.equals(playroomId, that.playroomId) &&
                Objects.equals(itemId, that.itemId) &&
                Objects.equals(hostname, that.hostname) &&
                Objects.equals(ipAddress, that.ipAddress) &&
                Objects.equals(packageName, that.packageName) &&
                state == that.state &&
                Objects.equals(itemVersion, that.itemVersion) &&
                Objects.equals(clientId, that.clientId) &&
                Objects.equals(lobbyId, that.lobbyId);
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemVersion() {
        return itemVersion;
    }

    public String getLobbyId() {
        return lobbyId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, playroomId, itemId, hostname, ipAddress, port, packageName, state,
                itemVersion, singleSession, clientId, lobbyId);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlayroomId() {
        return playroomId;
    }

    public int getPort() {
        return port;
    }

    public State getState() {
        return state;
    }

    public boolean isSingleSession() {
        return singleSession;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @param hostname hostname of the client/server session
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSingleSession(boolean singleSession) {
        this.singleSession = singleSession;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "GameSession{" +
                "id='" + id + '\'' +
                ", playroomId='" + playroomId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", hostname='" + hostname + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", port=" + port +
                ", packageName='" + packageName + '\'' +
                ", state=" + state +
                ", itemVersion='" + itemVersion + '\'' +
                ", singleSession=" + singleSession +
                ", clientId='" + clientId + '\'' +
                ", lobbyId='" + lobbyId + '\'' +
                '}';
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemVersion(String itemVersion) {
        this.itemVersion = itemVersion;
    }

    public void setLobbyId(String lobbyId) {
        this.lobbyId = lobbyId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayroomId(String playroomId) {
        this.playroomId = playroomId;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(itemId);
        dest.writeString(hostname);
        dest.writeString(ipAddress);
        dest.writeString(playroomId);
        dest.writeInt(port);
        dest.writeString(packageName);
        // State has no null constant, so a null state is written as a literal 0, which no constant
        // uses. A RUNNING session, for example, writes 2 and reads back as RUNNING.
        dest.writeInt(state == null ? 0 : state.getIntValue());
        dest.writeInt(singleSession ? 1 : 0);
        dest.writeString(clientId);
        dest.writeString(itemVersion);
        dest.writeString(lobbyId);

    }
}
