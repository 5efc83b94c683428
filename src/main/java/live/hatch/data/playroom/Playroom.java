/*
 * Model of a playroom with its players, state, timestamps and game session, filled by Gson from
 * the serialized keys and passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: players, id, state,
 * createdAt, updatedAt, gameSession. equals and hashCode compare every field except players.
 */
package live.hatch.data.playroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import live.hatch.data.gamesession.GameSession;

import q.a.i3.playroom.PlayroomPlayer;

public class Playroom implements Parcelable {

    /**
     * Gson maps the strings OPEN and REMOVED to these constants, but Parcels carry them by
     * ordinal, so reordering the constants changes what already-written Parcels read back as.
     */
    public enum State {
        @SerializedName("OPEN")
        OPEN,

        @SerializedName("REMOVED")
        REMOVED
    }

    @SerializedName("players")
    public List<PlayroomPlayer> players;

    @SerializedName("_id")
    public String playroomId;

    @SerializedName("state")
    public State state;

    @SerializedName("createdAt")
    public Date createdAt;

    @SerializedName("updatedAt")
    public Date updatedAt;

    @SerializedName("gameSession")
    public GameSession gameSession;

    public Playroom() {
    }

    public List<PlayroomPlayer> getPlayers() {
        return this.players;
    }

    public String getPlayroomId() {
        return this.playroomId;
    }

    public State getState() {
        return this.state;
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public GameSession getGameSession() {
        return this.gameSession;
    }

    public void setPlayers(List<PlayroomPlayer> players) {
        this.players = players;
    }

    public void setPlayroomId(String hostPlayroomId) {
        this.playroomId = hostPlayroomId;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setGameSession(GameSession gameSession) {
        this.gameSession = gameSession;
    }

    /**
     * players is left out here and in hashCode, so two playrooms that differ only in their player
     * lists are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Playroom.class != o.getClass()) return false;
        Playroom that = (Playroom) o;
        return Objects.equals(this.playroomId, that.playroomId) &&
                this.state == that.state &&
                Objects.equals(this.createdAt, that.createdAt) &&
                Objects.equals(this.updatedAt, that.updatedAt) &&
                Objects.equals(this.gameSession, that.gameSession);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.playroomId, this.state, this.createdAt, this.updatedAt, this.gameSession);
    }

    @Override
    public String toString() {
        return "Playroom{" +
                "players=" + this.players +
                ", id='" + this.playroomId + '\'' +
                ", state=" + this.state +
                ", createdAt=" + this.createdAt +
                ", updatedAt=" + this.updatedAt +
                ", gameSession=" + this.gameSession +
                '}';
    }

    //region Parcelable
    // @formatter:off
    public Playroom(Parcel in) {
        // Read order must mirror writeToParcel exactly because Parcel fields carry no names, and
        // swapping two reads would misassign every field after them.
        this.players = in.createTypedArrayList(PlayroomPlayer.CREATOR);
        this.playroomId = in.readString();
        int tmpState = in.readInt();
        // -1 marks a null state and any other value is used as an ordinal, so an ordinal beyond
        // the current constants would throw ArrayIndexOutOfBoundsException.
        this.state = tmpState == -1 ? null : Playroom.State.values()[tmpState];
        long tmpCreatedAt = in.readLong();
        // Dates travel as epoch milliseconds with -1 meaning null, so a date exactly one
        // millisecond before the epoch would come back as null.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        // The class loader of GameSession is passed so the Parcel can build the nested GameSession
        // object.
        this.gameSession = in.readParcelable(GameSession.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.players);
        dest.writeString(this.playroomId);
        // Example: OPEN is written as 0 and REMOVED as 1, while a null state is written as -1.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeParcelable(this.gameSession, flags);
    }

    public static final Creator<Playroom> CREATOR = new Creator<Playroom>() {
        @Override
        public Playroom createFromParcel(Parcel source) {
            return new Playroom(source);
        }

        @Override
        public Playroom[] newArray(int size) {
            return new Playroom[size];
        }
    };
    // @formatter:on
    //endregion
}
