/*
 * Describes one game launch as an immutable value that Android can pass between components as a
 * Parcelable. The main constructor takes every field; withClientId and withLobbyId build a copy
 * with one field replaced, and toSessionConfig hands a subset of fields to SessionConnectOptions.
 * writeToParcel and the Parcel constructor share one fixed layout headed by PARCEL_VERSION, and a
 * parcel stamped with any other number yields a default-filled instance rather than an error.
 * equals, hashCode, toString and the parcel layout all cover the same sixteen fields.
 */
package app.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import live.hatch.data.Orientation;
import live.hatch.data.gamesession.PlayerMode;

import app.multiplayer.group.GameModeReference;
import app.rx.GameEvent;
import app.session.request.SessionConnectOptions;

public class OngoingGame implements Parcelable {
    /**
     * Written as the first int of every parcel and compared for exact equality on read, so a
     * parcel stamped 11 or 13 is treated the same way: none of its fields are read, and the result
     * has name null, orientation LANDSCAPE and maxPlayerCount 0.
     */
    public static final int PARCEL_VERSION = 12;

    public final String name;
    public final Orientation orientation;
    /**
     * A null value is written to the parcel as Orientation.NULL_INT_VALUE and turned back into
     * null by Orientation.fromNullable.
     */
    @Nullable
    public final Orientation videoOrientation;

    @Nullable
    public final String clientId;
    public final String gameId;
    @NonNull
    public final GameModeReference gameMode;
    public final boolean useNativeBackButton;

    @Nullable
    public final String lobbyId;
    @Nullable
    public final String groupId;
    public final boolean progressSupported;
    @Nullable
    public final String controllerUserId;
    @Nullable
    public final GameEvent gameEvent;
    @Nullable
    public final String stageDeviceGroupCode;
    @NonNull
    public final PlayerMode playerMode;
    public final int maxPlayerCount;

    public final boolean enableMSAA;


    /**
     * The parameter order differs from both the field order and the parcel order: playerMode comes
     * seventh, and lobbyId and groupId come just before maxPlayerCount. The copy methods below
     * follow this order. The NonNull marks are not checked here; a null orientation or playerMode
     * only fails later, with a NullPointerException when writeToParcel calls getIntValue on it.
     */
    public OngoingGame(String name,
                       @NonNull Orientation orientation,
                       @Nullable Orientation videoOrientation,
                       @Nullable String clientId,
                       String gameId,
                       @NonNull GameModeReference gameMode,
                       @NonNull PlayerMode playerMode,
                       boolean useNativeBackButton,
                       boolean progressSupported,
                       @Nullable String controllerUserId,
                       @Nullable GameEvent gameEvent,
                       @Nullable String stageDeviceGroupCode,
                       @Nullable String lobbyId,
                       @Nullable String groupId,
                       int maxPlayerCount,
                       boolean enableMSAA) {
        this.name = name;
        this.orientation = orientation;
        this.videoOrientation = videoOrientation;
        this.clientId = clientId;
        this.gameId = gameId;
        this.gameMode = gameMode;
        this.useNativeBackButton = useNativeBackButton;
        this.progressSupported = progressSupported;
        this.controllerUserId = controllerUserId;
        this.gameEvent = gameEvent;
        this.stageDeviceGroupCode = stageDeviceGroupCode;
        this.playerMode = playerMode;
        this.lobbyId = lobbyId;
        this.groupId = groupId;
        this.maxPlayerCount = maxPlayerCount;
        this.enableMSAA = enableMSAA;
    }

    /**
     * Passes six fields, mode, event, stage device group code, player mode, group and lobby, to
     * the options; orientation, ids, flags and player count are not carried over.
     */
    public SessionConnectOptions toSessionConfig() {
        return new SessionConnectOptions(
                getGameMode(),
                getGameEvent(),
                getStageDeviceGroupCode(),
                getPlayerMode(),
                getGroupId(),
                getLobbyId()
        );
    }

    /**
     * Builds a new instance with every other field read back through the getters, leaving this one
     * unchanged; a field added to the class must also be added to this call and to withLobbyId.
     */
    public OngoingGame withClientId(final String clientId) {
        return new OngoingGame(
                getName(),
                getOrientation(),
                getVideoOrientation(),
                clientId,
                getGameId(),
                getGameMode(),
                getPlayerMode(),
                isUseNativeBackButton(),
                isProgressSupported(),
                getControllerUserId(),
                getGameEvent(),
                getStageDeviceGroupCode(),
                getLobbyId(),
                getGroupId(),
                getMaxPlayerCount(),
                isEnableMSAA()
        );
    }

