/*
 * Searches user profiles, pages the user's suggested profiles, and looks up invitation states for
 * phone numbers.
 */
package app.api;

import app.linking.token.ContactStatesResponse;
import app.linking.token.MsisdnRequest;
import app.linking.token.UserProfileList;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Both paged lookups send skip, limit and a text q, which Retrofit leaves out when it is null.
 * getProfiles also sends orderByRelated; e.g. profiles?skip=0&limit=20&q=ann&orderByRelated=true.
 */
public interface ProfileSearchApi {

	/** Searches profiles. */
	@Updatable(listenUpdates = false)
	@Refreshable
	@Stale
	@GET("profiles")
	Observable<Result<UserProfileList>> getProfiles(
			@Query("skip") int skip,
			@Query("limit") int limit,
			@Query("q") String query,
			@Query("orderByRelated") boolean orderByRelated
	);
	
	/**
	 * Get suggested user profiles.
	 */
	@Updatable(listenUpdates = false)
	@Refreshable
	@Stale
	@GET("profiles/my/suggestions")
	Observable<Result<UserProfileList>> getMySuggestedProfiles(
			@Query("skip") int skip,
			@Query("limit") int limit,
			@Query("q") String query
	);
	
	/**
	 * Requests invitation info by msisdn.
	 */
	@Cacheable
	@POST("invitations/msisdn")
	Observable<Result<ContactStatesResponse>> searchInvitationsByMsisdn(@Body MsisdnRequest msisdnRequest);
}
