/*
 * Declares the leaderboard operations a competition screen calls: removing a score, opening the
 * full board, fetching a page at an offset, and getting the paged source.
 */
package app.competition2;

import app.competition.data.Competition;
import app.model.ranking.RankScore;
import app.paging.PartialList;
import app.paging.PartialList2;

import rx.Observable;

public interface CompetitionDataSource {

    void removeScore(RankScore rankScore);

    void openFullLeaderboard(Competition competition);

    Observable<PartialList2<RankScore>> getLeaderboardPage(Competition competition, int offset);

    PartialList<RankScore> getLeaderboardSource(Competition competition);

}
