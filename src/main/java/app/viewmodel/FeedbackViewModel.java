/*
 * View model that exposes the user's own profile as a stream and forwards feedback messages to a
 * share sink. The constructor builds the profile stream once, with the inherited error handling,
 * and each call to observeFeedback moves delivery to the main scheduler. A refresh controller for
 * the same profile is registered as a listener on the inherited subscriptions.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.OwnProfile;
import app.presenter.SchedulerProvider;
import app.presenter.ShareSink;
import app.rx.RefreshController;

import rx.Observable;

public class FeedbackViewModel extends BaseViewModel {
    public final ShareSink feedbackService;

    public final Observable<OwnProfile> feedbackState;
    public final IUserDataService userService;
    public final SchedulerProvider schedulers;
    public final RefreshController<OwnProfile> stateCache;

    public FeedbackViewModel(IErrorHandler errorHandler, IUserDataService userService, final SchedulerProvider schedulers, ShareSink feedbackService) {
        super(errorHandler);
        this.userService = userService;
        this.feedbackService = feedbackService;
        this.schedulers = schedulers;

        // handleErrors(null, null) passes no context and no follow-up action to the inherited
        // error handling.
        feedbackState = userService.observeOwnProfile().compose(handleErrors(null, null));
        // Pairs fetchOwnProfile as the refresh call with the same observeOwnProfile stream that
        // the profile feed reads.
        stateCache = new RefreshController<>(userService::fetchOwnProfile, userService.observeOwnProfile());
        subscriptions.addListener(stateCache);
    }

    public Observable<OwnProfile> observeFeedback() {
        return feedbackState.observeOn(schedulers.getMainScheduler());
    }

    public void sendFeedback(
            final String recipientId,
            final String senderName,
            final String itemId,
            String message,
            String sendingVia) {
        // The argument order differs from this method's parameters: the item id goes first, then
        // the recipient and the sender name.
        feedbackService.sendShare(itemId, recipientId, senderName, message, sendingVia);
    }

}
