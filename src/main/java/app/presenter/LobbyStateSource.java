/*
 * Two separate Observable streams of LobbyState values, one for changes and one for state.
 */
package app.presenter;

import live.hatch.data.gamesession.LobbyState;

import rx.Observable;

public interface LobbyStateSource {
    Observable<LobbyState> observeLobbyChanges();

    Observable<LobbyState> observeLobbyState();
}
