/*
 * Immutable Parcelable bundle of the settings used to start a game: a mode, an optional game
 * event, and a flag for checking that event's availability. The shorter constructors fill in a
 * null event and a true flag, and withMode derives a copy with another mode. equals and hashCode
 * cover all three fields. The parcel form writes them in a fixed order that the Parcel constructor
 * reads back.
 */
package app.rx;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import live.hatch.base.GameStartMode;

/**
 * Configuration options for starting a game.
 */
public class GameStartOptions implements Parcelable {
    public final GameStartMode mode;
    public final GameEvent gameEvent;
    public final boolean checkCompetitionAvailable;

    /**
     * Equivalent to new GameStartOptions(mode, null, true).
     */
    public GameStartOptions(GameStartMode mode) {
        this(mode, null);
    }

    public GameStartOptions(GameStartMode mode, GameEvent gameEvent) {
        this(mode, gameEvent, true);
    }

    /**
     * Creates a new GameStartOptions.
     * @param mode game mode
     * @param gameEvent optional game event
     * @param checkCompetitionAvailable whether to check game event availability
     */
    public GameStartOptions(GameStartMode mode, GameEvent gameEvent, boolean checkCompetitionAvailable) {
        this.mode = mode;
        this.gameEvent = gameEvent;
        this.checkCompetitionAvailable = checkCompetitionAvailable;
    }

    /**
     * ID of the game event.
     */
    public String getGameEventId() {
        // Returns null when there is no game event, and also when the event's own id is null.
        return gameEvent == null ? null : gameEvent.getCompetitionId();
    }

    /**
     * Optional game event.
     */
    public GameEvent getGameEvent() {
        return gameEvent;
    }

    /**
     * Mode to use for this game.
     */
    public GameStartMode getMode() {
        return mode;
    }

    /**
     * Whether to check the availability of the game event.
     */
    public boolean isCheckCompetitionAvailable() {
        return checkCompetitionAvailable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameStartOptions that = (GameStartOptions) o;
        // mode is compared by identity and gameEvent by its competition id through
        // GameEvent.equals. A null event equals only another null event.
        return checkCompetitionAvailable == that.checkCompetitionAvailable &&
                mode == that.mode &&
                Objects.equals(gameEvent, that.gameEvent);
    }

    /**
     * The copy keeps this instance's game event and checkCompetitionAvailable.
     */
    public GameStartOptions withMode(GameStartMode mode) {
        return new GameStartOptions(mode, gameEvent, checkCompetitionAvailable);
    }

    @Override
    public int hashCode() {

        return Objects.hash(mode, gameEvent, checkCompetitionAvailable);
    }

    @Override
    public String toString() {
        return "GameStartOptions{" +
                "mode=" + mode +
                ", gameEvent=" + gameEvent +
                ", checkCompetitionAvailable=" + checkCompetitionAvailable +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is the mode's int value, then the nested GameEvent, then one byte for the
        // flag. mode must be non-null here, since getIntValue is called on it.
        dest.writeInt(this.mode.getIntValue());
        dest.writeParcelable(this.gameEvent, flags);
        dest.writeByte(this.checkCompetitionAvailable ? (byte) 1 : (byte) 0);
    }

    public GameStartOptions(Parcel in) {
        this.mode = GameStartMode.from(in.readInt());
        // GameEvent's class loader is passed so the nested parcelable can be rebuilt, and a null
        // event written above reads back as null.
        this.gameEvent = in.readParcelable(GameEvent.class.getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written above.
        this.checkCompetitionAvailable = in.readByte() != 0;
    }

    public static final Creator<GameStartOptions> CREATOR = new Creator<GameStartOptions>() {
        @Override
        public GameStartOptions createFromParcel(Parcel source) {
            return new GameStartOptions(source);
        }

        @Override
        public GameStartOptions[] newArray(int size) {
            return new GameStartOptions[size];
        }
    };
}
