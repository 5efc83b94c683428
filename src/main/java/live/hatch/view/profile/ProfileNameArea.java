/*
 * Shows a user's nickname, a premium-membership row and a relationship control, all filled in by
 * bind from a profile, a subscription state and two click callbacks. The premium row is hidden
 * when no subscription state is given. Otherwise its label, button text, icon and click action are
 * chosen per state. Relationship changes go through the view model, whose callback redraws the
 * control from the profile it hands back.
 */
package live.hatch.view.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.billing.SubscriptionAvailability;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.view.control.RelationshipStatusView;

import app.linking.token.UserProfile;
import app.ui.recycler.InflatingLayout;
import app.viewmodel.PersonStatusViewModel;

import rx.functions.Action0;

public class ProfileNameArea extends InflatingLayout {
	@BindView(R.id.user_profile_top_nickname)
	public TextView nickView;
	/**
	 * Status label whose start drawable carries the premium icon only in the premium state.
	 */
	@BindView(R.id.user_profile_top_premium_status)
	public TextView premiumStatusView;
	@BindView(R.id.user_profile_top_premium_manage)
	public View premiumManageView;
	@BindView(R.id.user_profile_top_premium_manage_text)
	public TextView premiumManageTextView;
	@BindView(R.id.user_profile_top_relationship)
	public RelationshipStatusView relationshipStatusView;

	public ProfileNameArea(Context context) {
		super(context);
	}

	public ProfileNameArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileNameArea(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ProfileNameArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Names the layout resource the base layout uses for this area's content.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.user_profile_display_name_area;
	}

	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// no custom attributes
	}

	/**
	 * Each call replaces the texts and click listeners, so rebinding to another profile does not
	 * stack handlers. The profile and the view model must be non-null, since both are used
	 * unchecked.
	 */
	public void bind(UserProfile profile, PersonStatusViewModel<Integer> viewModel, SubscriptionAvailability availability, Action0 onManagePremiumClick, Action0 onTrialClick) {
		nickView.setText(profile.getNick());
		// Null means no subscription state is known, so both the status label and the manage
		// button are hidden.
		if(availability == null) {
			premiumStatusView.setVisibility(GONE);
			premiumManageView.setVisibility(GONE);
		} else {
			premiumStatusView.setVisibility(VISIBLE);
			premiumManageView.setVisibility(VISIBLE);
			switch (availability) {
				case PREMIUM_TRIAL_UNAVAILABLE:
					premiumStatusView.setText(R.string.premium_profile_free_membership);
					premiumManageTextView.setText(R.string.premium_profile_upgrade_to_premium);
					// Zeros clear any premium icon left on the label by an earlier bind as a
					// premium user.
					premiumStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
					premiumManageView.setOnClickListener((v) -> {
						onTrialClick.call();
					});
					break;
				case PREMIUM_TRIAL_AVAILABLE:
					premiumStatusView.setText(R.string.premium_profile_free_membership);
					premiumManageTextView.setText(R.string.premium_profile_start_trial);
					premiumStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
					premiumManageView.setOnClickListener((v) -> {
						onTrialClick.call();
					});
					break;
				case PREMIUM_USER:
					premiumStatusView.setText(R.string.premium_profile_premium_membership);
					premiumManageTextView.setText(R.string.premium_profile_manage_subscriptions);
					premiumStatusView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_hatch_premium_menu, 0, 0, 0);
					premiumManageView.setOnClickListener((v) -> {
						onManagePremiumClick.call();
					});
					break;
				// Any other state only logs, and the row stays visible with whatever text and
				// listener an earlier bind left.
				default:
					Log.e("###", "Unknown subscription availability: " + availability);
			}
		}
		// The status shown depends on both the resolved relationship and whether a friend request
		// was already sent.
		relationshipStatusView.setRelationshipStatus(profile.resolveRelationshipStatus(), profile.isFriendRequestSent());
        // Tapping the control runs the relationship action for this profile. The callback receives
        // an updated profile p and redraws the status from p, not from the profile passed to bind.
        relationshipStatusView.setDefaultProfileAction(DefaultProfileAction.FRIEND, (status, action) -> {
            viewModel.onRelationshipAction(profile, status, action, -1, (p) -> {
				relationshipStatusView.setRelationshipStatus(p.resolveRelationshipStatus(), p.isFriendRequestSent());
			});
        });
	}
}
