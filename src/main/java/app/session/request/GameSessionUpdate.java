/*
 * Extends GameSession with minimum and maximum player counts, player and spectator lists and a
 * ready time, with JSON keys taken from the @SerializedName annotations. toLobbyState builds a
 * LobbyState: it maps the inherited state through toLobbyStatus and reduces each UserReference
 * list to its profile strings via extractIds. equals and hashCode chain to the superclass before
 * comparing or hashing the fields added here.
 */
package app.session.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;

import org.threeten.bp.ZonedDateTime;

import app.linking.token.UserReference;

public class GameSessionUpdate extends GameSession {

    @SerializedName("minPlayerCount") public int minPlayerCount = 0;

    @SerializedName("maxPlayerCount") public int maxPlayerCount = 0;

    @SerializedName("players") public List<UserReference> players;

    @SerializedName("spectators") public List<UserReference> spectators;

    public ZonedDateTime readyAt;

    /**
     * Returns null, not an empty list, when source is null, so a missing list stays missing in the
     * LobbyState. References whose getProfile() is null are skipped, so the result can be shorter
     * than the input: three references with one null profile give two ids.
     */
    private List<String> extractIds(Collection<UserReference> source) {
        if (source == null) {
            return null;
        }
        List<String> result = new ArrayList<>(source.size());
        for (UserReference userReference : source) {
            if (userReference.getProfile() != null) {
                result.add(userReference.getProfile());
            }
        }
        return result;
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public int getMinPlayerCount() { return minPlayerCount; }

    public List<UserReference> getPlayers() {
        return players;
    }

    public List<UserReference> getSpectators() {
        return spectators;
    }

    public void setMaxPlayerCount(int maxPlayerCount) {
        this.maxPlayerCount = maxPlayerCount;
    }

    public void setMinPlayerCount(int minPlayerCount) {
        this.minPlayerCount = minPlayerCount;
    }

    public void setPlayers(List<UserReference> players) {
        this.players = players;
    }

    public void setSpectators(List<UserReference> spectators) {
        this.spectators = spectators;
    }

    public LobbyState toLobbyState() {
        // A null state yields a null lobby status, not an exception, so an update without a state
        // can still be converted.
        State blockingClientState = getState();
        LobbyState.State lobbyStatus = null;
        if (blockingClientState != null) {
            lobbyStatus = blockingClientState.toLobbyStatus();
        }

        List<String> lobbyPlayers = extractIds(players);
        List<String> lobbySpectators = extractIds(spectators);

        // Arguments are positional and must follow the LobbyState constructor order. This object
        // itself is passed along, and readyAt is passed unchanged.
        return new LobbyState(lobbyStatus,
                getItemId(),
                getItemVersion(),
                getId(),
                lobbyPlayers,
                lobbySpectators,
                minPlayerCount,
                maxPlayerCount,
                this,
                readyAt
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class comparison, so an instance of a subclass never equals a
        // GameSessionUpdate.
        if (o == null || GameSessionUpdate.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GameSessionUpdate that = (GameSessionUpdate) o;
        return minPlayerCount == that.minPlayerCount &&
                maxPlayerCount == that.maxPlayerCount &&
                Objects.equals(players, that.players) &&
                Objects.equals(spectators, that.spectators) &&
                Objects.equals(readyAt, that.readyAt);
    }

    @Override
    public int hashCode() {
        // Mixes in super.hashCode() so that objects equal under the chained equals also hash the
        // same.
        return Objects.hash(super.hashCode(), minPlayerCount, maxPlayerCount, players, spectators, readyAt);
    }

    @Override
    public String toString() {
        return "GameSessionUpdate{" +
                "minPlayerCount=" + minPlayerCount +
                ", maxPlayerCount=" + maxPlayerCount +
                ", players=" + players +
                ", spectators=" + spectators +
                ", readyAt=" + readyAt +
                '}';
    }
}
