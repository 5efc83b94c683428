/*
 * Immutable row model that pairs a player profile with its join status and favourite flag, plus
 * the player's active-at time in epoch seconds.
 */
package app.game.players;

import live.hatch.game.controls.JoinStatus;

import app.linking.token.UserProfile;

import org.threeten.bp.chrono.ChronoZonedDateTime;

public final class PlayerEntry {
  /**
   * Epoch seconds of the profile's active-at time, or 0 when the profile has none.
   */
  public final long startEpoch;
  public final JoinStatus status;
  public final UserProfile player;

  public final boolean favorite;

  public long getStartEpoch() {
    return this.startEpoch;
  }

  public final JoinStatus getStatus() {
    return this.status;
  }

  public final UserProfile getPlayer() {
    return this.player;
  }

  public final boolean isFavorite() {
    return this.favorite;
  }


  public PlayerEntry(UserProfile player,
                     JoinStatus status,
                     boolean isFav) {
    // The player must be non-null, because its active-at time is read here.
    ChronoZonedDateTime<?> temp = player.getActiveAt();
    this.startEpoch = temp == null ? 0 : temp.toEpochSecond();
    this.status = status;
    this.player = player;
    this.favorite = isFav;
  }
}
