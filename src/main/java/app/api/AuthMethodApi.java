/*
 * Lists the user's linked sign-in methods and unlinks one of them by provider, through Retrofit
 * calls that return RxJava 1 Observables.
 */
package app.api;

import live.hatch.data.authentication.Provider;

import app.auth.AuthMethods;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.result.Updatable;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface AuthMethodApi {

	//--------------------------------------------------------------------------
	// API.
	//--------------------------------------------------------------------------

	@Updatable
	@Refreshable
	@Stale
	@GET("auth/methods")
	Observable<Result<AuthMethods>> getAuthMethods();
	
	/**
	 * Retrofit turns the provider into text with its string converter, by default toString(), and
	 * URL-encodes it into the path.
	 */
	@Cacheable
	@DELETE("auth/methods/{provider}")
	Observable<Object> deleteAuthMethod(@Path("provider") Provider provider);

}
