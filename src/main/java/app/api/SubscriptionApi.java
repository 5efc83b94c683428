/*
 * Lists available subscriptions and confirms purchases with the server through one POST per
 * billing store, each sending a Purchase and getting back a PurchaseConfirmation. It also cancels
 * the subscription and sends external pricing for a Product.
 */
package app.api;

import java.util.List;

import app.billing.AvailableSubscription;
import app.billing.Product;
import app.billing.Purchase;
import app.billing.PurchaseConfirmation;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;
import app.result.Stale;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

public interface SubscriptionApi {

	//--------------------------------------------------------------------------
	// API.
	//--------------------------------------------------------------------------

	@Stale
	@Refreshable
	@GET("client/subscriptions/available")
	Observable<Result<List<AvailableSubscription>>> getAvailableSubscriptions();

	/**
	 * The six subscribe methods differ only in the last path segment naming the store, so adding a
	 * store means adding one more method of this shape.
	 */
	@Cacheable
	@POST("client/subscriptions/google")
	Observable<PurchaseConfirmation> subscribeGoogle(@Body Purchase purchase);

	@Cacheable
	@POST("client/subscriptions/sprint")
	Observable<PurchaseConfirmation> subscribeSprint(@Body Purchase purchase);

	@Cacheable
	@POST("client/subscriptions/vodafone")
	Observable<PurchaseConfirmation> subscribeVodafone(@Body Purchase purchase);

	@Cacheable
	@POST("client/subscriptions/amazon")
	Observable<PurchaseConfirmation> subscribeAmazon(@Body Purchase purchase);

	@Cacheable
	@POST("client/subscriptions/samsung")
	Observable<PurchaseConfirmation> subscribeSamsung(@Body Purchase purchase);

	@Cacheable
	@POST("client/subscriptions/verizon")
	Observable<PurchaseConfirmation> subscribeVerizon(@Body Purchase purchase);

	/**
	 * Cancel posts no body, so nothing in this call names the subscription.
	 */
	@Cacheable
	@POST("client/subscriptions/cancel")
	Observable<Object> cancelSubscription();

	@Cacheable
	@PUT("client/subscriptions/external-pricing")
	Observable<Object> updateExternalPricing(@Body Product product);
}
