/*
 * Shows one person's relationship state as a single control. From the status, a requested flag and
 * a profile action, it picks which child view is visible, what text it shows and which action a
 * tap on the whole view reports. updateStatus is the one path that hides every child and then
 * reveals at most one, and both setRelationshipStatus and setDefaultProfileAction feed it.
 * showConfirmDeny reuses it to blank the view before placing a lazily created confirm/deny overlay
 * on top. The listener receives the status and action stored by the last update.
 */
package live.hatch.view.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.recycler.ThemeColors;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.RelationshipStatusAction;
import live.hatch.view.ThemeType;

import rx.functions.Action0;
import rx.functions.Action2;

public class RelationshipStatusView extends FrameLayout {
    @BindView(R.id.relationship_status_follow_action_dark_theme) public TextView followActionDarkThemeView;
    @BindView(R.id.relationship_status_follow_action_light_theme) public TextView followActionLightThemeView;
    @BindView(R.id.relationship_status_invited) public View invitedView;
    @BindView(R.id.relationship_status_contacted) public TextView contactedView;
    @BindView(R.id.relationship_status_friend) public View friendView;
    /**
     * Created on the first showConfirmDeny and kept afterwards. It is null until then, which is
     * why every use checks it.
     */
    public RelationshipStatusConfirmDenyView confirmDenyView = null;
    /**
     * Used only to hide all status children at the start of each update.
     */
    public View[] statusViews;
    /**
     * DARK until init replaces it with the value read from the view's attributes.
     */
    public ThemeType themeType = ThemeType.DARK;
    public RelationshipStatus relationshipStatus = RelationshipStatus.NONE;
    public boolean requested = false;
    /**
     * Action reported on tap; null means taps are ignored.
     */
    public RelationshipStatusAction action = null;
    public DefaultProfileAction defaultProfileAction = null;
    public Action2<RelationshipStatus, RelationshipStatusAction> actionListener = null;

