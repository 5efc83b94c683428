/*
 * Leaderboard view model for the game menu: it forwards its dependencies to
 * BaseLeaderboardViewModel with the fixed context "GAME_MENU" and keeps the navigator so that
 * opening the leaderboard leads to the friends hub.
 */
package app.game.viewmodel;

import live.hatch.service.IErrorHandler;

import app.leaderboard.BaseLeaderboardViewModel;
import app.presenter.ContentNavigator;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.UserSearchSource;
import app.rx.GameEvent;

public class GameMenuLeaderboardViewModel extends BaseLeaderboardViewModel {

    public final ContentNavigator gameController;

    public GameMenuLeaderboardViewModel(IErrorHandler errorHandler,
                               UserSearchSource searchSource,
                               ContentRepository userDataService,
                               ContentNavigator analytics,
                               EventLogger logger,
                               SchedulerProvider schedulerProvider,
                               String itemId,
                               GameEvent competition) {
        // The superclass takes the logger before the navigator, the reverse of this constructor's
        // parameter order, so keep the swap in step when editing either signature.
        super(errorHandler, searchSource, userDataService, logger, analytics, schedulerProvider, itemId, competition, "GAME_MENU");
        this.gameController = analytics;
    }

    @Override
    public void openLeaderboard() {
        // Opening the leaderboard only asks the navigator for the friends hub, passing true and a
        // null second argument.
        this.gameController.showFriendsHub(true, null);
    }
}
