/*
 * Retrofit client for account sign-in. It has an OTP GET, a callback POST that exchanges an
 * OAuthRequest for refresh-token credentials, and a refresh POST that renews them.
 */
package app.api;

import app.result.Cacheable;
import app.auth.OAuthRequest;
import app.auth.RefreshTokenAuthenticationResponse;
import app.auth.RefreshTokenAuthenticationRequest;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DAccountAuthService {

    /**
     * encoded = true makes Retrofit insert the otp into the query string unchanged, so callers
     * must pass a value that is already URL-encoded.
     */
    @Cacheable
    @GET("auth/daccount")
    Observable<Response<Object>> loginWithOtp(@Query(value = "authotp", encoded = true) String otp);

    @Cacheable
    @POST("auth/daccount/callback")
    Observable<RefreshTokenAuthenticationResponse> authDaccountCallback(@Body OAuthRequest oAuthRequest);

    @Cacheable
    @POST("auth/refresh")
    Observable<RefreshTokenAuthenticationResponse> refreshAuth(@Body RefreshTokenAuthenticationRequest refreshTokenRequest);
}
