/*
 * Chooses which billing controller serves premium subscriptions and passes its purchases to the
 * subscription backend. The constructor builds the API proxy and a stream that, while the activity
 * gateway reports ready, sends the current controller's product details to the backend. start()
 * combines profile, checkout options and available subscriptions; handlePlatformSwitch then picks
 * a controller, and setBillingService publishes it and syncs its purchase. purchase() checks the
 * profile, buys through startPurchase, and posts the result with sendPurchaseToBackend, which
 * routes by platform and reloads the user. The mutable billingService field is shared by all these
 * paths, so each entry point checks it for null first.
 */
package live.hatch.billing.samsung;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.activity.ftu.overlay.InfoOverlayDialog;
import live.hatch.activity.premium.PremiumPurchaseActivity;
import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.billing.BillingPlatformType;
import live.hatch.data.billing.SubscriptionPlatformType;
import live.hatch.exceptions.SubscriptionAlreadyBoundException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import org.apache.commons.lang3.tuple.Triple;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.api.SubscriptionApi;
import app.billing.AvailableSubscription;
import app.billing.BillingPlatform;
import app.billing.Purchase;
import app.billing.PurchaseConfirmation;
import app.config.AppConfigs;
import app.linking.token.OwnProfile;
import app.result.Result;
import app.presenter.ActivityCallbacks;
import app.presenter.ActivityGateway;
import app.presenter.AppConfig;
import app.presenter.BillingController;
import app.presenter.BillingController2;
import app.presenter.DataServices;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.EventLogger;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.StateObserver;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;
import app.util.DeviceInfo;
import app.util.ListUtil;
import app.util.NetworkUtil;
import app.util.RxUtils;
import shared.support.rx.util.MessageBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * Every stream this class opens is attached through the inherited delegate rather than subscribed
 * directly.
 */
public class BillingSelector extends DelegatingLifecycle implements ActivityCallbacks {

	public static final String TAG = "SelectorBillingS";
	
	/**
	 * HTTP status that marks a synced subscription as invalid, and one of the two codes
	 * isRetryableError accepts.
	 */
	public static final int BAD_REQUEST = 400;
	/**
	 * Delay between a qualifying activity resuming and the report of pendingError.
	 */
	public static final long OVERLAY_DELAY_SECONDS = 2;
	
	public static final String PREFS_NAME = "billing_store";
	public static final String UPGRADE_TRIAL_PREF_KEY = "UPGRADE_FROM_TRIAL_SHOWN";

	/**
	 * Wait before each resubscription in both retry stages of the product-details stream; those
	 * stages retry without limit.
	 */
	public static final long RETRY_DELAY_SECONDS = 10;
	
	/**
	 * Set only by sendPurchaseToBackend, during a sync that gets a 409 while the user is signed
	 * out, and cleared by onResume3. It holds at most one error, so a newer one overwrites an
	 * unreported one.
	 */
	public final AtomicReference<Throwable> pendingError = new AtomicReference<>(null);
	
	/**
	 * Current controller; it stays null until setBillingService runs and can be set back to null
	 * when createBillingService finds no Play Services.
	 */
	public BillingController billingService;
	public final ShellNavigator shellNavigator;
	public final Context context;
	public final EventLogger billingFactory;

	public final IUserDataService userDataService;

	public final AuthController configProvider;
	
	public final PurchaseSource accountService;
	
	public final DialogPresenter platformFactory;

	public final BillingController2 billingStore;

	/**
	 * Passed as the key object to the error handler when a TV cancellation fails.
	 */
	public final Object dataLock = new Object();
	public final SubscriptionApi subscriptionApi;

