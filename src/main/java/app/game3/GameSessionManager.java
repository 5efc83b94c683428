/*
 * Declares session joining with a callback, background preloading, and a cached lookup keyed by
 * item id and a second string. It also declares clearing or cancelling the session and lobby id,
 * and a started flag.
 */
package app.game3;

import live.hatch.data.gamesession.GameSession;

import app.game.ScreenSize;
import app.session.request.SessionConnectOptions;

import rx.Observable;
import rx.functions.Action0;
import app.rx.ResumableComponent;

public interface GameSessionManager extends ResumableComponent {
  Observable<GameSession> joinSession(SessionConnectOptions options, Action0 onStarted);
  void loadBackground(String itemId, String version);
  ScreenSize findCachedImage(String itemId, String version);
  void clearSession();
  void cancelSession(String sessionId);
  void clearLobbyId();
  boolean markStarted();
}
