/*
 * Fetches an AccessToken for the signed-in profile from profiles/my/twilio-token, wrapped in a
 * Result.
 */
package app.api;

import app.model.AccessToken;
import app.result.Refreshable;
import app.result.Result;

import retrofit2.http.GET;

import rx.Observable;

public interface TwilioTokenApi {

	@Refreshable
	@GET("profiles/my/twilio-token")
	Observable<Result<AccessToken>> getTwilioToken();
}
