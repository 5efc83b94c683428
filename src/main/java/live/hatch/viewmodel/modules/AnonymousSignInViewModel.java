/*
 * Turns authentication streams into navigation outcomes for anonymous and regular sign-in. Each
 * successful emission is logged, then switched to the deep-link service's import-visibility
 * stream, which decides between following a pending deep link and opening main directly, or, for
 * regular sign-in, continuing a pending action. A PremiumUnavailableException becomes
 * PREMIUM_UNAVAILABLE, which forces a sign-out once results reach the main scheduler.
 */
package live.hatch.viewmodel.modules;

import java.util.Collections;

import live.hatch.data.LogStream;
import live.hatch.data.signin.SignOutReason;
import live.hatch.exceptions.AuthenticationFailedException;
import live.hatch.exceptions.PremiumUnavailableException;
import live.hatch.service.IErrorHandler;

import app.auth.AuthenticationResponse;
import app.presenter.ContentImportPresenter;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.util.NetworkUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;
import app.anonymous.AnonymousSignInCallbacks;

import rx.Observable;

public class AnonymousSignInViewModel extends BaseViewModel implements AnonymousSignInCallbacks {
	public final EventLogger analytics;
	public final ContentImportPresenter deepLinkService;
	public final AuthController signInService;
	public final SchedulerProvider schedulers;

	public enum AnonymousSignInResult {
		MUST_SIGN_IN,
		FOLLOW_PENDING_DEEPLINK,
		DIRECTLY_OPEN_MAIN,
		PREMIUM_UNAVAILABLE,
	}

	public enum SignInResult {
		FOLLOW_PENDING_DEEPLINK,
		DIRECTLY_OPEN_MAIN,
		PREMIUM_UNAVAILABLE,
		CONTINUE_WITH_PENDING_ACTION
	}

	public AnonymousSignInViewModel(IErrorHandler errorHandler,
			                          AuthController signInService,
			                          EventLogger analytics,
			                          ContentImportPresenter deepLinkService,
			                          SchedulerProvider schedulers) {
		super(errorHandler);
		this.signInService = signInService;
		this.analytics = analytics;
		this.deepLinkService = deepLinkService;
		this.schedulers = schedulers;
	}

	@Override
	public Observable<AnonymousSignInResult> observeAnonymousSignIn() {
		// Builds on the controller's observeSignOut stream; switchMap drops the previous
		// visibility lookup whenever that stream emits again.
		return signInService.observeSignOut()
				.doOnError(error -> analytics.logExceptionWithContext(error, "APP_FAIL_ANONYMOUSLOGIN", null, null))
				.doOnNext(success -> analytics.logStream(LogStream.ANON, "APP_LOGIN_ANONYMOUS"))
				.switchMap(nothing -> deepLinkService.observeImportVisible(false)
						.map(followPendingDeepLink -> followPendingDeepLink ?
								AnonymousSignInResult.FOLLOW_PENDING_DEEPLINK :
								AnonymousSignInResult.DIRECTLY_OPEN_MAIN))
				.onErrorResumeNext(throwable -> {
					PremiumUnavailableException premium = RxUtils.castCause(throwable, PremiumUnavailableException.class);
					if (premium != null) {
						return Observable.just(AnonymousSignInResult.PREMIUM_UNAVAILABLE);
					} else if (RxUtils.rootCause(throwable) instanceof AuthenticationFailedException || NetworkUtil.hasHttpCode(throwable, 403)) {
						return Observable.just(AnonymousSignInResult.MUST_SIGN_IN);
					} else {
						return Observable.error(throwable);
					}
				})
				.compose(bindDefaultErrors(this::observeAnonymousSignIn))
				.observeOn(schedulers.getMainScheduler())
				.doOnNext(result -> {
					// The forced sign-out comes after observeOn, so it runs on the main scheduler.
					if (result == AnonymousSignInResult.PREMIUM_UNAVAILABLE) {
						signInService.forceSignOut(false, SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
					}
				});
	}

	@Override
	public Observable.Transformer<AuthenticationResponse, SignInResult> signInTransformer(final String context, final boolean hasPendingAction) {
		return source -> source
				.doOnError(error -> analytics.logExceptionWithContext(error, "APP_FAIL_LOGIN", context, null))
				.doOnNext(success -> analytics.logStreamWithContext(LogStream.ANON, "APP_LOGIN", Collections.singletonMap("context", context)))
				.switchMap(authenticationResponse -> deepLinkService.observeImportVisible(false)
						.map(followPendingDeepLink -> followPendingDeepLink ?
								SignInResult.FOLLOW_PENDING_DEEPLINK :
								hasPendingAction ? SignInResult.CONTINUE_WITH_PENDING_ACTION :
										SignInResult.DIRECTLY_OPEN_MAIN))
				.onErrorResumeNext(throwable -> {
					PremiumUnavailableException premium = RxUtils.castCause(throwable, PremiumUnavailableException.class);
					if (premium != null) {
						return Observable.just(SignInResult.PREMIUM_UNAVAILABLE);
					} else {
						return Observable.error(throwable);
					}
				})
				.observeOn(schedulers.getMainScheduler())
				.doOnNext(result -> {
					if (result == SignInResult.PREMIUM_UNAVAILABLE) {
						signInService.forceSignOut(false, SignOutReason.PREMIUM_REQUIRED_BUT_UNAVAILABLE);
					}
				});
	}
}
