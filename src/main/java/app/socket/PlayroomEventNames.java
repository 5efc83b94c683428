/*
 * Event name strings for playroom connection and removal, game-session create, update and remove,
 * player join, leave, connect, merge and heartbeat, and input. The constants from CLOSE_GAME
 * onward cover closing the game and its loading stages.
 */
package app.socket;

public interface PlayroomEventNames {

  String PLAYROOM_CONNECTED = "playroom:connected";
  String PLAYROOM_REMOVED = "playroom:removed";
  String GAME_SESSION_CREATED = "playroom:game-session:created";
  String GAME_SESSION_UPDATED = "playroom:game-session:updated";
  String GAME_SESSION_REMOVED = "playroom:game-session:removed";
  String PLAYER_JOINED = "playroom:player:joined";
  String PLAYER_LEFT = "playroom:player:left";
  String PLAYER_CONNECTED = "playroom:player:connected";
  String PLAYER_MERGED = "playroom:player:merged";
  String PLAYROOM_INPUT = "playroom:input";
  String PLAYER_HEARTBEAT = "playroom:player:heartbeat";
  /**
   * Unlike the names above, these carry no playroom prefix.
   */
  String CLOSE_GAME = "close-game";
  String GAME_LOADING = "game-loading";
  String GAME_LOADING_SHOW_PRESTART = "game-loading-show-prestart";
  String GAME_LOADING_SKIP = "game-loading-skip";
  String GAME_LOADING_COMPLETED = "game-loading-completed";
}
