/*
 * Fetches one page of avatar content references, with skip as the offset and limit as the page
 * size; e.g. skip 40 and limit 20 request avatars?skip=40&limit=20.
 */
package app.api;

import app.linking.token.ContentReferenceList;
import app.result.Refreshable;
import app.result.Result;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AvatarApi {

	//--------------------------------------------------------------------------
	// API.
	//--------------------------------------------------------------------------

	@Refreshable
	@GET("avatars")
	Observable<Result<ContentReferenceList>> getAvatars(
			@Query("skip") int skip,
			@Query("limit") int limit
	);

}
