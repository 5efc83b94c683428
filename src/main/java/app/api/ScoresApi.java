/*
 * Retrofit declarations for leaderboard scores: a single score, aggregate info and a paged score
 * list. All three are @Fetchable and @Refreshable reads that return Result wrappers.
 */
package app.api;

import app.model.ranking.RankListState;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.result.Fetchable;
import app.result.Refreshable;
import app.result.Result;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ScoresApi {
    @Fetchable
    @Refreshable
    @GET("client/scores")
    Observable<Result<RankScore>> getScores(
            @Query("item") String item,
            @Query("profile") String profile,
            @Query("competitionEvent") String competition);

    @Fetchable
    @Refreshable
    @GET("client/scores/info")
    Observable<Result<TotalCount>> getScoresInfo(
            @Query("item") String item,
            @Query("countryCode") String countryCode,
            @Query("competitionEvent") String competition
    );

    /**
     * Shares the client/scores route with getScores and adds skip, limit and friends. friends is
     * always sent, as true or false, while a null item, profile or competition string is omitted
     * from the URL.
     */
    @Fetchable
    @Refreshable
    @GET("client/scores")
    Observable<Result<RankListState>> getScoreList(
            @Query("skip") int skip,
            @Query("limit") int limit,
            @Query("item") String item,
            @Query("profile") String profile,
            @Query("competitionEvent") String competition,
            @Query("friends") boolean filterByFriends
    );
}
