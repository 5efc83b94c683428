/*
 * Parcelable value object holding one competition id, which may be null. Equality and hashing use
 * only that id, so two instances with the same id are interchangeable in sets and maps. Parcelling
 * writes the id as a single string, and the Parcel constructor reads it back, so instances can
 * pass between Android components.
 */
package app.rx;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Identifies a game event by its competition id.
 */
public class GameEvent implements Parcelable {
    public final String competitionId;

    public GameEvent(String competitionId) {
        super();
        this.competitionId = competitionId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameEvent n = (GameEvent) o;
        return Objects.equals(competitionId, n.competitionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(competitionId);
    }

    @Override
    public String toString() {
        return "GameEvent{" +
                "competitionId='" + competitionId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read exactly what this writes, in the same order, so a field
        // added here needs a matching read there.
        dest.writeString(this.competitionId);
    }

    public GameEvent(Parcel in) {
        this.competitionId = in.readString();
    }

    public static final Creator<GameEvent> CREATOR = new Creator<GameEvent>() {
        @Override
        public GameEvent createFromParcel(Parcel source) {
            return new GameEvent(source);
        }

        @Override
        public GameEvent[] newArray(int size) {
            return new GameEvent[size];
        }
    };
}
