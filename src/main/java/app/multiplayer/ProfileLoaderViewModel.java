/*
 * Exposes one profile as a main-scheduler stream, built once from the user data service, with
 * errors handled by handleErrorsForCall at UI_BLOCKING severity and a fetch of the same profile
 * passed as the recovery call.
 */
package app.multiplayer;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.UserProfile;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class ProfileLoaderViewModel extends BaseViewModel {

	public final Observable<UserProfile> profile;

	public ProfileLoaderViewModel(IErrorHandler errorHandler, String profileId, IUserDataService service, SchedulerProvider schedulers) {
		super(errorHandler);

		profile = service.observeProfile(profileId)
				.compose(handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING, () -> service.fetchProfile(profileId)))
				.observeOn(schedulers.getMainScheduler());
	}

	public Observable<UserProfile> getProfile() {
		return profile;
	}
}