	public final NetworkRequestProxy<SubscriptionApi, SubscriptionApi, String> requestProxy;
	public final Object billingLock = new Object();
	public final Object subscriptionLock = new Object();
	public final FeatureKeys ftuTracker;
	public final IErrorHandler errorHandler;
	public final StateObserver purchaseSource;
	public final SchedulerProvider schedulerProvider;
	
	
	public static final long SEND_RETRY_DELAY_SECONDS = 10;
	/**
	 * Replays the latest controller, null included, to the product-details stream; null is
	 * filtered downstream.
	 */
	public final BehaviorSubject<BillingController> serviceSubject = BehaviorSubject.create();
	public final BehaviorSubject<Object> stateSubject = BehaviorSubject.create();
	
	public BillingSelector(Context context,
			DataServices data,
			ViewStateProvider providers,
			AuthController configProvider,
			AppConfig appConfig,
			IUserDataService userDataService,
			PurchaseSource accountService,
			DialogPresenter platformFactory,
			EventLogger billingFactory,
			IErrorHandler errorHandler,
			ShellNavigator shellNavigator,
			FeatureKeys ftuTracker,
			BillingController2 billingStore,
			ActivityGateway activityGateway,
			StateObserver purchaseSource,
			SchedulerProvider schedulerProvider) {
		this.context = context;
		this.configProvider = configProvider;
		this.userDataService = userDataService;
		this.accountService = accountService;
		this.platformFactory = platformFactory;
		this.billingFactory = billingFactory;
		
		this.errorHandler = errorHandler;
		
		this.shellNavigator = shellNavigator;
		
		this.ftuTracker = ftuTracker;
		this.purchaseSource = purchaseSource;
		this.schedulerProvider = schedulerProvider;
		
		this.billingStore = billingStore;
		
		// getSubscriptionStatus goes through withNormalRefresh on this proxy, while the other
		// backend calls use the raw proxy interface built from it.
		this.requestProxy = new NetworkRequestProxy<>(SubscriptionApi.class, SubscriptionApi.class, configProvider.observeTokens(), data, providers, configProvider, appConfig.getBillingEndpoint());
		this.subscriptionApi = requestProxy.getProxy();
		
		// Sends the product details of the active service while the app is ready
		delegate.attachObservable(activityGateway.observeReady()
				.switchMap(resume -> {
					// Switching to never() drops the serviceSubject subscription, so nothing
					// downstream runs until the gateway reports ready again.
					if (resume) {
						return serviceSubject;
					} else {
						return Observable.never();
					}
				})
				.filter(service -> {
					return service != null;
				})
				.switchMap(service -> {
					// A newly published controller replaces the previous one's active-subscription
					// stream.
					return service.getActiveSubscription();
				})
				.filter(product -> product != null)
				.doOnNext(product -> {
					String message = "Product details: " + product;
				})
				.retryWhen(errors -> {
					return errors.flatMap(err -> {
						Log.e(TAG, "Subscription details retrieval error", err);
						return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io());
					});
				})
				.distinctUntilChanged()
				.doOnNext(product -> {
					String message = "Send product details: " + product;
				})
				.switchMap(product -> subscriptionApi.updateExternalPricing(product)
							.retryWhen(errors -> {
								return errors.flatMap(err -> {
									Log.e(TAG, "Subscription details sending error", err);
									return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io());
								});
							}))
				.doOnNext(v -> {
					String message = "Product details sent: " + v;
				}), RxUtils.noopAction1());
	}
	
	/**
	 * Static accessors used by the anonymous subscriber in cancelSubscriptions to reach this
	 * instance's fields.
	 */
	public static Object getDataLock(BillingSelector selector) {
		return selector.dataLock;
	}
	
	public static IErrorHandler getErrorHandler(BillingSelector selector) {
		return selector.errorHandler;
	}
	
	public static Context getContext(BillingSelector selector) {
		return selector.context;
	}
	
	@Override
	public void cancelSubscriptions(Activity activity) {
		if (DeviceInfo.isTv(context)) {
			// Created at call time so the error report carries the caller's stack rather than the
			// async one.
			final Exception trace = new Exception("from here");
			Observable<?> call = observeProfileSync();
			delegate.attachObservableSubscriber(call.take(1).observeOn(schedulerProvider.getMainScheduler()), new Subscriber<Object>() {
				
				@Override
				public void onNext(Object t) {
					Toast.makeText(getContext(BillingSelector.this), R.string.premium_profile_cancel_subscriptions_completed, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onError(Throwable err) {
					getErrorHandler(BillingSelector.this).reportError(err, trace, IErrorHandler.Severity.UI_BLOCKING, getDataLock(BillingSelector.this), () -> {
						// The retry action re-runs the whole cancellation with the same activity.
						cancelSubscriptions(activity);
					}, RxUtils.NOOP_ACTION0, false);
				}
				
				@Override
				public void onCompleted() {
					
				}
			});
			
		} else {
			
			if (billingService == null) {
				Log.e(TAG, "No billing service to purchase from");
			} else {
				delegate.attachObservableAction(userDataService.observeOwnProfile().take(1).compose(Result.getOrThrow()).subscribeOn(schedulerProvider.getMainScheduler()), state -> {
					// Example: a promotion with a count of 1 shows the popup; a promotion plus a
					// store subscription (count 2) opens the manage screen.
					if (state.hasPlatformSubscription(BillingPlatformServiceName.PROMOTION, false) && state.getSubscriptionCount() <= 1) {
						shellNavigator.showPopup(InfoOverlayDialog.newInstance(context.getString(R.string.premium_profile_manage_subscriptions), context.getString(R.string.premium_purchase_cancel_promo))
								.setCancelAction(RxUtils.NOOP_ACTION0));
					} else {
						billingService.manageSubscription(activity);
					}
				});
			}
			
		}
	}
	
	@Override
	public void start() {
		// combineLatest waits until all three sources have produced a data value. Loading or error
		// results and repeated equal values are filtered out, so only a real change re-runs the
		// platform switch on the main scheduler.
		delegate.attachObservable(Observable.combineLatest(
				userDataService.observeOwnProfile().distinctUntilChanged().filter(Result::hasDataValue).map(Result::getData),
				accountService.observeCheckoutOptions().distinctUntilChanged().filter(Result::hasDataValue).map(Result::getData),
				observeSubscriptions().distinctUntilChanged().filter(Result::hasDataValue).map(Result::getData),
				Triple::of).observeOn(schedulerProvider.getMainScheduler()),
				triple -> handlePlatformSwitch(triple.getLeft(), triple.getMiddle(), triple.getRight()));
	}
	
	@Override
	public Observable<Purchase> getLocalPurchase() {
		// Fails instead of emitting when no controller is set, so callers such as sync report an
		// error.
		if (billingService == null) {
			return Observable.error(new IllegalStateException("no billing service"));
		} else {
			return billingService.getActivePurchase().doOnNext(new Action1<Purchase>() {

				@Override
				public void call(Purchase t) {
					String message = "Local purchase: " + t;
				}
			});
		}
	}
	
	@Override
	public Observable<Purchase> getPurchaseSignedIn() {
		return configProvider.observeErrorsText().compose(Result.getOrThrow())
				.take(1)
				.switchMap(noConfig -> {
					if (noConfig == null) {
						return Observable.just(true);
					} else {
						return userDataService.isLoggedIn().compose(Result.getOrThrow()).take(1);
					}
				})
				.switchMap(signedIn -> {
					if (signedIn) {
						return accountService.observeTrialEligible().compose(Result.getOrThrow()).take(1);
					} else {
						return Observable.just(false);
					}
				})
				.take(1)
				.doOnNext(signin -> {
					String message = "signInRequiredForSubscription: " + signin;
				})
				.switchMap(signedIn -> {
					if (signedIn) {
						return Observable.just(null);
					} else {
						return getLocalPurchase();
					}
				});
	}
	
	@Override
	public Observable<Result<List<AvailableSubscription>>> getSubscriptionStatus() {
		// Same request as observeSubscriptions, but sent through the proxy's normal-refresh
		// wrapper.
		return requestProxy.withNormalRefresh(api -> api.getAvailableSubscriptions());
	}
	
	@Override
	public Observable<Result<List<AvailableSubscription>>> observeSubscriptions() {
		return subscriptionApi.getAvailableSubscriptions();
	}

	@Override
	public Observable<?> observeProfileSync() {
		// Reloads the user with the force flag only after the cancel call emits, so the emitted
		// profile reflects the cancellation.
		return subscriptionApi.cancelSubscription().switchMap(cancel -> userDataService.loadCurrentUser(true));
	}

	@Override
	public Observable<PurchaseConfirmation> purchase(final Activity activity) {
		if (billingService == null) {
			Log.e(TAG, "No billing service to purchase from");
			return Observable.error(new Exception("no billing service available"));
		} else {
			
			// Lets the work live on the lifecycle delegate while the caller still gets exactly one
			// item or one error from the subject.
			final BehaviorSubject<Result<PurchaseConfirmation>> subject = BehaviorSubject.create();
			delegate.attachObservableSubscriber(userDataService.fetchOwnProfile().compose(Result.getOrThrow()).switchMap(state -> {
				if (state.hasPlatformSubscription(billingService.getPlatform(), false)) {
					return Observable.just(new PurchaseConfirmation(0));
				} else {
					return startPurchase(activity).doOnNext(confirmation -> {
						if (confirmation != null) {
							billingStore.setBillingService(state.isUsedFreeTrial(), billingService.getPlatform());
						}
					});
				}
			}), new Subscriber<PurchaseConfirmation>() {
				
				@Override
				public void onNext(PurchaseConfirmation v) {
					subject.onNext(new Result<>(v, true));
				}
				
				@Override
				public void onError(Throwable err) {
					String errorMessage = "Sending subscription to Brightwave backend failed " + err;
					// Errors are forwarded to the subject so the caller's stream fails too.
					subject.onError(err);
				}
				
				@Override
				public void onCompleted() {
					// Completing with no value pushes a Result wrapping null, so the caller still
					// receives one item.
					if (!subject.hasValue()) {
						subject.onNext(new Result<>(null, true));
					}
				}
			});
			
			// Only the first confirmation counts; a non-null one opens the premium welcome
			// feature.
			return subject.take(1).compose(Result.getOrThrow()).doOnNext(confirmation -> {
				if (confirmation != null) {
					ftuTracker.openFeature("ftu_welcome_premium");
				}
			});
		}
	}
	
	/**
	 * Reuses an existing store purchase when getPurchaseSignedIn returns one, and otherwise starts
	 * a new one. A null purchase at either step ends with a null confirmation and no backend call.
	 */
	private Observable<PurchaseConfirmation> startPurchase(Activity activity) {
		if (billingService == null) {
			Log.e(TAG, "No billing service to purchase new");
			return Observable.error(new Exception("no billing service available for new"));
		} else {
			return getPurchaseSignedIn().take(1).switchMap(purchase -> {
				if (purchase == null) {
					return fetchPlatformPurchase(activity).doOnNext(p -> {
						
					});
				} else {
					return Observable.just(purchase);
				}
			}).switchMap(purchase -> {
				if (purchase == null) {
					return Observable.just(null);
				} else {
					return purchaseOnService(activity, purchase);
				}
			});
		}
	}
	
	private Observable<Purchase> fetchPlatformPurchase(Activity activity) {
		// The buy starts only once purchaseSource emits a state; a later state emission restarts
		// it through switchMap.
		return purchaseSource.observeState().switchMap(any -> {
			return billingService.buy(activity);
		});
	}
	
	/**
	 * When posting to the backend fails, an operator controller passes the error on. For other
	 * controllers, a 404 or 400 triggers one fresh buy and post through purchaseOnNewService, and
	 * any other error is passed on.
	 */
	private Observable<PurchaseConfirmation> purchaseOnService(Activity activity, Purchase purchase) {
		if (billingService == null) {
			Log.e(TAG, "No billing service to purchase new");
			return Observable.error(new Exception("no billing service available for new"));
		} else {
			return sendPurchaseToBackend(billingService.getPlatform(), purchase, false)
					.onErrorResumeNext(err -> {
						if (billingService != null && billingService.getPlatform().getType() == BillingPlatformType.OPERATOR) {
							return Observable.error(err);
						} else {
							if (isRetryableError(err)) {
								return purchaseOnNewService(activity);
							} else {
								return Observable.error(err);
							}
						}
					});
		}
	}
	
	/**
	 * Second attempt: buys again and posts the result. A failure here is not retried again.
	 */
	private Observable<PurchaseConfirmation> purchaseOnNewService(Activity activity) {
		if (billingService == null) {
			Log.e(TAG, "No billing service to purchase new");
			return Observable.error(new Exception("no billing service available for new"));
		} else {
			return billingService.buy(activity).switchMap(purchase -> {
				if (purchase == null) {
					return Observable.just(null);
				} else {
					return sendPurchaseToBackend(billingService.getPlatform(), purchase, false);
				}
			});
		}
	}
	
	@Override
	public void onResume3(Activity activity) {
		// checkPlayServices runs on every resume, not just the first.
		if (billingService != null) {
			billingService.checkPlayServices(activity);
		}
		
		if (pendingError.get() != null) {
			if (activity instanceof BaseActivity && !(activity instanceof PremiumPurchaseActivity)) {
				BaseActivity ba = (BaseActivity) activity;
				final Exception trace = new Exception("handled from here");
				ba.bindActionOnMain(Observable.timer(OVERLAY_DELAY_SECONDS, TimeUnit.SECONDS), new Action1<Long>() {
					
					@Override
					public void call(Long v) {
						// getAndSet clears the error inside the timer, so when several resumes
						// schedule timers, only the first reports it and the rest find null.
						Throwable err = pendingError.getAndSet(null);
						if (err == null) {
							
						} else {
							ba.getErrorHandlerOrApp().reportError(err, trace, IErrorHandler.Severity.UI_BLOCKING, pendingError, null, null, false);
						}
					}
				});
			}
		}
	}
	
	@Override
	public void setBillingService(BillingController service) {
		// Assigned before the sync so synchronizeSubscription and the stream it builds see the new
		// controller.
		this.billingService = service;
		
		// A null controller skips setup and sync but is still published on serviceSubject.
		if (service != null) {
			if (!service.isSetupDone()) {
				service.setup();
			}
			synchronizeSubscription();
		}
		
		this.serviceSubject.onNext(service);
	}
	
	private void handlePlatformSwitch(OwnProfile profile, AppConfigs featureSupport, List<AvailableSubscription> available) {
		// Priority: a Verizon offer in the available list, then a Google offer, then the profile's
		// first operator platform when operator billing is supported. If no controller results, a
		// store controller is created.
		List<BillingPlatform> platforms = profile.getBillingPlatforms();
		
		if (hasPlatform(available, SubscriptionPlatformType.VERIZON)) {
			// Only an empty slot or a store controller is replaced here, so an existing operator
			// controller is kept.
			if (billingService == null || billingService.getPlatform().getType() == BillingPlatformType.STORE) {
				BillingPlatform platform = new BillingPlatform(BillingPlatformServiceName.VERIZON.name(), null);
				setBillingService(new CarrierBillingService(context, shellNavigator, platform, platformFactory));
			}
		} else if (hasPlatform(available, SubscriptionPlatformType.GOOGLE)) {
			
			// Here an operator controller or an empty slot is replaced by the store controller.
			// Example: the list offers only GOOGLE while a Verizon carrier controller is set, so
			// it is switched.
			if (billingService == null || billingService.getPlatform().getType() == BillingPlatformType.OPERATOR) {
				setBillingService(createBillingService(context));
			}
		} else {
			if (ListUtil.isNotEmpty(platforms) && featureSupport.isSupportOperatorBilling()) {
				if (billingService == null || billingService.getPlatform().getType() == BillingPlatformType.STORE) {
					// Only the profile's first platform is considered, and Verizon is skipped
					// because it is chosen only from the available list.
					BillingPlatform platform = platforms.iterator().next();
					if (platform != null) {
						if (!BillingPlatformServiceName.VERIZON.name().equalsIgnoreCase(platform.getPlatform())) {
							setBillingService(new CarrierBillingService(context, shellNavigator, platform, platformFactory));
							String message = "Switched to billing platform: " + platform;
						}
					}
				}
			}
		}
		
		// Fallback for every branch; createBillingService can still return null, leaving
		// billingService null.
		if (billingService == null) {
			setBillingService(createBillingService(context));
		}
		
		MessageBuilder.builder("Current billing service: ").append(billingService).toString();
	}
	
	private BillingController createBillingService(Context context) {
		// With debug flags on, the Samsung controller is used and Play Services are not checked.
		if (DebugFlags.isEnabled()) {
			return new SamsungBillingService(context, platformFactory, shellNavigator, accountService);
		}
		GoogleBillingService service = new GoogleBillingService(context, platformFactory, billingFactory, configProvider, accountService, schedulerProvider);
		// Returns null when Play Services are unavailable, so callers must handle a missing
		// controller.
		return !service.isPlayServicesAvailable() ? null : service;
	}
	
	private boolean hasPlatform(List<AvailableSubscription> available, SubscriptionPlatformType target) {
		// Linear scan comparing enum identity; an empty list gives false.
		for (AvailableSubscription sub : available) {
			if (sub.getPlatform() == target) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Posts any existing purchase in sync mode, then refetches the profile. On HTTP 400 the
	 * controller is released and nothing is shown to the user. Other failures get a UI-blocking
	 * report whose retry action runs the sync again. Errors end the stream, since the error action
	 * does nothing.
	 */
	private void synchronizeSubscription() {
		Exception e = new Exception("handleErrors API call");
		delegate.attachObservableAction(buildSyncObservable().doOnError(err -> {
			Log.e(TAG, "Subscription synchronization failed", err);
			
			if (NetworkUtil.hasHttpCode(err, BAD_REQUEST)) {
				Log.e(TAG, "Invalid subscription", err);
				if (billingService != null) {
					billingService.release();
				}
				return;
			}
			// A fresh key object per report, so separate sync failures are not grouped under one
			// key.
			errorHandler.reportError(err, e, IErrorHandler.Severity.UI_BLOCKING, new Object(), () -> {
				synchronizeSubscription();
			}, RxUtils.NOOP_ACTION0, true);
		}), RxUtils.noopAction1());
	}
	
	private Observable<?> buildSyncObservable() {
		if (billingService == null) {
			return Observable.error(new IllegalStateException("no billing service"));
		} else {
			// A null purchase emits NO_VALUE and sends nothing to the backend.
			return getPurchaseSignedIn().flatMap(purchase -> {
				if (purchase == null) {
					return Observable.just(RxUtils.NO_VALUE);
				} else {
					return sendPurchaseToBackend(billingService.getPlatform(), purchase, true).switchMap(v -> userDataService.fetchOwnProfile()).compose(Result.getOrThrow());
				}
			});
		}
	}
	
	public static boolean wasPurchaseAttempted(Context context) {
		// Reads a flag from the operator preferences file; it is false when never written.
		return context.getSharedPreferences("OPERATOR_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PREF_KEY_PURCHASE_ATTEMPTED", false);
	}
	
	/**
	 * On 409 outside sync, fails with SubscriptionAlreadyBoundException. During sync, it stores
	 * that exception in pendingError if the user is signed out (a failed sign-in check counts as
	 * signed out), then emits null. It then notifies the controller of the receipt, force-reloads
	 * the user, and re-emits the confirmation.
	 */
	private Observable<PurchaseConfirmation> sendPurchaseToBackend(BillingPlatformServiceName platform, Purchase purchase, final boolean sync) {
		if (billingService == null) {
			return Observable.error(new IllegalStateException("no billing service"));
		} else {
			return sendToPlatform(platform, purchase).onErrorResumeNext(err -> {
				if (NetworkUtil.hasHttpCode(err, 409)) {
					if (!sync) {
						throw Exceptions.propagate(new SubscriptionAlreadyBoundException(context.getString(R.string.premium_purchase_tied_to_other_account_error_title), context.getString(R.string.premium_purchase_tied_to_other_account_error_message), null));
					} else {
						return userDataService.isLoggedIn().take(1).compose(Result.getOrThrow()).onErrorReturn(subError -> false).map(signedIn -> {
							if (!signedIn) {
								// Kept until the next resumed activity reports it
								pendingError.set(new SubscriptionAlreadyBoundException(context.getString(R.string.premium_purchase_tied_to_other_account_error_title),
										context.getString(R.string.premium_purchase_tied_to_other_account_error_message), null));
							}
							return null;
						});
					}
				} else {
					return Observable.error(err);
				}
			}).doOnNext(confirmation -> {
				billingService.onProductLoaded(purchase.getReceiptId());
			}).doOnError(err -> {
				// For a 404 or 400 the controller is still told the receipt was handled; any other
				// error is rethrown from this callback.
				if (!isRetryableError(err)) {
					throw new RuntimeException(err);
				} else {
					billingService.onProductLoaded(purchase.getReceiptId());
				}
			}).switchMap(confirmation -> {
				// The force flag reloads the profile so the check below sees the newly posted
				// subscription; a missing one is only logged.
				Observable<OwnProfile> loadUser = userDataService.loadCurrentUser(true).compose(Result.getOrThrow());
				
				return loadUser.doOnNext(user -> {
					boolean profileSubActive = user.hasPaidSubscription();
					if (!profileSubActive) {
						Log.e(TAG, "Profile does not have subscription after sending it!");
					}
				}).map(u -> confirmation);
			});
		}
	}
	
	/**
	 * Shared by purchaseOnService, which retries these codes with a new buy, and by
	 * sendPurchaseToBackend's error handling.
	 */
	public static boolean isRetryableError(Throwable err) {
		return NetworkUtil.hasHttpCode(err, 404) || NetworkUtil.hasHttpCode(err, BAD_REQUEST);
	}
	
	/**
	 * Maps the platform name to its backend endpoint. A null purchase or missing controller fails
	 * before any call; a name with no case here, such as PROMOTION, fails with
	 * IllegalArgumentException.
	 */
	private Observable<PurchaseConfirmation> sendToPlatform(BillingPlatformServiceName platform, Purchase purchase) {
		if (purchase == null) {
			return Observable.error(new IllegalArgumentException("purchase was null"));
		} else if (billingService == null) {
			return Observable.error(new IllegalStateException("no billing service"));
		} else {
			switch (platform) {
			case AMAZON:
				return subscriptionApi.subscribeAmazon(purchase);
			case GOOGLE:
				return subscriptionApi.subscribeGoogle(purchase).doOnEach(event -> {
					String message = "Send to Google response: " + event;
				});
			case SAMSUNG:
				return subscriptionApi.subscribeSamsung(purchase);
			case SPRINT:
				return subscriptionApi.subscribeSprint(purchase);
			case VERIZON:
				return subscriptionApi.subscribeVerizon(purchase);
			case VODAFONE:
				return subscriptionApi.subscribeVodafone(purchase);
			default:
				return Observable.error(new IllegalArgumentException("Unknown billing platform: " + platform));
			}
		}
	}

}
