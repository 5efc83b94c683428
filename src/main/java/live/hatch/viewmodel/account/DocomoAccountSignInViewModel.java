/*
 * Drives the Docomo carrier sign-in screen. It resolves an authentication step from the carrier
 * controller, exposes that step's initiation as an observable, runs the sign-in call for a chosen
 * method and maps the outcome to an AuthenticationActionResult. observeAuthentication keeps
 * pendingRequestId set while a step is observed and resets it to -1 when that stream terminates,
 * so a later call can look up the same step. Cancellation runs onCancel, and other errors go
 * through the base class's default error binding, with the same call used as the retry.
 * onDocomoAuthSuccess turns an initiation, plus an optional activation token and incomplete
 * profile, into a navigator sign-in request.
 */
package live.hatch.viewmodel.account;

import live.hatch.data.authentication.AuthenticationProviderType;
import live.hatch.data.authentication.docomo.DocomoAuthMethod;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.CancelledException;
import live.hatch.exceptions.NoUserException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.auth.docomo.DocomoAuthData;
import app.auth.docomo.DocomoAuthInitiation;
import app.auth.docomo.DocomoAuthInitiationHolder;
import app.auth.docomo.OneTimePassword;
import app.linking.token.OwnProfile;
import app.presenter.ApplicationInitializer;
import app.presenter.FeatureKeys;
import app.presenter.PurchaseSource;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.signin.auth.CarrierAuthController;
import app.util.NetworkUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action0;

public class DocomoAccountSignInViewModel extends BaseViewModel {
	public final CarrierAuthController accountService;
	public final ShellNavigator signInRouter;
	public final AuthController premiumController;
	public final ApplicationInitializer progressIndicator;
	public final SchedulerProvider schedulers;
	public final boolean openPremiumFtu;
	public final Action0 onCancel;
	/**
	 * Index of the step being observed; -1 means none, which makes observeAuthentication use the
	 * controller's default step.
	 */
	public int pendingRequestId = -1;

	public enum AuthenticationActionState {
		SIGNED_IN, SIGNED_IN_OPEN_PREMIUM_FTU, SIGN_UP_REQUIRED
	}

	/**
	 * Outcome of signInWithMethod: either SIGNED_IN with a null token and profile, or
	 * SIGN_UP_REQUIRED carrying the activation token and incomplete profile taken from a
	 * NoUserException.
	 */
	public static class AuthenticationActionResult {
		public final String activationToken;
		public final AuthenticationActionState state;
		public final OwnProfile incompleteProfile;

		public AuthenticationActionResult(AuthenticationActionState state, String activationToken, OwnProfile incompleteProfile) {
			this.state = state;
			this.activationToken = activationToken;
			this.incompleteProfile = incompleteProfile;
		}

		public String getActivationToken() {
			return activationToken;
		}

		public OwnProfile getIncompleteProfile() {
			return incompleteProfile;
		}

		public AuthenticationActionState getState() {
			return state;
		}

		@Override
		public String toString() {
			return new StringBuilder("AuthenticationActionResult{state=")
					.append(state)
					.append(", activationToken='")
					.append(activationToken)
					.append('\'')
					.append(", incompleteProfile=")
					.append(incompleteProfile)
					.append('}')
					.toString();
		}
	}

	public DocomoAccountSignInViewModel(IErrorHandler errorHandler,
			                             CarrierAuthController accountService,
			                             ShellNavigator signInRouter,
			                             AuthController premiumAuthController,
			                             PurchaseSource purchaseSource,
			                             FeatureKeys featureKeys,
			                             IUserDataService userService,
			                             ApplicationInitializer progressIndicator,
			                             SchedulerProvider schedulers,
			                             boolean openPremiumFtu,
			                             Action0 onCancel) {
		super(errorHandler);
		this.accountService = accountService;
		this.signInRouter = signInRouter;
		this.premiumController = premiumAuthController;
		this.progressIndicator = progressIndicator;
		this.schedulers = schedulers;
		this.openPremiumFtu = openPremiumFtu;
		this.onCancel = onCancel;
	}

