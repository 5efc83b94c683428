package app.api;

import app.model.ranking.RankListState;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.result.Fetchable;
import app.result.Refreshable;
import app.result.Result;

import rx.Observable;

public interface ScoresApi {
    /**
     * Shares the client/scores path with getScoreList; the result type depends on the method,
     * RankScore here.
     */
    @Fetchable
    @Refreshable
    @u.f0.e_2("client/scores")
    Observable<Result<RankScore>> getScores(
            @u.f0.r_2("item") String item,
            @u.f0.r_2("profile") String profile,
            @u.f0.r_2("competitionEvent") String competition);

    /**
     * Narrows by countryCode where getScores narrows by profile.
     */
    @Fetchable
    @Refreshable
    @u.f0.e_2("client/scores/info")
    Observable<Result<TotalCount>> getScoresInfo(
            @u.f0.r_2("item") String item,
            @u.f0.r_2("countryCode") String countryCode,
            @u.f0.r_2("competitionEvent") String competition
    );

    /**
     * friends is a primitive boolean, so it is always sent, true or false.
     */
    @Fetchable
    @Refreshable
    @u.f0.e_2("client/scores")
    Observable<Result<RankListState>> getScoreList(
            @u.f0.r_2("skip") int skip,
            @u.f0.r_2("limit") int limit,
            @u.f0.r_2("item") String item,
            @u.f0.r_2("profile") String profile,
            @u.f0.r_2("competitionEvent") String competition,
            @u.f0.r_2("friends") boolean filterByFriends
    );
}
