/*
 * Leaderboard contract that combines user search, result listening and resume handling. It resets
 * a user rank, clears an item rank and submits a score, each keyed by id and day strings.
 */
package app.presenter;

import rx.Observable;
import app.rx.ResumableComponent;

public interface LeaderboardRepository extends UserSearchSource, ResultListener, ResumableComponent {
    Observable<?> resetUserRank(String id, String day);

    Observable<?> clearItemRank(String id, String day);

    Observable<?> submitScore(String id, String day, String time);
}
