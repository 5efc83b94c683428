/*
 * Contract for launching items and tracking play. It streams launch, lobby-launch and rating
 * progress as floats, and reports launch progress per item or for the current launch as Results.
 * It records last-played time, total play time and rated state per item. It also remembers the
 * last lobby left and can leave the lobby.
 */
package app.presenter;

import live.hatch.data.item.ItemDetails;

import org.threeten.bp.ZonedDateTime;

import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.result.Result;

import rx.Observable;
import rx.functions.Action0;

public interface GameLauncher extends AppComponent {

    Observable<Float> observeRatingProgress(ItemDetails itemDetails, ItemDetails parent, String eventId, GameEvent event, String source);

    Observable<Float> observeLaunch(ItemDetails itemDetails, ItemDetails parent, GameEvent event, String source);

    ZonedDateTime getLastPlayedTime(String itemId);

    /**
     * The given Action0 runs at each game start.
     */
    void setOnGameStartAction(Action0 action0);

    void setLastLeftLobbyId(String lobbyId);

    void leaveLobby();

    Observable<Float> observeLobbyLaunch(ItemDetails item, ItemDetails parent, GameEvent event, String note, String source);

    void notifyGameStart(ItemDetails details, ItemDetails parent, GameStartOptions options);

    Observable<Result<Float>> observeLaunchProgress(String itemId);

    Observable<Result<Float>> observeCurrentLaunchProgress();

    boolean isRated(ItemDetails itemDetails);

    long getTotalPlayTime(String itemId);
}
