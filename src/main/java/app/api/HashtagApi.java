/*
 * Searches hashtags by the text q, one page at a time; e.g. skip 0, limit 20 and q "race" request
 * hashtags?skip=0&limit=20&q=race, and a null q is left out.
 */
package app.api;

import app.links.model.HashtagList;
import app.result.Refreshable;
import app.result.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface HashtagApi {

	//--------------------------------------------------------------------------
	// API.
	//--------------------------------------------------------------------------

	@GET("hashtags")
	@Refreshable
	Observable<Result<HashtagList>> searchHashtags(
			@Query("skip") int skip,
			@Query("limit") int limit,
			@Query("q") String query
	);

}
