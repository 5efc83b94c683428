/*
 * Retrofit client that mirrors account sign-in against the daccount-dev endpoints. It covers OTP
 * login, the callback exchange for refresh-token credentials, and token refresh.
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

public interface DAccountDevAuthService {
    /**
     * The otp is sent without Retrofit URL-encoding, so it must arrive already encoded.
     */
    @Cacheable
    @GET("auth/daccount-dev")
    Observable<Response<Object>> devLoginWithOtp(@Query(value = "authotp", encoded = true) String otp);

    @Cacheable
    @POST("auth/daccount-dev/callback")
    Observable<RefreshTokenAuthenticationResponse> devDaccountCallback(@Body OAuthRequest oAuthRequest);

    /**
     * Unlike the two calls above, refresh posts to the same auth/refresh path that the non-dev
     * client uses.
     */
    @Cacheable
    @POST("auth/refresh")
    Observable<RefreshTokenAuthenticationResponse> refreshDevAuth(@Body RefreshTokenAuthenticationRequest refreshTokenRequest);
}
