/*
 * Options overlay for another player, built on PersonOptionsFragment. createViewModel builds an
 * OtherPlayerOptionsViewModel for the profile id. onFirstStart runs the base setup and then binds
 * the profile, the group action and the report button. The group-action and leader bindings each
 * push into a BehaviorSubject. createReadySignal waits for the first value from both, so the
 * overlay is ready only once both sets of buttons have been laid out. Invite, cancel, kick and
 * promote each call the view model and close at once; report leaves closing to the view model.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.linking.token.UserProfile;
import app.util.RxUtils;
import app.ui.recycler.RelativeTimeFormat;
import app.multiplayer.OtherPlayerOptionsViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Options for a remote player, perhaps including moderation functions.
 */
public class GroupMemberManagerFragment
    extends PersonOptionsFragment<OtherPlayerOptionsViewModel>
{

    public final static String TAG = "GroupMemberManF";

    //
    // Ready signals
    //

    public final BehaviorSubject<Object> groupActionSubject = BehaviorSubject.create();

    /**
     * BehaviorSubjects replay their latest value, so the ready signal still sees an emission if it
     * subscribes after a binding has already fired.
     */
    public final BehaviorSubject<Object> leaderSubject = BehaviorSubject.create();


    //
    // Bindings
    //

    @BindView(R.id.overlay_group_member_manager_active_time)
    public TextView activeTimeView;

    @BindView(R.id.overlay_group_member_manager_add_friend)
    public TextView addFriendView;

    @BindView(R.id.overlay_group_member_manager_group_invite)
    public TextView groupInvitationView;

    @BindView(R.id.overlay_group_member_manager_mute)
    public TextView muteView;

    @BindView(R.id.overlay_group_member_manager_promote_leader)
    public View promoteLeaderView;

    @BindView(R.id.overlay_group_member_manager_kick)
    public View kickFromGroupView;

    @BindView(R.id.overlay_group_member_manager_report)
    public View reportView;


    //
    // Lifecycle
    //

    static public GroupMemberManagerFragment newInstance(String profileId, String groupId)
    {
        GroupMemberManagerFragment fragment = new GroupMemberManagerFragment();
        fragment.setArguments(PersonOptionsFragment.newArguments(profileId, groupId));
        return fragment;
    }


    private void bindGroupAction()
    {
        subscriptions.attachObservable(
            viewModel.getPersonAction(),
            action ->
            {
                // The kick button is reset on every emission, so only a KICK action leaves it
                // visible.
                kickFromGroupView.setVisibility(View.GONE);

                // Null is handled before the switch, because switching on a null enum throws a
                // NullPointerException.
                if (action == null)
                    groupInvitationView.setVisibility(View.GONE);
                else
                {
                    switch (action)
                    {
                        case INVITE:
                            // The click listener is replaced on each emission, so a tap always
                            // follows the latest action.
                            groupInvitationView.setOnClickListener(v -> invite());
                            groupInvitationView.setText(R.string.multiplayer_group_member_management_invite_to_group);
                            groupInvitationView.setVisibility(View.VISIBLE);
                            break;

                        case CANCEL_INVITE:
                            groupInvitationView.setOnClickListener(v -> cancelInvite());
                            groupInvitationView.setText(R.string.multiplayer_group_member_management_cancel_group_invitation);
                            groupInvitationView.setVisibility(View.VISIBLE);
                            break;

                        case IN_PARTY:
                            groupInvitationView.setVisibility(View.GONE);
                            break;

                        case KICK:
                            groupInvitationView.setVisibility(View.GONE);
                            kickFromGroupView.setVisibility(View.VISIBLE);
                            kickFromGroupView.setOnClickListener(v -> kickFromGroup());
                            break;
                    }
                }

                // Fires after every action, null included; createReadySignal uses only the first
                // value.
                groupActionSubject.onNext(RxUtils.NO_VALUE);
            });
    }


    private void bindReport()
    {
        // close is handed to the view model as a callback, so closing waits on reportPlayer
        // instead of happening right away as in the other actions.
        reportView.setOnClickListener(v -> viewModel.reportPlayer(this::close));
    }


    private void bindProfile()
    {
        subscriptions.attachObservable(
            viewModel.getCanManage(),
            canManage ->
            {
                // The promote option is offered only while the view model says this player can be
                // managed.
                promoteLeaderView.setVisibility(canManage ? View.VISIBLE : View.GONE);
                // Sent after the visibility is set, so readiness reflects the laid-out button.
                leaderSubject.onNext(RxUtils.NO_VALUE);
            });

        promoteLeaderView.setOnClickListener(v -> promoteLeader());

        // Show how long ago the player was active
        subscriptions.attachObservable(
            viewModel.getProfileStream().filter(p -> p != null).switchMap(p -> RelativeTimeFormat.observeActivityAge(p, getSafeContext())),
            age ->
            {
                // Only the first part of the age pair is shown.
                activeTimeView.setText(age.first);
            });
    }


    private void invite()
    {
        // Closes right after asking the view model, without waiting for any outcome; cancelInvite,
        // kickFromGroup and promoteLeader follow the same pattern.
        viewModel.sendInvite();
        close();
    }


    private void cancelInvite()
    {
        viewModel.cancelInvite();
        close();
    }


    private void kickFromGroup()
    {
        viewModel.kickPlayer();
        close();
    }


    private void promoteLeader()
    {
        viewModel.promoteToLeader();
        close();
    }


    @Override
    public void onProfileBound(UserProfile profile)
    {
        // The add-friend button is refreshed by the base class helper each time a profile is
        // bound.
        updateFriendButton(addFriendView, profile);
    }


    @Override
    public void onFirstStart()
    {
        // Base setup runs first; the bindings below read viewModel and the bound views.
        super.onFirstStart();

        // Subscribe to changes in the central profile
        bindProfile();
        bindGroupAction();
        bindReport();
    }


    @Override
    public OtherPlayerOptionsViewModel createViewModel()
    {
        HatchApplication application = getHatchApplication();
        return new OtherPlayerOptionsViewModel(
            getErrorHandler(),
            getProfileId(),
            getAnalyticsContext(),
            application.getCrashReporter(),
            application.getUserDataService(),
            application.getFcmService(),
            application.getAccountService(),
            application.getClientInfo(),
            application.getSessionStore(),
            true);
    }


    @Override
    public int getOptionsLayoutId()
    {
        return R.layout.group_member_manager_options;
    }


    @Override
    public Observable<?> createReadySignal()
    {
        // Emits once, when both subjects have produced their first value, then completes. For
        // example, if the group action arrives first and the leader check later, the single signal
        // comes at the later time.
        return
            Observable.zip(
                groupActionSubject.take(1),
                leaderSubject.take(1),
                (a, b) -> RxUtils.NO_VALUE);
    }
}
