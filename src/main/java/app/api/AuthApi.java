/*
 * Declares the Retrofit endpoints for getting auth tokens, creating a profile and logging out,
 * each returning an RxJava 1 Observable. Both token calls post the same body to auth/token and
 * differ only in whether an Authorization header is attached.
 */
package app.api;

import app.auth.BaseAuthenticationRequest;
import app.auth.RefreshTokenAuthenticationResponse;
import app.linking.token.CreatedUserProfile;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface AuthApi {

	//--------------------------------------------------------------------------
	// Headers.
	//--------------------------------------------------------------------------

	String CAMPAIGN_HEADER = "x-hatch-campaign";
	/**
	 * Retrofit fills this header from the authHeader argument and leaves it out when that argument
	 * is null.
	 */
	String AUTHORIZATION_HEADER = "Authorization";

	//--------------------------------------------------------------------------
	// Methods.
	//--------------------------------------------------------------------------

	@POST("auth/token")
	Observable<RefreshTokenAuthenticationResponse> requestAuthToken(
			@Body BaseAuthenticationRequest messageProvider,
			@Header(AUTHORIZATION_HEADER) String authHeader
	);

	@POST("auth/token")
	Observable<RefreshTokenAuthenticationResponse> requestAuthTokenSimple(
			@Body BaseAuthenticationRequest messageProvider
	);

	@POST("profiles")
	Observable<RefreshTokenAuthenticationResponse> createProfile(@Body CreatedUserProfile createdUserProfile);

	/**
	 * Logout sends no body, so the session to end is named only by the Authorization header.
	 */
	@POST("auth/logout")
	Observable<Object> logout(@Header(AUTHORIZATION_HEADER) String authHeader);

}