    public RelationshipStatusView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.relationship_status, this, true);
        ButterKnife.bind(this, this);
        statusViews = new View[] {
                followActionDarkThemeView,
                followActionLightThemeView,
                invitedView,
                contactedView,
                friendView};
        // The whole frame is the tap target, not the individual child views.
        setOnClickListener(v -> notifyAction());
        themeType = ThemeColors.readThemeType(context, attrs);
    }

    private void notifyAction() {
        // Both are required, so a tap does nothing before setDefaultProfileAction supplies a
        // listener, or while the current state has no action.
        if (actionListener != null && action != null) {
            actionListener.call(relationshipStatus, action);
        }
    }

    public void hideConfirmDeny() {
        if (confirmDenyView != null) {
            confirmDenyView.setVisibility(GONE);
        }
    }

    public void setRelationshipStatus(final RelationshipStatus relationshipStatus, boolean requested) {
        // Skips redundant rebuilds. Since the fields start as NONE and false, a first call with
        // exactly those values changes nothing.
        if (relationshipStatus == this.relationshipStatus && requested == this.requested) {
            return;
        }
        updateStatus(relationshipStatus, requested);
    }

    /**
     * Always starts from a blank view, so no child from the previous state stays visible.
     */
    private void updateStatus(RelationshipStatus relationshipStatus, final boolean requested) {
        this.relationshipStatus = relationshipStatus;
        this.requested = requested;
        for (View view : statusViews) {
            view.setVisibility(GONE);
        }
        if (confirmDenyView != null) {
            confirmDenyView.setVisibility(GONE);
        }
        // A pending request overrides every non-friend status. For example, FOLLOWED_BY with
        // requested true shows the friend-requested text and clears the action, so taps are
        // ignored; FRIEND ignores the flag.
        if (relationshipStatus != RelationshipStatus.FRIEND && requested) {
            action = null;
            setContactedText(R.string.button_friend_requested);
            return;
        }
        switch (relationshipStatus) {
            case UNINVITABLE:
            case NO_INVITATIONS_LEFT:
                action = RelationshipStatusAction.RECOMMEND_TO_SIGN_UP;
                setFollowActionText(R.string.button_send_sign_up_link);
                break;
            case NO_ACCOUNT:
                action = RelationshipStatusAction.INVITE;
                setFollowActionText(R.string.button_invite);
                break;
            case INVITED:
                action = RelationshipStatusAction.REINVITE;
                invitedView.setVisibility(VISIBLE);
                break;
            case NONE:
            case OFFICIAL:
            case SELF:
                action = null;
                break;
            // Statuses without a case above, such as HAS_ACCOUNT, FOLLOWING or FRIEND, are shown
            // according to the profile action.
            default:
                updateForDefaultProfileAction(relationshipStatus);
                break;
        }
    }

    private void updateForDefaultProfileAction(RelationshipStatus relationshipStatus) {
        // With no profile action set, nothing is shown for these statuses.
        if (defaultProfileAction == null) {
            return;
        }
        switch (defaultProfileAction) {
            case FOLLOW:
                updateFollowAction(relationshipStatus);
                break;
            case FRIEND:
                updateFriendAction(relationshipStatus);
                break;
            case INVITE_TO_GROUP:
                setAddToGroupStatus();
                break;
            case GROUP_IS_FULL:
                setGroupFullStatus();
                break;
            case ALREADY_IN_GROUP:
                setInGroupStatus();
                break;
            case CANCEL_GROUP_INVITE:
                setInvitedToGroupStatus();
                break;
        }
    }

    private void setGroupFullStatus() {
        // The group-full label appears in the action button, but the button is disabled.
        action = RelationshipStatusAction.NONE;
        setActionText(R.string.button_group_is_full, false);
    }

    private void setInGroupStatus() {
        action = RelationshipStatusAction.NONE;
        setContactedText(R.string.button_in_your_group);
    }

    private void setInvitedToGroupStatus() {
        action = RelationshipStatusAction.CANCEL_GROUP_INVITE;
        setContactedText(R.string.button_invited_to_group);
    }

    private void setAddToGroupStatus() {
        action = RelationshipStatusAction.ADD_TO_GROUP;
        setFollowActionText(R.string.button_add_to_group);
    }

    /**
     * For example, FOLLOWING gives UNFOLLOW with the following text in the contacted view, and
     * HAS_ACCOUNT gives FOLLOW on the action button. FRIEND defers to the friend logic, and other
     * statuses show nothing.
     */
    private void updateFollowAction(RelationshipStatus relationshipStatus) {
        switch (relationshipStatus) {
            case HAS_ACCOUNT:
            case FOLLOWED_BY:
                action = RelationshipStatusAction.FOLLOW;
                setFollowActionText(R.string.button_follow);
                break;
            case FOLLOWING:
                action = RelationshipStatusAction.UNFOLLOW;
                setContactedText(R.string.button_following);
                break;
            case FRIEND:
                updateFriendAction(relationshipStatus);
                break;
        }
    }

    /**
     * Any status other than FRIEND, including FOLLOWING, offers a friend request on the action
     * button. FRIEND shows the friend marker and sets UNFRIEND.
     */
    private void updateFriendAction(RelationshipStatus relationshipStatus) {
        if (relationshipStatus != RelationshipStatus.FRIEND) {
            action = RelationshipStatusAction.REQUEST_FRIEND;
            setFollowActionText(R.string.button_request_friend);
        }
        else {
            action = RelationshipStatusAction.UNFRIEND;
            friendView.setVisibility(VISIBLE);
        }
    }

    private void setFollowActionText(int stringId) {
        setActionText(stringId, true);
    }

    private void setActionText(int stringId, boolean enabled) {
        TextView actionView;
        // Only the button matching the theme is shown. Any theme other than LIGHT falls back to
        // the dark-theme button.
        switch (themeType) {
            case DARK:
            default:
                actionView = followActionDarkThemeView;
                break;
            case LIGHT:
                actionView = followActionLightThemeView;
                break;
        }
        actionView.setText(stringId);
        actionView.setVisibility(VISIBLE);
        // Enabled is set every time, so a button disabled for a full group becomes tappable again
        // in the next state.
        actionView.setEnabled(enabled);
    }

    private void setContactedText(int stringId) {
        contactedView.setText(stringId);
        contactedView.setVisibility(VISIBLE);
    }

    public void setDefaultProfileAction(DefaultProfileAction defaultProfileAction, Action2<RelationshipStatus, RelationshipStatusAction> actionListener) {
        this.defaultProfileAction = defaultProfileAction;
        this.actionListener = actionListener;
        // NONE is skipped because neither its requested text nor its null action depends on the
        // profile action.
        if (relationshipStatus != RelationshipStatus.NONE) {
            updateStatus(relationshipStatus, requested);
        }
    }

    public void showConfirmDeny(final Action0 confirmAction, final Action0 denyAction) {
        // Resets to NONE and not requested, which hides all status children and clears the action
        // so taps on the frame are ignored while the overlay shows. Because the fields now hold
        // NONE and false, a later setRelationshipStatus with those values keeps the overlay, while
        // any other state hides it.
        updateStatus(RelationshipStatus.NONE, false);
        if (confirmDenyView == null) {
            confirmDenyView = new RelationshipStatusConfirmDenyView(getContext());
            // Full height, content width, centred over the status area.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            confirmDenyView.setLayoutParams(params);
            addView(confirmDenyView);
        }
        // The actions are replaced on each call, even when the overlay is reused.
        confirmDenyView.setActions(confirmAction, denyAction);
        confirmDenyView.setVisibility(VISIBLE);
    }

    public RelationshipStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RelationshipStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public RelationshipStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
}
