/*
 * Abstract first-time step that signs a user in by phone number. verifyAndSubscribe runs
 * startVerification. That records the number and method for retries, asks the view model to send a
 * code, and returns a VALIDATING, then VALIDATED or ERROR, state stream for onValidationResult.
 * subscribeToVerification runs the same login through verification. It then loads purchase
 * bundles, subscription options and user data, one value each, and routes the user or reports the
 * error. Unwrapping errors go to errorSubject, whose non-null values switch loading on, and
 * subclasses supply the layout and visual states.
 */
package app.fragments.ftu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sinch.verification.ServiceErrorException;

import com.annimon.stream.Optional;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.R;
import live.hatch.activity.AccountReactivatedActivity;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.base.ValidationState;
import live.hatch.data.LogStream;
import live.hatch.data.appconfig.PurchaseBundle;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.billing.SubscriptionPlatformType;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.AuthenticationException;
import live.hatch.exceptions.AuthenticationFailedException;
import live.hatch.exceptions.LinkedToAnotherProfileException;
import live.hatch.exceptions.NoUserException;
import live.hatch.exceptions.PremiumUnavailableException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserVerificationService;
import live.hatch.service.impl.exception.DescribedException;
import live.hatch.service.impl.exception.InvalidPhoneNumberException;
import live.hatch.viewmodel.FtuViewModel;

