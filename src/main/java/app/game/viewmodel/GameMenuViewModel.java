/*
 * Base for a game menu that lists players newest first, takes its enabled state from verification
 * and opens the contacts screen.
 */
package app.game.viewmodel;

import java.util.Collections;
import java.util.List;

import live.hatch.service.IErrorHandler;

import org.threeten.bp.jdk8.Jdk8Methods;

import app.paging.PartialList2;
import app.game.players.PlayerEntry;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public abstract class GameMenuViewModel extends BaseViewModel {

    public final GameViewModel games;

    public GameMenuViewModel(IErrorHandler errorHandler, GameViewModel games) {
        super(errorHandler);
        this.games = games;
    }

    /**
     * Sorts a copy by start epoch in descending order, because the comparison is negated: epochs
     * 100, 300, 200 become 300, 200, 100. The completeness flag is carried over.
     */
    public static PartialList2<PlayerEntry> sortNewestFirst(PartialList2<PlayerEntry> list) {
        final List<PlayerEntry> result = list.toList();
        Collections.sort(result, (o1, o2) -> -Jdk8Methods.compareLongs(o1.getStartEpoch(), o2.getStartEpoch()));
        return new PartialList2<>(result, list.isComplete());
    }

    public Observable<PartialList2<PlayerEntry>> observeGames() {
        // Errors are handled as UI-blocking, with refresh as the retry action.
        return games.observePlayers().compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh))
                .map(GameMenuViewModel::sortNewestFirst);
    }

    public void openMenu() {
        games.showContacts(true, "game-menu");
    }

    public Observable<Boolean> observeEnabled() {
        return games.observeVerified();
    }

    /**
     * Each call adds another subscription, which ignores every emitted value.
     */
    public void refresh() {
        subscriptions.attachObservable(games.observeRequests(), RxUtils.noopAction1());
    }
}
