/*
 * Leaderboard screen for a whole item, labelled FULL_LEADERBOARD in logged events. It reuses the
 * ranking logic of the base class and adds the item's leaderboard mode and a banner action.
 */
package app.leaderboard;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IErrorHandler;

import app.rx.GameEvent;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.ItemLookup;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.UserSearchSource;

import rx.Observable;

public class FullLeaderboardViewModel extends BaseLeaderboardViewModel {

    public final ShellNavigator leaderboardService;
    public final Observable<LeaderboardMode> modes;

    public FullLeaderboardViewModel(
            IErrorHandler errorHandler,
            UserSearchSource userSearch,
            ContentRepository contentRepository,
            ShellNavigator leaderboardService,
            EventLogger tracker,
            ItemLookup itemLookup,
            SchedulerProvider schedulers,
            String itemId,
            GameEvent gameEvent) {

        // The shell navigator serves both as the base class's content navigator and as this
        // class's banner target.
        super(errorHandler, userSearch, contentRepository, tracker,
                leaderboardService, schedulers, itemId, gameEvent, "FULL_LEADERBOARD");

        this.leaderboardService = leaderboardService;
        // Loads the item and maps it to its leaderboard mode or the default, with refreshItem
        // handed to the error handling as its recovery call.
        modes = itemLookup.getItem(itemId, null)
                .compose(handleErrorsForCall(null, () -> itemLookup.refreshItem(itemId, null)))
                .map(ItemDetails::getLeaderboardModeOrDefault)
                .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public void openLeaderboard() {
        leaderboardService.showBanner(true, null);
    }

    public Observable<LeaderboardMode> getModes() {
        return modes;
    }
}
