/*
 * Handles phone-number invitations. It reads the allowed country codes, and it posts a PhoneNumber
 * to prospect, request or create an invitation or to file a public invitation request.
 */
package app.api;

import app.linking.token.CampaignInfo;
import app.linking.token.Expiration;
import app.linking.token.PhoneNumber;
import app.model.CountryList;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;
import app.rx.MethodAnnotation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface InvitationApi {

	//--------------------------------------------------------------------------
	// API.
	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@GET("country-codes/whitelist")
	Observable<Result<CountryList>> getWhitelistedCountryCodes(
	);

	/**
	 * Returns CampaignInfo, while the request and create calls below return an Expiration for the
	 * same PhoneNumber body.
	 */
	@Cacheable
	@POST("invitations/prospect")
	Observable<CampaignInfo> prospectInvitation(@Body PhoneNumber phoneNumber);

	@Cacheable
	@POST("invitations/request")
	Observable<Expiration> requestInvitation(@Body PhoneNumber phoneNumber);

	@Cacheable
	@POST("public/invitation-requests")
	@MethodAnnotation
	Observable<Object> createPublicInvitationRequest(@Body PhoneNumber phoneNumber);

	@Cacheable
	@POST("invitations")
	Observable<Expiration> createInvitation(@Body PhoneNumber phoneNumber);
}
