/*
 * User and game search plus profile lookups. Every method except observeUserResult takes a locale
 * String. Searches yield a Result of TotalCount, lookups a Result of RankScore or a list of
 * RankScore, and observeUserResult returns a PartialList of RankScore directly.
 */
package app.presenter;

import java.util.List;

import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.paging.PartialList;
import app.result.Result;

import rx.Observable;

public interface UserSearchSource {
    Observable<Result<TotalCount>> searchUsers(String query, String locale, String id);

    Observable<Result<TotalCount>> searchGames(String query, String locale, String id);

    /**
     * ids is a List, so this fetches several profiles in one call, with the trailing boolean named
     * add.
     */
    Observable<Result<List<RankScore>>> fetchUsersByIds(List<String> ids, String locale, String type, boolean add);

    Observable<Result<RankScore>> fetchUserProfile(String id, String locale, String type);

    Observable<Result<RankScore>> fetchGameItem(String id, String locale);

    Observable<Result<RankScore>> fetchFriendStatus(String inputId, String locale, String type);

    /**
     * Takes no locale, unlike the other methods, and returns a PartialList rather than an
     * Observable.
     */
    PartialList<RankScore> observeUserResult(String id, String erId, boolean add, String type);
}
