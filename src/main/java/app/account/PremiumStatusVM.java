/*
 * Exposes a one-shot premium check and two visibility toggles. observePremium reads the auth
 * controller's error text, and only when that text is non-blank does it look at the user's own
 * profile, reporting true when the profile is not limited. The enable and disable methods only set
 * the shell navigator's visibility flag and change no other state.
 */
package app.account;

import javax.annotation.Nonnull;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.result.Result;
import app.linking.token.OwnProfile;
import app.presenter.ShellNavigator;
import app.signin.auth.AuthController;
import app.util.TextUtils2;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class PremiumStatusVM extends BaseViewModel
{
	@Nonnull public final ShellNavigator sessionManager;
	@Nonnull public final AuthController stateSource;
	@Nonnull public final IUserDataService userDataService;

	public PremiumStatusVM(
		@Nonnull final ShellNavigator sessionManager,
		@Nonnull final AuthController stateSource,
		@Nonnull final IErrorHandler errorHandler,
		@Nonnull final IUserDataService userDataService)
	{
		super(errorHandler);
		this.sessionManager = sessionManager;
		this.stateSource = stateSource;
		this.userDataService = userDataService;
	}

	/**
	 * take(1) makes the stream complete after its first answer. switchMap drops a pending profile
	 * lookup if newer error text arrives first. Example: blank text yields false without touching
	 * the profile service.
	 */
	public Observable<Boolean> observePremium()
	{
		return stateSource.observeErrorsText()
			.map(Result::getData)
			.map(TextUtils2::isNotBlank)
			.switchMap(isError -> isError
				? userDataService.observeOwnProfile().map(Result::getData).map(OwnProfile::isLimited).map(stat -> !stat)
				: Observable.just(false))
			.take(1);
	}

	public void disableAutoRenew()
	{
		sessionManager.setVisible(false);
	}

	public void enableAutoRenew()
	{
		sessionManager.setVisible(true);
	}
}
