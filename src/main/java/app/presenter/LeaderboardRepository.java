package app.presenter;

import rx.Observable;
import app.rx.ResumableComponent;

/**
 * Day and time are passed as strings, so their format must match what the implementation expects.
 */
public interface LeaderboardRepository extends UserSearchSource, ResultListener, ResumableComponent {
    Observable<?> loadLeaderboard(String id, String day);

    Observable<?> loadScores(String id, String day);

    Observable<?> loadRankings(String id, String day, String time);
}
