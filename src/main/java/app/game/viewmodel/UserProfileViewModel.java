/*
 * Game-menu view model that exposes the user's own profile on the main scheduler, plus the current
 * item's name and the played time read from the inherited games object.
 */
package app.game.viewmodel;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.OwnProfile;
import app.presenter.SchedulerProvider;

import rx.Observable;

public class UserProfileViewModel extends GameMenuViewModel {

    public final Observable<OwnProfile> profileStream;

    public UserProfileViewModel(IErrorHandler errorHandler,
                                 GameViewModel repository,
                                 IUserDataService userDataService,
                                 SchedulerProvider schedulerProvider) {
        super(errorHandler, repository);
        // Errors are handled without a severity or a retry, and values are then delivered on the
        // main scheduler.
        this.profileStream = userDataService.observeOwnProfile()
                .compose(this.<OwnProfile>handleErrors(null, null))
                .observeOn(schedulerProvider.getMainScheduler());
    }

    /**
     * Each call builds a new stream that follows changes to the item details.
     */
    public Observable<String> getDisplayName() {
        return games
                .observeItemDetails()
                .map(item -> item.getName());
    }

    public Observable<OwnProfile> getProfileStream() {
        return profileStream;
    }

    public long getPlayTime() {
        return games.getPlayedTime();
    }
}
