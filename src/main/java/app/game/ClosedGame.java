/*
 * Records how a game ended. It wraps the OngoingGame that was played, whether it was multiplayer,
 * an optional session id, two after-game flags, an end reason from GameEndReasons and the ids of
 * players seen during the game. All seven values are set once in the constructor and read back
 * through getters, and equals, hashCode and toString each cover all seven.
 */
package app.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.Set;

public class ClosedGame {

    public final OngoingGame ongoingGame;
    public final boolean multiplayer;
    @Nullable
    public final String sessionId;
    public final boolean showAfterGameExperience;
    public final boolean askAdditionalFeedback;
    /**
     * Marked with the source-only IntDef, so lint flags values outside END_NORMAL, END_ABORTED and
     * END_TIMEOUT, but nothing rejects them at runtime.
     */
    @GameEndReasons.GameEndReasonDef
    public final int gameEndReason;
    /**
     * The set reference is stored as passed and not copied here, so a caller that later changes
     * the set also changes what equals and hashCode see for this object.
     */
    @NonNull
    public final Set<String> seenPlayerIds;

    public ClosedGame(final OngoingGame ongoingGame,
                      final boolean multiplayer,
                      @Nullable final String sessionId,
                      final boolean showAfterGameExperience,
                      final boolean askAdditionalFeedback,
                      @GameEndReasons.GameEndReasonDef final int gameEndReason,
                      @NonNull final Set<String> seenPlayerIds) {
        this.ongoingGame = ongoingGame;
        this.multiplayer = multiplayer;
        this.sessionId = sessionId;
        this.showAfterGameExperience = showAfterGameExperience;
        this.askAdditionalFeedback = askAdditionalFeedback;
        this.gameEndReason = gameEndReason;
        this.seenPlayerIds = seenPlayerIds;
    }

    @GameEndReasons.GameEndReasonDef
    public int getGameEndReason() {
        return gameEndReason;
    }

    public OngoingGame getOngoingGame() {
        return ongoingGame;
    }

    @NonNull
    public Set<String> getSeenPlayerIds() {
        return seenPlayerIds;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public boolean isAskAdditionalFeedback() {
        return askAdditionalFeedback;
    }

    public boolean isMultiplayer() {
        return multiplayer;
    }

    public boolean isShowAfterGameExperience() {
        return showAfterGameExperience;
    }

    /**
     * Primitive fields are compared first; the nullable sessionId and the object fields go through
     * Objects.equals, so two games with null session ids still match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ClosedGame that = (ClosedGame) o;
        return
                multiplayer == that.multiplayer
                        && showAfterGameExperience == that.showAfterGameExperience
                        && askAdditionalFeedback == that.askAdditionalFeedback
                        && gameEndReason == that.gameEndReason
                        && Objects.equals(ongoingGame, that.ongoingGame)
                        && Objects.equals(sessionId, that.sessionId)
                        && Objects.equals(seenPlayerIds, that.seenPlayerIds);
    }

    /**
     * Hashes the same seven fields that equals compares, so equal games give equal hashes; any
     * field added to one method must go into the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ongoingGame, multiplayer, sessionId, showAfterGameExperience, askAdditionalFeedback, gameEndReason, seenPlayerIds);
    }

    @Override
    public String toString() {
        return "ClosedGame{" +
                "ongoingGame=" + ongoingGame +
                ", multiplayer=" + multiplayer +
                ", sessionId='" + sessionId + '\'' +
                ", showAfterGameExperience=" + showAfterGameExperience +
                ", askAdditionalFeedback=" + askAdditionalFeedback +
                ", gameEndReason=" + gameEndReason +
                ", seenPlayerIds=" + seenPlayerIds +
                '}';
    }
}
