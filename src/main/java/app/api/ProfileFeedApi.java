/*
 * Declares one cursor-paged read of a profile's feed.
 */
package app.api;

import q.a.i3.profilefeed.ProfileFeedRecord;

import app.result.Refreshable;
import app.result.Result;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProfileFeedApi {
    /**
     * Paging uses a cursor rather than a skip offset; a null cursor leaves the parameter out of
     * the URL.
     */
    @Refreshable
    @GET("profiles/{profileId}/feed")
    Observable<Result<ProfileFeedRecord>> getProfileFeed(
            @Path("profileId") String profileId,
            @Query("cursor") String cursor,
            @Query("limit") int limit);
}