import app.result.Result;
import app.auth.AuthenticationResponse;
import app.billing.AvailableSubscription;
import app.linking.token.OwnProfile;
import app.presenter.ShellNavigator;
import app.util.NetworkUtil;
import app.util.Quartet;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public abstract class PhoneAuthFragment extends FtuFragment {
	public static final String TAG = "AuthenticationFragment";
	/**
	 * Loaded in onActivate and stored back with the token in onDeactivate. It is cleared when a
	 * different number is verified or after success.
	 */
	public String lastPhoneNumber = null;
	/**
	 * Set from each login result's data, and stored with the number in onDeactivate.
	 */
	public final AtomicReference<String> verificationToken = new AtomicReference<>(null);

	/**
	 * A BehaviorSubject replays its latest value to new subscribers. A null value acts as a clear
	 * marker and is removed by errorStream.
	 */
	public final BehaviorSubject<Throwable> errorSubject = BehaviorSubject.create();
	/**
	 * Holds only the current verification chain. Setting a new one unsubscribes the previous one.
	 */
	public final SerialSubscription subscription = new SerialSubscription();

	public String phoneNumber;
	public IUserVerificationService.VerificationMethod verificationMethod;
	/**
	 * Tag object passed to reportError by showPhoneNotAllowedError.
	 */
	public final Object lock = new Object();

	@Override
	public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(getLayoutRes(), container, false);

		bindViews(layout);

		// Takes the view model from the host, so the host must be an FtuActivity.
		setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

		setupViews();

		subscriptions.attachObservable(errorStream().observeOn(AndroidSchedulers.mainThread()),
			x -> setLoading(true));

		return layout;
	}

	public abstract void setLoading(boolean loading);
	public abstract void setProcessing(boolean processing);
	public abstract void onValidationResult(ValidationState validationState);
	public abstract void setupViews();
	public abstract void onPhoneNumberSet(String phoneNumber);
	public abstract void onAuthFailed();

	public abstract int getLayoutRes();
	public abstract void showLoadingState();
	public abstract void showVerificationPrompt();
	public abstract void resetInputState();

	@Override
	public void onPause() {
		// Pushes null so that the error replayed after resuming is the filtered marker, not a
		// stale error.
		errorSubject.onNext(null);

		super.onPause();
	}

	public void retryLastVerification() {
		// Uses the values stored by the last startVerification. Before any attempt it only logs.
		if (phoneNumber != null && verificationMethod != null) {
			verifyAndSubscribe(phoneNumber, verificationMethod);
		} else {
			Log.e(TAG, "No retry details: " + phoneNumber + ", " + verificationMethod);
		}
	}

	public void verifyAndSubscribe(String phoneNumber, IUserVerificationService.VerificationMethod verificationMethod) {
		subscriptions.attachObservable(startVerification(phoneNumber, verificationMethod)
				.observeOn(AndroidSchedulers.mainThread()),
				this::onValidationResult);
	}

	public void clearSubscription() {
		subscription.set(Subscriptions.empty());
	}

	@Override
	public void onActivate() {
		lastPhoneNumber = viewModel.getMsisdn();
	}

	public Observable<Throwable> errorStream() {
		return errorSubject.filter(x -> x != null);
	}

	@Override
	public void onDeactivate() {
		viewModel.storeMsisdn(lastPhoneNumber, verificationToken.get());
	}

	public String getLastPhoneNumber() {
		return lastPhoneNumber;
	}

	private Observable<ValidationState> startVerification(String phoneNumber, IUserVerificationService.VerificationMethod verificationMethod) {
		this.phoneNumber = phoneNumber;
		this.verificationMethod = verificationMethod;

		setLoading(false);
		setProcessing(true);

		// A null or changed number drops the stored number and token.
		if (phoneNumber == null || !phoneNumber.equals(lastPhoneNumber)) {
			lastPhoneNumber = null;
			viewModel.storeMsisdn(null, null);
		}

		Observable<Result<String>> login = viewModel.sendVerificationCode(phoneNumber, verificationMethod, viewModel.isPendingFlag());

		subscribeToVerification(phoneNumber, verificationMethod, login);

		// A result with no error maps to VALIDATED and any error to ERROR, always preceded by
		// VALIDATING.
		return login.map(x -> x.getError() == null ? ValidationState.VALIDATED : ValidationState.ERROR)
				.startWith(ValidationState.VALIDATING);
	}

	public void subscribeToVerification(String phoneNumber, IUserVerificationService.VerificationMethod verificationMethod, Observable<Result<String>> login) {
		// Created at subscription time, so its stack trace points to this call rather than to an
		// Rx callback. It is passed to reportError.
		Exception ex = new Exception("handleErrors API call");

		// Stores the token, unwraps the Result while sending errors to errorSubject, applies the
		// view model's step check, and keeps only the first response.
		Observable<AuthenticationResponse> responseObservable = login
				.doOnNext(r -> {
					String message = "Authentication result: " + r;
				})
				.doOnNext(r -> verificationToken.set(r.getData()))
				.compose(Result.unwrapWithError(x -> errorSubject.onNext(x)))
				.compose(viewModel.verifyStepTransformer(phoneNumber))
				.take(1);

		// combineLatest emits one Quartet after each loader has given its single value. If any
		// loader completes empty, nothing is emitted.
		Observable<Quartet<
				AuthenticationResponse,
				Optional<PurchaseBundle>,
				List<AvailableSubscription>,
				Optional<OwnProfile>>> allData = responseObservable.flatMap(response ->
			Observable.combineLatest(
					((FtuViewModel) viewModel).getPurchaseBundles().take(1),
					((FtuViewModel) viewModel).getPurchaseOptions().take(1),
					((FtuViewModel) viewModel).loadUserData().take(1),
					(c, d, e) -> new Quartet<>(response, c, d, e)));

		// doOnEach turns processing off on any next, error or completion.
		subscription.set(this.subscriptions.subscribeObservable(allData
						.observeOn(AndroidSchedulers.mainThread())
						.doOnEach(x -> setProcessing(false)),
				new Subscriber<Quartet<
						AuthenticationResponse,
						Optional<PurchaseBundle>,
						List<AvailableSubscription>,
						Optional<OwnProfile>>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						Throwable cause = RxUtils.rootCause(e);
						// The premium check scans the cause chain with castCause before the root
						// cause is examined.
						if (RxUtils.castCause(e, PremiumUnavailableException.class) != null) {
							signOutPremiumRequired();
							return;
						}

						if (cause instanceof NoUserException) {
							// No user exists, so the number is kept for the verification flow.
							lastPhoneNumber = phoneNumber;

							startPhoneVerification();
						} else if (cause instanceof AuthenticationFailedException) {
							onAuthFailed();
						} else if (cause instanceof LinkedToAnotherProfileException) {
							ShellNavigator accountService = getHatchApplication().getAccountService();
							if (accountService != null) {
								accountService.startProviderSignIn(((LinkedToAnotherProfileException) cause).getAuthProvider());
							}
						} else {
							// A ServiceErrorException is replaced by a described bad-phone-number
							// error.
							if (cause instanceof ServiceErrorException) {
								cause = new InvalidPhoneNumberException(getString(R.string.ftu_sms_error_bad_phone_number_title),
										getString(R.string.ftu_sms_error_bad_phone_number_message),
										getString(R.string.ftu_sms_error_bad_phone_number_edit));
							}

							setLoading(true);

							Action0 retry;

							// Checked after that substitution. A 401 response becomes an
							// AuthenticationException.
							if (NetworkUtil.hasHttpCode(cause, 401)) {
								cause = new AuthenticationException("Unauthorized when trying to sign in");
							}

							// A DescribedException gets no retry. Other errors retry with the same
							// number and method.
							if (cause instanceof DescribedException) {
								retry = null;
							} else {
								retry = () -> verifyAndSubscribe(phoneNumber, verificationMethod);
							}

							getErrorHandler().reportError(cause, ex, IErrorHandler.Severity.UI_BLOCKING, new Object(), retry, viewModel::goToStepTwo, false);
						}
					}

					@Override
					public void onNext(Quartet<
							AuthenticationResponse,
							Optional<PurchaseBundle>,
							List<AvailableSubscription>,
							Optional<OwnProfile>> result) {

						Optional<PurchaseBundle> bundle = result.second;
						Optional<OwnProfile> profile = result.fourth;
						List<AvailableSubscription> subs = result.third;
						AuthenticationResponse response = result.first;

						// Clears the stored numbers before onDeactivate, so onDeactivate stores a
						// null number together with the current token.
						lastPhoneNumber = null;
						viewModel.storeUnvalidatedMsisdn(null, null);

						resetInputState();
						onDeactivate();

						showLoadingState();

						// Routing waits for the delay. When bundle.isPresent() holds, the profile decides
						// the route. Otherwise it goes to the reactivated-account screen, then the
						// Google subscription check, then finish.
						runDelayed(() -> {
							bundle.isPresent();

							if (bundle.isPresent()) {
								if (!profile.isPresent()) {
									//No user profile!
									startPhoneVerification();
								} else if (!profile.get().isAnonymous()) {
									finishFtu();
								} else {
									goToNextStep();
								}
							} else {
								if (response.isActivated()) {
									startActivity(AccountReactivatedActivity.createIntent(getSafeContext()));
								} else if (hasGoogleSubscription(subs)) {
									goToNextStep();
								} else {
									finishFtu();
								}
							}
						});

						// Runs at once, before the delayed routing.
						getHatchApplication().getLiveStreamService().purchaseItem("af_login");
					}
				}));
	}

	private void startPhoneVerification() {
		showVerificationPrompt();
		showLoadingState();

		// A linked phone provider starts profile creation, otherwise the account is checked.
		subscriptions.attachObservable(viewModel.isProviderLinked(AuthenticationProviderType.PHONE_NUMBER_VERIFICATION), x -> {
					if (x) {
						onProfileCreationStarted();
					} else {
						checkPhoneAllowed();
					}
				}
		);
	}

	private void onProfileCreationStarted() {
		getHatchApplication().getClientInfo().logStream(LogStream.ANON, "APP_BEGIN_PROFILECREATION");
		handleActionDelayed(5);
	}

	private void checkPhoneAllowed() {
		subscriptions.attachObservable(viewModel.verifyAccount(), x -> {
			// True from verifyAccount signs out as premium-required, false shows the not-allowed
			// error.
			if (x) {
				signOutPremiumRequired();
			} else {
				showPhoneNotAllowedError();
			}
		});
	}

	private void showPhoneNotAllowedError() {
		Exception ex = new Exception("from here");

		// Blocking error with no retry, whose action pops the back stack.
		getErrorHandler().reportError(
				new DescribedException(
						getString(R.string.sign_up_phone_not_allowed_title),
						getString(R.string.sign_up_phone_not_allowed_message),
						null),
				ex,
				IErrorHandler.Severity.UI_BLOCKING,
				lock,
				null,
				() -> getFragmentManager().popBackStack(), false);
	}

	private void signOutPremiumRequired() {
		// Updates the view model, finishes the activity, then shows the logout error.
		viewModel.signOutPremiumRequired();

		//Finish activity
		getActivity().finish();

		getHatchApplication().getAccountService().showLogoutError(AuthenticationErrorCause.AUTHENTICATION_REQUIRED, SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
	}

	private boolean hasOtherSubscription(List<AvailableSubscription> available) {
		for (AvailableSubscription sub : available) {
			if (sub.getPlatform() != SubscriptionPlatformType.GOOGLE &&
					sub.getAvailability() != null) {
				return true;
			}
		}

		return false;
	}

	private boolean hasGoogleSubscription(List<AvailableSubscription> available) {
		// True if any entry's platform is GOOGLE, whatever its availability. An empty list gives
		// false.
		for (AvailableSubscription sub : available) {
			if (sub.getPlatform() == SubscriptionPlatformType.GOOGLE) {
				return true;
			}
		}

		return false;
	}

}
