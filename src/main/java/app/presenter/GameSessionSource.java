/*
 * Read-only streams of game sessions, the joined session and item details, each wrapped in Result.
 * HostLoadingState values come through unwrapped.
 */
package app.presenter;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.HostLoadingState;

import app.result.Result;

import rx.Observable;

public interface GameSessionSource {
    Observable<Result<GameSession>> observeGameSessions();

    Observable<Result<ItemDetails>> observeItemList();

    Observable<Result<GameSession>> observeJoinedSession();

    Observable<HostLoadingState> observeHostLoading();
}
