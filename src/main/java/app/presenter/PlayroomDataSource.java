/*
 * Read-side contract for playroom data: Result streams of game sessions, playrooms and items, plus
 * a stream of the active playroom.
 */
package app.presenter;

import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.playroom.Playroom;

import app.result.Result;

import rx.Observable;

public interface PlayroomDataSource {
    Observable<Result<GameSession>> observeGameSessions();

    Observable<Result<Playroom>> observePlayroomList();

    Observable<Result<ItemDetails>> observeItemList();

    Observable<Playroom> getActivePlayroom();
}