    /**
     * Same copy pattern as withClientId, replacing only lobbyId; passing null gives a copy with no
     * lobby.
     */
    public OngoingGame withLobbyId(final String lobbyId) {
        return new OngoingGame(
                getName(),
                getOrientation(),
                getVideoOrientation(),
                getClientId(),
                getGameId(),
                getGameMode(),
                getPlayerMode(),
                isUseNativeBackButton(),
                isProgressSupported(),
                getControllerUserId(),
                getGameEvent(),
                getStageDeviceGroupCode(),
                lobbyId,
                getGroupId(),
                getMaxPlayerCount(),
                isEnableMSAA()
        );
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    /**
     * Returns null when there is no event, otherwise the event's competition id.
     */
    public String getGameEventId() {
        return gameEvent == null ? null : gameEvent.getCompetitionId();
    }

    public String getControllerUserId() {
        return controllerUserId;
    }

    public GameEvent getGameEvent() {
        return gameEvent;
    }

    public String getGameId() {
        return gameId;
    }

    public GameModeReference getGameMode() {
        return gameMode;
    }

    /**
     * These four getters delegate to gameMode, which is declared NonNull; the Parcel fallback
     * keeps that true by setting an empty GameModeReference.
     */
    public String getGameModeKey() {
        return gameMode.getItemId();
    }

    public String getGameModeLabel() {
        return gameMode.getItemVersionId();
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    public String getGameModeSize() {
        return gameMode.getParentItemIdOrItemId();
    }

    public String getGameModeDescription() {
        return gameMode.getParentItemVersionIdOrItemVersionId();
    }

    @Nullable
    public String getLobbyId() {
        return lobbyId;
    }

    public int getMaxPlayerCount() {
        return maxPlayerCount;
    }

    public String getName() {
        return name;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    @NonNull
    public PlayerMode getPlayerMode() {
        return playerMode;
    }

    /**
     * orientation, videoOrientation and playerMode are compared with ==, so two Orientation or
     * PlayerMode values match only if they are the same instance; all other object fields go
     * through Objects.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final OngoingGame that = (OngoingGame) o;
        return
                useNativeBackButton == that.useNativeBackButton
                        && progressSupported == that.progressSupported
                        && maxPlayerCount == that.maxPlayerCount
                        && enableMSAA == that.enableMSAA
                        && Objects.equals(name, that.name)
                        && orientation == that.orientation
                        && videoOrientation == that.videoOrientation
                        && Objects.equals(clientId, that.clientId)
                        && Objects.equals(gameId, that.gameId)
                        && Objects.equals(gameMode, that.gameMode)
                        && Objects.equals(lobbyId, that.lobbyId)
                        && Objects.equals(groupId, that.groupId)
                        && Objects.equals(controllerUserId, that.controllerUserId)
                        && Objects.equals(gameEvent, that.gameEvent)
                        && Objects.equals(stageDeviceGroupCode, that.stageDeviceGroupCode)
                        && playerMode == that.playerMode;
    }

    public String getStageDeviceGroupCode() {
        return stageDeviceGroupCode;
    }

    @Nullable
    public Orientation getVideoOrientation() {
        return videoOrientation;
    }

    public boolean isEnableMSAA() {
        return enableMSAA;
    }

    public boolean isProgressSupported() {
        return progressSupported;
    }

    /**
     * Only checks for null, so an empty string still counts as a code being present.
     */
    public boolean hasStageDeviceGroupCode() {
        return this.stageDeviceGroupCode != null;
    }

    public boolean isUseNativeBackButton() {
        return useNativeBackButton;
    }

    /**
     * Hashes the same sixteen fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, orientation, videoOrientation, clientId, gameId, gameMode, useNativeBackButton, lobbyId, groupId, progressSupported, controllerUserId, gameEvent, stageDeviceGroupCode, playerMode, maxPlayerCount, enableMSAA);
    }

    @Override
    public String toString() {
        return "OngoingGame{" +
                "name='" + name + '\'' +
                ", orientation=" + orientation +
                ", videoOrientation=" + videoOrientation +
                ", clientId='" + clientId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameMode=" + gameMode +
                ", useNativeBackButton=" + useNativeBackButton +
                ", lobbyId='" + lobbyId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", progressSupported=" + progressSupported +
                ", controllerUserId='" + controllerUserId + '\'' +
                ", gameEvent=" + gameEvent +
                ", stageDeviceGroupCode='" + stageDeviceGroupCode + '\'' +
                ", playerMode=" + playerMode +
                ", maxPlayerCount=" + maxPlayerCount +
                ", enableMSAA=" + enableMSAA +
                '}';
    }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order and write widths here are the exact order and widths the Parcel constructor
     * reads; the version number is the only check, so a layout change made without a new
     * PARCEL_VERSION would have old parcels read out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Comes first so the reader can check the version before touching any field.
        dest.writeInt(PARCEL_VERSION);
        dest.writeString(name);
        dest.writeInt(orientation.getIntValue());
        dest.writeInt(videoOrientation == null ? Orientation.NULL_INT_VALUE : videoOrientation.getIntValue());
        dest.writeString(clientId);
        dest.writeString(gameId);
        // writeParcelable also records the object's class, which is why the reader passes a class
        // loader; gameEvent uses the same call and may be null.
        dest.writeParcelable(gameMode, flags);
        // Booleans are written as a full int, 1 or 0, and must be read back with readInt.
        dest.writeInt(useNativeBackButton ? 1 : 0);
        dest.writeInt(progressSupported ? 1 : 0);
        dest.writeString(controllerUserId);
        dest.writeParcelable(gameEvent, flags);
        dest.writeString(stageDeviceGroupCode);
        dest.writeInt(playerMode.getIntValue());
        dest.writeString(lobbyId);
        dest.writeString(groupId);
        dest.writeInt(maxPlayerCount);
        // Unlike the two flags above, this one is a single byte, so the matching read has to be
        // readByte at the same position.
        dest.writeByte((byte) (enableMSAA ? 1 : 0));
    }

    /**
     * Reads the version int first; on a mismatch the remaining parcel data is left unread and
     * every field gets the fixed default below.
     */
    public OngoingGame(Parcel in) {
        // Parcel written by another version: fall back to empty defaults
        if (in.readInt() != PARCEL_VERSION) {
            name = null;
            orientation = Orientation.LANDSCAPE;
            videoOrientation = null;
            clientId = null;
            gameId = null;
            // orientation, gameMode and playerMode are @NonNull, so the fallback uses LANDSCAPE
            // (as Orientation.from reads an unknown value), an empty GameModeReference and PLAYER
            // instead of null.
            gameMode = new GameModeReference();
            useNativeBackButton = false;
            progressSupported = false;
            controllerUserId = null;
            gameEvent = null;
            stageDeviceGroupCode = null;
            playerMode = PlayerMode.PLAYER;
            lobbyId = null;
            groupId = null;
            maxPlayerCount = 0;
            enableMSAA = false;
        } else {
            name = in.readString();
            // Converts the int written by getIntValue back into an Orientation.
            orientation = Orientation.from(in.readInt());
            // Pairs with the NULL_INT_VALUE written for a missing video orientation, so null
            // round-trips.
            videoOrientation = Orientation.fromNullable(in.readInt());
            clientId = in.readString();
            gameId = in.readString();
            gameMode = in.readParcelable(GameModeReference.class.getClassLoader());
            // Any nonzero int reads as true, though writeToParcel only writes 1 or 0.
            useNativeBackButton = in.readInt() != 0;
            progressSupported = in.readInt() != 0;
            controllerUserId = in.readString();
            gameEvent = in.readParcelable(GameEvent.class.getClassLoader());
            stageDeviceGroupCode = in.readString(); //nullable
            // Converts the int from PlayerMode.getIntValue back into a PlayerMode.
            playerMode = PlayerMode.from(in.readInt());
            lobbyId = in.readString();
            groupId = in.readString();
            maxPlayerCount = in.readInt();
            enableMSAA = in.readByte() != 0;
        }
    }

    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a parcel; each
     * instance goes through the versioned Parcel constructor.
     */
    public static final Parcelable.Creator<OngoingGame> CREATOR = new Parcelable.Creator<OngoingGame>() {
        @Override
        public OngoingGame createFromParcel(Parcel source) {
            return new OngoingGame(source);
        }

        @Override
        public OngoingGame[] newArray(int size) {
            return new OngoingGame[size];
        }
    };

}
