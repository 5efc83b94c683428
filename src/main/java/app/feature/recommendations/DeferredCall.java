/*
 * Packages a createRoomsLoader call on a RecommendationsViewModel as a Func0, so it can be handed
 * to code that expects a no-argument factory. The constructor stores each argument in a final
 * field, and call() passes every field except the view model back in the same order.
 */
package app.feature.recommendations;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.presenter.ActivityCallbacks;
import app.presenter.BillingController2;
import app.presenter.FeatureKeys;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.PurchaseSource;
import app.signin.auth.AuthController;

import rx.functions.Func0;

/**
 * Holds the arguments so that createRoomsLoader runs only when call() is invoked, once per
 * invocation, using the values captured at construction.
 */
public final class DeferredCall implements Func0
{
	/**
	 * Receives the call; the other eleven fields become the createRoomsLoader arguments.
	 */
	public final RecommendationsViewModel source;
	public final IErrorHandler errorHandler;
	public final ShellNavigator store;
	public final ActivityCallbacks cache;
	public final FeatureKeys tracker;
	public final PurchaseSource kind;
	public final IUserDataService service;
	public final EventLogger repository;
	public final AuthController metrics;
	public final BillingController2 events;
	public final SchedulerProvider scheduler;
	/**
	 * Passed through unchanged as the last argument.
	 */
	public final boolean forceRefresh;

	/**
	 * Only stores the references, so building this object starts no loading.
	 */
	public DeferredCall(RecommendationsViewModel source, IErrorHandler errorHandler, ShellNavigator store, ActivityCallbacks cache, FeatureKeys tracker, PurchaseSource kind, IUserDataService service, EventLogger repository, AuthController metrics, BillingController2 events, SchedulerProvider scheduler, boolean forceRefresh)
	{
		this.source = source;
		this.errorHandler = errorHandler;
		this.store = store;
		this.cache = cache;
		this.tracker = tracker;
		this.kind = kind;
		this.service = service;
		this.repository = repository;
		this.metrics = metrics;
		this.events = events;
		this.scheduler = scheduler;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public Object call()
	{
		// Func0 is used raw, so the loader comes back typed as Object. No result is kept between
		// calls.
		return this.source.createRoomsLoader(this.errorHandler, this.store, this.cache, this.tracker, this.kind, this.service, this.repository, this.metrics, this.events, this.scheduler, this.forceRefresh);
	}
}
