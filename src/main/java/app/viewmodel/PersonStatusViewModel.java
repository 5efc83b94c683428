/*
 * Runs the follow, friend, invite and group actions offered for a person, and keeps local state in
 * step with them. onRelationshipAction tracks the person in history and then picks a path by
 * action: some go through userData.runGated, some open a confirmation dialog, and invites go to
 * the invite service. The follow, friend-request, group-invite and request-answer paths first
 * record an updated copy of the profile locally, then subscribe to the server call while
 * discarding its values. Static helpers adjust the counters on the stored own profile and clamp
 * them at zero.
 */
package app.viewmodel;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import live.hatch.R;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.RelationshipStatusAction;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.view.control.dialog.InviteFriendsDialog;

import app.rx.RelationshipTracker;
import app.account.action.AppAction;
import app.account.action.LookupAction;
import app.account.action.RemoveEntryAction;
import app.account.action.UnfollowPendingAction;
import app.account.action.UnfriendPendingAction;
import app.linking.token.FriendRequest;
import app.linking.token.LocalConnectedProfile;
import app.linking.token.SocialStats;
import app.linking.token.UserProfile;
import app.presenter.AccountService;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FlagStore;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class PersonStatusViewModel<PersonContextType> extends BaseViewModel {

    public static final String TAG = "PersonStatusViewModel";
    public final IUserDataService userData;
    /**
     * Only read as the second id argument of navigator.openProfile, and it may be null.
     */
    public final String personId;
    public final Action0 onInvite;
    /**
     * Holds the one-time invite_friend flag, which decides whether INVITE opens the dialog or
     * sends directly.
     */
    public final FlagStore featureFlags;
    public final ShellNavigator navigator;
    public final ContentPresenter inviteService;
    public final DialogPresenter relationshipService;
    public final SchedulerProvider scheduler;
    public final AccountService groupService;
    /**
     * Per-person relationship record. track is called for every non-null person passed to
     * onRelationshipAction, recordStatus for each locally changed copy, and applyStatus from
     * recordPerson.
     */
    public final RelationshipTracker<PersonContextType> history = new RelationshipTracker<>();
    public final Context context;

    /**
     * Mutable default that is changed only through setProfileAction; nothing in this class reads
     * it except getProfileAction.
     */
    public DefaultProfileAction profileAction = DefaultProfileAction.FRIEND;

    public PersonStatusViewModel(Context context, IErrorHandler errorHandler, IUserDataService userData, DialogPresenter relationshipService, ContentPresenter inviteService, ShellNavigator navigator, FlagStore featureFlags, AccountService groupService, String personId, SchedulerProvider scheduler, Action0 onInvite) {
        super(errorHandler);
        this.context = context;
        this.userData = userData;
        this.relationshipService = relationshipService;
        this.inviteService = inviteService;
        this.navigator = navigator;
        this.featureFlags = featureFlags;
        this.groupService = groupService;
        this.scheduler = scheduler;
        this.onInvite = onInvite;
        this.personId = personId;
    }

    public void recordPerson(UserProfile lookup) {
        history.applyStatus(lookup);
    }

    /**
     * Only a LocalConnectedProfile carries a phone number; any other profile type yields null,
     * which every caller here treats as nothing to do.
     */
    private static String getPhoneNumber(UserProfile person) {
        if (!(person instanceof LocalConnectedProfile)) {
            return null;
        }

        String phone = ((LocalConnectedProfile) person).getPhoneNumber();

        if (phone == null) {
            return null;
        }

        return phone;
    }

    /**
     * Nothing happens without a phone. When the invite_friend flag is not yet set, it is set and the
     * optional onInvite callback runs before the dialog opens. Otherwise the phone goes to the invite service, and
     * only a log line is written when that service is null.
     */
    private static void showInviteOrSend(final PersonStatusViewModel viewModel, final UserProfile person) {
        final String phone = getPhoneNumber(person);

        if (phone == null) {
            return;
        }

        if (!viewModel.featureFlags.isFlagSet("invite_friend")) {
            viewModel.featureFlags.setFlag("invite_friend");

            if (viewModel.onInvite != null) {
                viewModel.onInvite.call();
            }

            final InviteFriendsDialog dialog = InviteFriendsDialog.newInstance(new LookupAction(phone));
            viewModel.navigator.showPopup(dialog);
        }
        else if (viewModel.inviteService == null) {
            Log.e(TAG, "No user invitation service");
        }
        else {
            viewModel.subscriptions.attachObservable(viewModel.inviteService.deleteContent(phone), RxUtils.noopAction1());
        }
    }

    // Applies the change to a copy of the user's statistics and stores the copy back.
    public static void updateActionCounts(IUserDataService userData, final Action1<SocialStats> action) {
        // A null statistics object is replaced by a fresh SocialStats, so the action always
        // receives a non-null stats.
        userData.editStoredOwnProfile(user -> {
            SocialStats statistics = user.getSocialStatistics();
            SocialStats stats = statistics == null ? new SocialStats() : statistics.copy();
            action.call(stats);
            user.setSocialStatistics(stats);
        });
    }

    /**
     * Adds count to friends and clamps the result at zero, so friends 2 with count -5 becomes 0;
     * the next two methods do the same for followers and follows.
     */
    public static void adjustFriendCount(int count, SocialStats stats) {
        stats.setFriends(Math.max(stats.getFriends() + count, 0));
    }

    public static void adjustFollowerCount(int change, SocialStats stats) {
        stats.setFollowers(Math.max(stats.getFollowers() + change, 0));
    }

    public static void adjustFollowingCount(int change, SocialStats stats) {
        stats.setFollows(Math.max(stats.getFollows() + change, 0));
    }

    /**
     * increaseFollowerCount changes followers, increaseFollowingCount changes follows, and
     * increaseMutualCount changes friends.
     */
    public static void increaseFollowerCount(IUserDataService userData, int amount) {
        updateActionCounts(userData, stats -> adjustFollowerCount(amount, stats));
    }

    public static void increaseFollowingCount(IUserDataService userData, int amount) {
        updateActionCounts(userData, stats -> adjustFollowingCount(amount, stats));
    }

    public static void increaseMutualCount(IUserDataService userData, int amount) {
        updateActionCounts(userData, stats -> adjustFriendCount(amount, stats));
    }

    /**
     * The prompt text comes from the given resource, and the title is always confirmation_cancel;
     * the pending action is handed to the dialog rather than run here.
     */
    private void showConfirmation(int promptResourceId, AppAction appAction) {
        String promptMessage = context.getString(promptResourceId);
        String titleMessage = context.getString(R.string.confirmation_cancel);

        relationshipService.showRichDialog(appAction, null, null, true, promptMessage, titleMessage, true);
    }

    /**
     * function runs inside the supplier given to runGated under actionKey, so it executes only
     * when runGated calls that supplier; the Observable of NO_VALUE it then returns is consumed by
     * a no-op.
     */
    private void runRelationshipAction(String actionKey, Action0 function) {
        subscriptions.attachObservable(userData.runGated(actionKey, () -> {
            function.call();
            return Observable.just(RxUtils.NO_VALUE);
        }), RxUtils.noopAction1());
    }

    public static Context getContext(PersonStatusViewModel viewModel) {
        return viewModel.context;
    }

    /**
     * bindDefault gets a supplier that rebuilds this same updateUser call for the same profile,
     * recursing through this method.
     */
    private Observable<?> observeFollow(UserProfile lookup) {
        return userData.updateUser(lookup).compose(bindDefault(() -> observeFollow(lookup)));
    }

    /**
     * The own following count is raised by one before the server call. The FOLLOWING copy is then
     * recorded and sent, and function receives that copy rather than the original lookup.
     */
    private void followPerson(UserProfile lookup, Action1<UserProfile> function) {
        increaseFollowingCount(userData, 1);

        UserProfile person = updateRelationship(lookup, RelationshipStatus.FOLLOWING, true);
        subscriptions.attachObservable(observeFollow(person), RxUtils.noopAction1());

        function.call(person);
    }

    private UserProfile updateRelationship(UserProfile lookup, RelationshipStatus entity, boolean request) {
        UserProfile person = copyWithRelationship(lookup, entity, request, userData);
        history.recordStatus(person);

        return person;
    }

    /**
     * The original profile is left as is; status and action are applied to a copy, which is
     * returned.
     */
    public static UserProfile copyWithRelationship(UserProfile person, RelationshipStatus status, boolean action, IUserDataService result) {
        UserProfile clone = person.copy();
        clone.applyRelationshipStatus(status, action);
        return clone;
    }

    /**
     * A copy flagged friendRequestSent is merged locally before the request goes out. The request
     * itself sends the original lookup, and the bindDefault supplier repeats the same send.
     */
    private void requestFriendship(UserProfile lookup) {
        UserProfile friend = lookup.copy();
        friend.setFriendRequestSent(true);
        userData.mergeUser(friend);

        subscriptions.attachObservable(userData.sendFriendRequest(lookup, scheduler.getMainScheduler()).compose(bindDefault(() -> userData.sendFriendRequest(lookup, scheduler.getMainScheduler()))), RxUtils.noopAction1());
    }

    /**
     * Does nothing without an AccountService. Otherwise the person is merged locally as
     * group-request-sent, then the invite is created. personId and service are captured as finals
     * for the supplier.
     */
    private void markGroupInvited(UserProfile person, String groupId) {
        if (groupService == null) {
            return;
        }

        UserProfile invited = person.copy();
        invited.setGroupRequestSent(true);
        userData.mergeUser(invited);

        final String personId = person.getId();
        final AccountService service = groupService;

        subscriptions.attachObservable(groupService.createInviteGroupFor(personId, groupId).compose(bindDefault(() -> service.createInviteGroupFor(personId, groupId))), RxUtils.noopAction1());
    }

    /**
     * Records the changed copy in history and merges it into userData, so both hold the new
     * status.
     */
    private void setRelationship(UserProfile person, RelationshipStatus accepted, boolean add) {
        UserProfile friend = updateRelationship(person, accepted, add);
        userData.mergeUser(friend);
    }

    private void sendInvitation(UserProfile person, Func1<String, Observable<?>> function) {
        final String phone = getPhoneNumber(person);

        if (phone == null) {
            return;
        }

        // Results are observed on the main scheduler because onError shows a Toast. Values and
        // completion are ignored, and a failure is logged and reported as "Try again later".
        subscriptions.attachObservableSubscriber(
            function.call(phone).observeOn(scheduler.getMainScheduler()),

            new Subscriber<Object>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e(PersonStatusViewModel.TAG, "User invitation failed", throwable);

                    Context context = PersonStatusViewModel.getContext(PersonStatusViewModel.this);
                    Toast.makeText(context, "Try again later", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(Object o) {

                }
            }
        );
    }

    public void onFriendsLoaded(FriendRequest friendRequest) {
        // Nothing happens without a request id. A missing person only skips the local HAS_ACCOUNT
        // update, and declineFriendRequest is still called.
        if (friendRequest.getId() == null) {
            return;
        }

        final UserProfile sent = friendRequest.getProfile();
        friendRequest.setAnswered(true);

        if (sent != null) {
            setRelationship(sent, RelationshipStatus.HAS_ACCOUNT, true);
        }

        subscribeWith(userData.declineFriendRequest(friendRequest.getId()), RxUtils.noopAction1());
    }

    public void onFriendAdded(FriendRequest friendRequest) {
        // A request id, a person and a person id are all required. The person is marked FRIEND
        // locally before acceptFriendRequest is called with the request id and person id.
        if (friendRequest.getId() == null || friendRequest.getProfile() == null) {
            return;
        }

        final String personId = friendRequest.getProfile().getId();

        if (personId == null) {
            return;
        }

        friendRequest.setAnswered(true);
        setRelationship(friendRequest.getProfile(), RelationshipStatus.FRIEND, true);
        subscribeWith(userData.acceptFriendRequest(friendRequest.getId(), personId), RxUtils.noopAction1());
    }

    /**
     * Opens the given person's profile, passing this model's personId and 0 as the remaining
     * arguments.
     */
    public void openProfile(UserProfile lookup) {
        this.navigator.openProfile(lookup.getId(), this.personId, 0);
    }

    public RelationshipTracker<PersonContextType> getState() {
        return history;
    }

    /**
     * A null person is ignored outright, before tracking. Every other call is tracked in history
     * first, even when a case later returns for a missing id. FOLLOW, UNFOLLOW, UNFRIEND and
     * ADD_TO_GROUP need an id; the other cases don't check it. relationshipStatus must not be
     * null, because switching on a null enum throws NullPointerException, and a value with no case
     * is only tracked.
     */
    public void onRelationshipAction(final UserProfile person, RelationshipStatus accepted, RelationshipStatusAction relationshipStatus, PersonContextType contextType, final Action1<UserProfile> function) {
        if (person == null) {
            return;
        }

        final String personId = person.getId();

        history.track(person, contextType);

        switch (relationshipStatus) {
            case FOLLOW: {
                if (personId == null) {
                    return;
                }

                // Gated under the key FOLLOW; followPerson calls function with the FOLLOWING copy.
                runRelationshipAction("FOLLOW", () -> followPerson(person, function));
                break;
            }

            case REQUEST_FRIEND: {
                runRelationshipAction("REQUESTFRIEND", () -> requestFriendship(person));
                break;
            }

            case UNFOLLOW: {
                if (personId == null) {
                    return;
                }

                // Unfollow and unfriend are not applied here; the pending action goes to a
                // confirmation dialog.
                showConfirmation(R.string.confirmation_remove_follow_accept, new UnfollowPendingAction(person));
                break;
            }

            case UNFRIEND: {
                if (personId == null) {
                    return;
                }

                showConfirmation(R.string.confirmation_remove_friend_accept, new UnfriendPendingAction(person));
                break;
            }

            case INVITE: {
                // Invites share the OTHER gate key with ADD_TO_GROUP.
                runRelationshipAction("OTHER", () -> {
                    PersonStatusViewModel.showInviteOrSend(PersonStatusViewModel.this, person);
                });

                break;
            }

            case RECOMMEND_TO_SIGN_UP: {
                if (inviteService == null) {
                    Log.e(TAG, "No user invitation service");
                } else {
                    // function is called right after sendInvitation even when the person has no
                    // phone and nothing is sent, and it gets the unchanged person.
                    sendInvitation(person, inviteService::loadContent);
                    function.call(person);
                }

                break;
            }

            case REINVITE: {
                if (inviteService == null) {
                    Log.e(TAG, "No user invitation service");
                } else {
                    // Re-invites use openContent instead of loadContent and never call function.
                    sendInvitation(person, inviteService::openContent);
                }

                break;
            }

            case ADD_TO_GROUP: {
                if (personId == null) {
                    return;
                }

                // Passes a null group id; with no AccountService, as from BaseListViewModel, this
                // does nothing.
                runRelationshipAction("OTHER", () -> markGroupInvited(person, null));
                break;
            }

            case CANCEL_GROUP_INVITE:
                // No id check here: RemoveEntryAction gets person.getId() even if it is null.
                showConfirmation(R.string.confirmation_cancel_group_invite_accept, new RemoveEntryAction(person.getId()));
                break;
        }
    }

    public Observable<UserProfile> observeEntity(UserProfile lookup) {
        // Delivers the profile updates on the main scheduler.
        return userData.updateProfile(lookup, scheduler.getMainScheduler());
    }

    public DefaultProfileAction getProfileAction() {
        return profileAction;
    }

    public void setProfileAction(DefaultProfileAction profileAction) {
        this.profileAction = profileAction;
    }
}
