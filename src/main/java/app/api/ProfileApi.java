/*
 * Declares the Retrofit endpoints for the signed-in user's profile under profiles/my, other users'
 * profiles by id, the my-games list and avatar pages. Edits to the user's own profile cover
 * update, delete, deactivate, ping, avatar and background image. Reads return
 * Observable<Result<...>> and writes return Object.
 */
package app.api;

import app.catalog.model.RecentItems;
import app.linking.token.ContentReferenceList;
import app.linking.token.LinkingToken;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.model.Avatar;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProfileApi {
	
	//--------------------------------------------------------------------------
	// Methods
	//--------------------------------------------------------------------------
	
	@Updatable
	@Refreshable
	@Stale
	@GET("profiles/my")
	Observable<Result<OwnProfile>> getMyProfile();
	
	@Cacheable
	@PUT("profiles/my")
	Observable<Object> updateMyProfile(@Body OwnProfile profile);
	
	@Updatable
	@Refreshable
	@Stale
	@GET("profiles/{id}")
	Observable<Result<UserProfile>> getProfile(@Path("id") String id);
	
	/**
	 * Removes with DELETE from the same lists/my-games/items/{id} path that addMyGameListItem adds
	 * to with PUT, and neither sends a body.
	 */
	@Cacheable
	@DELETE("lists/my-games/items/{id}")
	Observable<Object> deleteMyGameListItem(@Path("id") String id);
	
	@Cacheable
	@DELETE("profiles/my/background-image")
	Observable<Object> deleteMyBackgroundImage();
	
	/**
	 * DELETE removes profiles/my, while deactivateMyProfile posts to its own deactivate path.
	 */
	@Cacheable
	@DELETE("profiles/my")
	Observable<Object> deleteMyProfile();

	@Cacheable
	@POST("profiles/my/deactivate")
	Observable<Object> deactivateMyProfile();

	@Cacheable
	@Multipart
	@POST("profiles/my/background-image")
	Observable<Object> uploadMyBackgroundImage(@Part MultipartBody.Part image);
	
	@Cacheable
	@DELETE("profiles/my/avatar")
	Observable<Object> deleteMyAvatar();
	
	/**
	 * Sets the avatar from an Avatar body and uploads no file, unlike the deprecated
	 * uploadMyAvatar.
	 */
	@Cacheable
	@POST("profiles/my/set-avatar")
	Observable<Object> setMyAvatar(@Body Avatar editAvatar);
	
	@Cacheable
	@PUT("lists/my-games/items/{id}")
	Observable<Object> addMyGameListItem(@Path("id") String id);
	
	@Refreshable
	@GET("profiles/{id}/link-token")
	Observable<Result<LinkingToken>> getProfileLinkToken(@Path("id") String id);
	/**
	 * Pings the own profile.
	 */
	@Cacheable
	@POST("profiles/my/ping")
	Observable<Object> pingProfile();

	@Refreshable
	@Stale
	@GET("avatars")
	Observable<Result<ContentReferenceList>> getAvatarsPage(
			@Query("skip") int skip,
			@Query("limit") int limit
	);

	@Deprecated
	@Cacheable
	@Multipart
	@POST("profiles/my/avatar")
	Observable<Object> uploadMyAvatar(@Part MultipartBody.Part avatar);

	@Refreshable
	@Stale
	@GET("lists/my-games")
	Observable<Result<RecentItems>> getMyGamesList();
}
