package app.presenter;

import live.hatch.data.item.ItemDetails;

import app.multiplayer.group.GameModeReference;
import app.multiplayer.group.ProfileGroup;
import app.result.Result;
import app.rx.GameStartOptions;

import rx.Observable;
import rx.Single;

/**
 * Starts store items: launches a game alone, joins or opens a group for it, or starts it from a
 * chosen mode, and reports launch progress.
 */
public interface ItemStore {

    Single<?> launchGame(ItemDetails details, ItemDetails shownItem, GameStartOptions options);

    Single<?> launchOrJoin(ItemDetails details, ItemDetails shownItem, GameStartOptions options,
                           ProfileGroup group);

    Single<?> launchFromPair(GameModeReference modeReference, GameStartOptions options);

    Observable<Result<Float>> observeProgress(ItemDetails details);

    void startGame(ItemDetails details, GameStartOptions options);
}