	/**
	 * Cancelling the screen by default runs the injected onCancel action.
	 */
	@Override
	public Action0 getDefaultAction() {
		return onCancel;
	}

	public void showFtuSignIn() {
		signInRouter.setVisible(true);
	}

	public void onFtuSkipped() {
		signInRouter.logPremiumFlow("FTU", null);
	}

	public void onAccountSignedIn() {
		signInRouter.setButtonsEnabled(true);
	}

	/**
	 * Starts the Docomo account sign-in with the method and one-time password username of the given initiation.
	 */
	public void onDocomoAuthSuccess(DocomoAuthInitiation model, String activationToken, OwnProfile incompleteProfile) {
		// A missing one-time password is allowed and leaves the username in the auth data null.
		OneTimePassword password = model.getOneTimePassword();
		String passwordUsername = password == null ? null : password.getUsername();

		DocomoAuthData authData = new DocomoAuthData(model.getMethod(), passwordUsername);
		// activationToken and incompleteProfile are passed through unchanged, so they stay null
		// when the caller had none.
		signInRouter.startSignIn(false, AuthenticationProviderType.DOCOMO_ACCOUNT, authData, activationToken, incompleteProfile);
	}

	public void forceSignOut() {
		premiumController.forceSignOut(false, SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
	}

	public void retry() {
		progressIndicator.release();
	}

	public Observable<DocomoAuthInitiation> observeAuthentication() {
		DocomoAuthInitiationHolder account;
		// Reuses the pending step only when an id is set; if the controller returns no step for
		// that id, the default step is used instead.
		if (pendingRequestId >= 0) {
			account = accountService.getStep(pendingRequestId);
		} else {
			account = null;
		}
		if (account == null) {
			account = accountService.getDefaultStep();
		}

		// Stores the step's attempt count as the pending id, which later calls use to look the
		// step up again until doOnTerminate resets it to -1.
		pendingRequestId = account.getAttempts();
		return account.getInitiation().observeOn(schedulers.getMainScheduler())
				.onErrorReturn(throwable -> {
					// When the root cause is a CancelledException the flow ends quietly: onCancel
					// runs and the null placeholder is dropped by the filter below; any other
					// error is rethrown to the default error binding.
					if (!(RxUtils.rootCause(throwable) instanceof CancelledException)) {
						throw Exceptions.propagate(throwable);
					} else {
						onCancel.call();
						return null;
					}
				})
				.filter(info -> info != null)
				.compose(bindDefaultErrors(this::observeAuthentication))
				.doOnTerminate(() -> pendingRequestId = -1);
	}

	/**
	 * Runs the Docomo auth call with the chosen method, password and hash; errors are mapped
	 * before the default error binding, which retries by calling this method again with the same
	 * arguments, and results arrive on the main scheduler.
	 */
	public Observable<AuthenticationActionResult> signInWithMethod(DocomoAuthMethod method,
	                                                               OneTimePassword password,
	                                                               String hash) {
		return accountService.startDocomoAuth(method, password, hash)
				.map(success -> new AuthenticationActionResult(AuthenticationActionState.SIGNED_IN, null, null))
				.onErrorReturn(throwable -> {
					if (throwable instanceof NoUserException) {
						NoUserException exception = (NoUserException) throwable;
						// A NoUserException without an activation token cannot lead to sign-up, so
						// it becomes a plain error instead.
						if (exception.getActivationToken() == null) {
							throw new RuntimeException("no activation token");
						}
						return new AuthenticationActionResult(AuthenticationActionState.SIGN_UP_REQUIRED, exception.getActivationToken(), exception.getIncompleteProfile());
					} else if (NetworkUtil.hasHttpCode(throwable, 401)) {
						throw new RuntimeException("unauthorized");
					} else {
						throw Exceptions.propagate(throwable);
					}
				})
				.compose(bindDefaultErrors(() -> signInWithMethod(method, password, hash)))
				.observeOn(schedulers.getMainScheduler());
	}
}
