/*
 * Immutable lobby-join request that adds item, item version, competition event, device group,
 * player mode, tracking context, profile group, lobby and skip-lobby ids to the inherited network
 * and device fields. Several Java names differ from their JSON keys, so the annotations, not the
 * field names, decide what is sent. equals, hashCode and toString cover only the fields declared
 * in this class.
 */
package app.session.request;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.DeviceType;
import live.hatch.data.gamesession.PlayerMode;

public class JoinLobbyWithItemRequest extends JoinGameRequest {

    /**
     * Sent as "itemId" and "itemVersionId", and the competition fields as "competitionEvent" and
     * "competitionEventDeviceGroup"; renaming a field here does not change the wire key.
     */
    @SerializedName("itemId") public final String gameModeId;
    @SerializedName("itemVersionId") public final String gameModeVersionId;
    @SerializedName("competitionEvent") public final String competitionId;
    @SerializedName("competitionEventDeviceGroup") public final String competitionDeviceGroupCode;
    @SerializedName("playerMode") public final PlayerMode playerMode;

    /**
     * startTrackingContext is sent as "context" and groupId as "profileGroupId".
     */
    @SerializedName("context") public final String startTrackingContext;
    @SerializedName("profileGroupId") public final String groupId;
    @SerializedName("lobbyId") public final String lobbyId;
    @SerializedName("skipLobbyId") public final String skipLobbyId;

    /**
     * @param gameModeId                  GameMode id
     * @param gameModeVersionId           GameMode version id
     * @param competitionId               Competition id
     * @param competitionDeviceGroupCode  The device group designation.
     * @param playerMode The mode to play in.
     * @param startTrackingContext Context for tracking events
     * @param networkType The type of network in use
     * @param networkSubType The sub-type of the network
     * @param glowVersion the glow version
     * @param deviceType The device type
     */
    public JoinLobbyWithItemRequest(
            String gameModeId,
            String gameModeVersionId,
            String competitionId,
            String competitionDeviceGroupCode,
            PlayerMode playerMode,
            String startTrackingContext,
            String networkType,
            String networkSubType,
            String glowVersion,
            DeviceType deviceType,
            String groupId,
            String lobbyId,
            String skipLobbyId) {
        // Goes through the four-argument parent constructor, so playroomId is always null for this
        // request type.
        super(networkType, networkSubType, glowVersion, deviceType);
        this.gameModeId = gameModeId;
        this.gameModeVersionId = gameModeVersionId;
        this.competitionId = competitionId;
        this.competitionDeviceGroupCode = competitionDeviceGroupCode;
        this.playerMode = playerMode;
        this.startTrackingContext = startTrackingContext;
        this.groupId = groupId;
        this.lobbyId = lobbyId;
        this.skipLobbyId = skipLobbyId;
    }

    public String getCompetitionDeviceGroupCode() {
        return competitionDeviceGroupCode;
    }

    /**
     * Only the nine fields declared here are compared. Network type, sub-type, glow version and
     * device type from JoinGameRequest are not, so two requests that differ only in those are
     * equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class check, so a subclass instance never compares equal.
        if (o == null || JoinLobbyWithItemRequest.class != o.getClass()) return false;
        JoinLobbyWithItemRequest that = (JoinLobbyWithItemRequest) o;
        return Objects.equals(gameModeId, that.gameModeId) &&
                Objects.equals(gameModeVersionId, that.gameModeVersionId) &&
                Objects.equals(competitionId, that.competitionId) &&
                Objects.equals(competitionDeviceGroupCode, that.competitionDeviceGroupCode) &&
                Objects.equals(startTrackingContext, that.startTrackingContext) &&
                playerMode == that.playerMode &&
                Objects.equals(groupId, that.groupId) &&
                Objects.equals(lobbyId, that.lobbyId) &&
                Objects.equals(skipLobbyId, that.skipLobbyId);
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getGameModeId() {
        return gameModeId;
    }

    public String getGameModeVersionId() {
        return gameModeVersionId;
    }

    /**
     * Hashes the same nine fields that equals compares, keeping the two consistent.
     */
    @Override public int hashCode() {
        return Objects.hash(
                gameModeId,
                gameModeVersionId,
                competitionId,
                competitionDeviceGroupCode,
                startTrackingContext,
                playerMode,
                groupId,
                lobbyId,
                skipLobbyId);
    }

    public String getGroupId() {
        return groupId;
    }

    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    public String getStartTrackingContext() {
        return startTrackingContext;
    }

    /**
     * Prints only this class's fields; the inherited network and device values do not appear.
     */
    @Override public String toString() {
        return "JoinLobbyWithItemRequest{" +
                "gameModeId='" + gameModeId + '\'' +
                ", gameModeVersionId='" + gameModeVersionId + '\'' +
                ", competitionId='" + competitionId + '\'' +
                ", competitionDeviceGroupCode='" + competitionDeviceGroupCode + '\'' +
                ", startTrackingContext='" + startTrackingContext + '\'' +
                ", playerMode=" + playerMode +
                ", groupId='" + groupId + '\'' +
                ", lobbyId='" + lobbyId + '\'' +
                ", skipLobbyId='" + skipLobbyId + '\'' +
                '}';
    }
}
