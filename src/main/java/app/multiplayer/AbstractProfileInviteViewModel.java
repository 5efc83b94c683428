/*
 * Keeps a stream of one user's profile and sends friend requests to that user. The stream comes
 * from `observeProfile`. It is passed through `handleErrorsForCall` with UI_BLOCKING severity and
 * a `fetchProfile` call for the same id, then delivered on the main scheduler. `inviteFriend`
 * first logs an analytics event, then returns the friend-request stream for the caller to
 * subscribe to.
 */
package app.multiplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;

import app.linking.token.UserProfile;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.util.ListUtil;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public abstract class AbstractProfileInviteViewModel extends BaseViewModel {
    public final ContentRepository friendService;
    public final EventLogger analytics;
    public final SchedulerProvider schedulers;
    public final String profileId;
    public final String context;
    public final Observable<UserProfile> profileStream;

    public AbstractProfileInviteViewModel(@NonNull IErrorHandler errorHandler,
                                          @Nullable String profileId,
                                          @Nullable String context,
                                          @NonNull ContentRepository friendService,
                                          @NonNull EventLogger analytics,
                                          @NonNull SchedulerProvider schedulers) {
        super(errorHandler);
        this.profileId = profileId;
        this.context = context;
        this.friendService = friendService;
        this.analytics = analytics;
        this.schedulers = schedulers;

        // The repository stream carries `Result` wrappers, while `profileStream` carries plain
        // profiles, so the transformer from `handleErrorsForCall` must unwrap each `Result`; the
        // `fetchProfile` lambda is the refresh call it is given.
        final Observable<Result<UserProfile>> profileSingle = friendService.observeProfile(profileId);
        this.profileStream = profileSingle.compose(handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING,
                () -> friendService.fetchProfile(profileId))).observeOn(schedulers.getMainScheduler());

    }

    public Observable<?> inviteFriend(@NonNull UserProfile profile) {
        // The logged profileId is this view model's own `profileId` field, not the id of the
        // `profile` argument, so the event records the screen's profile whichever user is invited.
        analytics.logStreamWithContext(LogStream.USER, "APP_INVITE_FRIENDFROMMULTIPLAYER",
                ListUtil.mapOf(
                        "context", this.context,
                        "profileId", this.profileId
                ));

        // The same `sendFriendRequest` call is handed to `bindDefault` as its action, and the
        // result is moved to the main scheduler before it reaches the caller.
        return friendService.sendFriendRequest(profile, schedulers.getMainScheduler()).compose(bindDefault(() -> friendService.sendFriendRequest(profile, schedulers.getMainScheduler()))).observeOn(schedulers.getMainScheduler());
    }

    public Observable<UserProfile> getProfileStream() {
        return profileStream;
    }
}
