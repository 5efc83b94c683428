/*
 * Game-menu view model for multiplayer. It keeps the repository's people requests refreshing on a
 * timer and derives three streams from item details and the profile group: the modes display, the
 * player count and a multiple-variants flag. Refreshing starts in the constructor and lasts as
 * long as the inherited subscriptions. The remaining methods delegate actions to the inherited
 * games object.
 */
package app.game.viewmodel;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.game.OngoingGame;
import app.game.players.PlayerEntry;
import app.multiplayer.group.GameModesDisplay;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;

import rx.Observable;

public class MultiplayerViewModel extends GameMenuViewModel {

    public final Observable<Integer> playerCount;
    public final Observable<GameModesDisplay> stateStream;
    public final Observable<Boolean> activeStream;
    public final Observable<ItemDetails> detailsStream;

    /**
     * Seconds between people refreshes; the first refresh runs immediately through startWith.
     */
    public static final long REFRESH_PERIOD = 5L;
    public static final String TAG64 = "GameMultipVM";

    public MultiplayerViewModel(IErrorHandler errorHandler,
                                 GameViewModel repository,
                                 SchedulerProvider schedulerProvider) {
        super(errorHandler, repository);
        startRefreshing(repository);
        detailsStream = repository.observeItemDetails()
                .observeOn(schedulerProvider.getMainScheduler());

        // Recomputed whenever the details or the profile group change. The third argument is true
        // only for a non-null group with more than one participant: 2 participants give true,
        // while 1 participant or no group gives false.
        stateStream = Observable.combineLatest(detailsStream, repository.observeProfileGroup(), (details, profileGroup) -> {
            return new GameModesDisplay(details, details.getMultiModeItems(), profileGroup != null && profileGroup.getParticipantCount() > 1);
        });
        // A missing group counts as 0 players.
        playerCount = repository.observeProfileGroup().map(group -> group == null ? 0 : group.getMemberCount());
        // Unlike detailsStream, this stream is not moved to the main scheduler.
        activeStream = repository.observeItemDetails().map(details -> details.hasMultipleVariants());
    }

    // Reloads the people list right away and then every REFRESH_PERIOD seconds; errors are logged and swallowed.
    private void startRefreshing(GameViewModel repository) {
        Observable<Object> refreshTimerStream = Observable.interval(REFRESH_PERIOD, TimeUnit.SECONDS)
                .startWith(0L)
                .switchMap(aLong -> repository.observeRequests()
                        .map(people -> RxUtils.NO_VALUE)
                        .onErrorReturn(e -> {
                            Log.e(TAG64, "People refresh error", e);
                            return RxUtils.NO_VALUE;
                        }));
        // The subscription exists only for its side effect, so its results are ignored.
        subscriptions.attachObservable(refreshTimerStream, RxUtils.<Object>noopAction1());
    }

    public Observable<Integer> getPlayerCount() {
        return playerCount;
    }

    public Observable<GameModesDisplay> getStateStream() {
        return stateStream;
    }

    public OngoingGame getCurrentGame() {
        return games.getCurrentGame();
    }

    public void selectOption(PlayerEntry selected) {
        games.addPlayer(selected);
    }

    public Observable<Boolean> getActiveStream() {
        return activeStream;
    }

    public void trackEvent(String action, Map<String, String> properties) {
        games.logEvent(action, properties);
    }

    public void sendMessage(String text) {
        games.acceptClient(text);
    }
}
