/*
 * Copies view references out of an inflated settings layout into the fields of a SettingsFragment,
 * and clears them again on unbind. The constructor looks up each view by its resource ID under the
 * given source view. Most lookups use ButterKnife's required-view helpers, which throw
 * IllegalStateException naming the field when the ID is absent or the view has the wrong class, so
 * a layout change fails at bind time rather than later as a NullPointerException. The two premium
 * bundle views are looked up without the presence check and may stay null. The fragment may read
 * the fields only between construction and unbind().
 */
package live.hatch.activity;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ToggleView;
import live.hatch.view.profile.EditedEmailView;
import live.hatch.view.profile.EditedGenderView;
import live.hatch.view.profile.EditedPhoneView;
import live.hatch.view.profile.EditedTextView;
import live.hatch.view.profile.EditedYearView;

/**
 * Implements Unbinder so the owner can drop every view reference in one call when its view is torn
 * down; one instance binds one fragment and can be unbound once.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() can reach the fragment; it is set to null there, which is also how a
   * second unbind() is detected.
   */
  public SettingsFragment target;

  /**
   * source must be the root of the inflated settings layout or an ancestor of it; the fragment's
   * fields are written directly from this class, so they have to stay accessible to it.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // The quoted text only feeds the error message; a missing page_settings_content throws here
    // and leaves every later field unassigned.
    target.contentView = Utils.findRequiredView(source, R.id.page_settings_content, "field 'contentView'");
    // The AsType variant also checks the view's class, so replacing this SwipeRefreshLayout in the
    // layout with another widget fails here with the field name in the message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_settings_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.page_settings_phone, "field 'phoneView'", EditedPhoneView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.page_settings_nick, "field 'nickView'", EditedTextView.class);
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.page_settings_birthday, "field 'birthdayView'", EditedYearView.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.page_settings_email, "field 'emailView'", EditedEmailView.class);
    target.genderView = Utils.findRequiredViewAsType(source, R.id.page_settings_gender, "field 'genderView'", EditedGenderView.class);
    target.linkedAccountsHeaderView = Utils.findRequiredView(source, R.id.page_settings_subheader_linked_accounts, "field 'linkedAccountsHeaderView'");
    // Plain findViewById with no check: when the layout has no premium bundle subheader this field
    // is simply null, so the fragment must null-check it.
    target.premiumBundleHeaderView = source.findViewById(R.id.page_settings_subheader_premium_bundles);
    // castView passes a null through but rejects a present view that is not a TextView, so this
    // field is optional yet still type-checked.
    target.premiumBundleView = Utils.castView(source.findViewById(R.id.page_settings_premium_bundle), R.id.page_settings_premium_bundle, "field 'premiumBundleView'", TextView.class);
    target.linkedPhoneToggleView = Utils.findRequiredViewAsType(source, R.id.page_settings_linked_account_phone, "field 'linkedPhoneToggleView'", ToggleView.class);
    target.linkedGoogleAuthToggleView = Utils.findRequiredViewAsType(source, R.id.page_settings_linked_account_gmail, "field 'linkedGoogleAuthToggleView'", ToggleView.class);
    target.verificationErrorView = Utils.findRequiredView(source, R.id.page_settings_phone_verification_error, "field 'verificationErrorView'");
    // The two verification error views use profile_verification_ IDs rather than page_settings_
    // ones, but they still have to be reachable under the same source view as the rest of the
    // page.
    target.smsCodeVerificationView = Utils.findRequiredView(source, R.id.profile_verification_error_sms_code, "field 'smsCodeVerificationView'");
    target.callBackVerificationView = Utils.findRequiredView(source, R.id.profile_verification_error_call_back, "field 'callBackVerificationView'");
    target.privateProfileView = Utils.findRequiredViewAsType(source, R.id.page_settings_private_profile, "field 'privateProfileView'", ToggleView.class);
    target.notificationsLikesView = Utils.findRequiredViewAsType(source, R.id.page_settings_notifications_likes, "field 'notificationsLikesView'", ToggleView.class);
    target.notificationsCommentsView = Utils.findRequiredViewAsType(source, R.id.page_settings_notifications_comments, "field 'notificationsCommentsView'", ToggleView.class);
    target.notificationsFollowersView = Utils.findRequiredViewAsType(source, R.id.page_settings_notifications_followers, "field 'notificationsFollowersView'", ToggleView.class);
    target.notificationsMarketingView = Utils.findRequiredViewAsType(source, R.id.page_settings_notifications_marketing, "field 'notificationsMarketingView'", ToggleView.class);
    target.notificationsLeaderboardsView = Utils.findRequiredViewAsType(source, R.id.page_settings_notifications_leaderboards, "field 'notificationsLeaderboardsView'", ToggleView.class);
    // Bound as a plain View; only its presence is checked, not its class.
    target.formCompletedFocusView = Utils.findRequiredView(source, R.id.form_completed, "field 'formCompletedFocusView'");
    target.competitionManagerView = Utils.findRequiredView(source, R.id.page_settings_competition_manager, "field 'competitionManagerView'");
    target.supportWebView = Utils.findRequiredView(source, R.id.page_settings_link_support, "field 'supportWebView'");
    target.termsView = Utils.findRequiredView(source, R.id.page_settings_link_terms, "field 'termsView'");
    target.privacyPolicyView = Utils.findRequiredView(source, R.id.page_settings_link_privacy_policy, "field 'privacyPolicyView'");
    target.ossLicensesView = Utils.findRequiredView(source, R.id.page_settings_link_oss_licenses, "field 'ossLicensesView'");
    target.versionView = Utils.findRequiredViewAsType(source, R.id.page_settings_version, "field 'versionView'", TextView.class);
    target.streamingVersionView = Utils.findRequiredViewAsType(source, R.id.page_settings_streaming_version, "field 'streamingVersionView'", TextView.class);
    target.resetFtuView = Utils.findRequiredView(source, R.id.page_settings_reset_ftu, "field 'resetFtuView'");
    target.linkDeveloperAccountView = Utils.findRequiredViewAsType(source, R.id.page_settings_link_developer, "field 'linkDeveloperAccountView'", TextView.class);
    target.videoCaptureToggleView = Utils.findRequiredViewAsType(source, R.id.page_settings_toggle_video_capture, "field 'videoCaptureToggleView'", ToggleView.class);
    target.videoPlaybackToggleView = Utils.findRequiredViewAsType(source, R.id.page_settings_toggle_video_playback, "field 'videoPlaybackToggleView'", ToggleView.class);
    target.liveScoresToggleView = Utils.findRequiredViewAsType(source, R.id.page_settings_toggle_live_scores, "field 'liveScoresToggleView'", ToggleView.class);
    target.abGroupAreaView = Utils.findRequiredView(source, R.id.page_settings_ab_group_area, "field 'abGroupAreaView'");
    target.abGroupView = Utils.findRequiredViewAsType(source, R.id.page_settings_ab_group, "field 'abGroupView'", EditedTextView.class);
    target.signOutView = Utils.findRequiredView(source, R.id.page_settings_account_sign_out, "field 'signOutView'");
    target.disableAccountView = Utils.findRequiredView(source, R.id.page_settings_account_disable, "field 'disableAccountView'");
    target.deleteAccountView = Utils.findRequiredView(source, R.id.page_settings_account_delete, "field 'deleteAccountView'");
  }

  @Override
  public void unbind() {
    // The reference is copied to a local first because the field is nulled before any view is
    // cleared; a second unbind() on the same instance therefore finds null and throws.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled, the optional premium ones included, so
    // the fragment keeps no reference to the destroyed view tree; a field added to the constructor
    // needs a matching line here.
    target.contentView = null;
    target.swipeRefreshLayout = null;
    target.phoneView = null;
    target.nickView = null;
    target.birthdayView = null;
    target.emailView = null;
    target.genderView = null;
    target.linkedAccountsHeaderView = null;
    target.premiumBundleHeaderView = null;
    target.premiumBundleView = null;
    target.linkedPhoneToggleView = null;
    target.linkedGoogleAuthToggleView = null;
    target.verificationErrorView = null;
    target.smsCodeVerificationView = null;
    target.callBackVerificationView = null;
    target.privateProfileView = null;
    target.notificationsLikesView = null;
    target.notificationsCommentsView = null;
    target.notificationsFollowersView = null;
    target.notificationsMarketingView = null;
    target.notificationsLeaderboardsView = null;
    target.formCompletedFocusView = null;
    target.competitionManagerView = null;
    target.supportWebView = null;
    target.termsView = null;
    target.privacyPolicyView = null;
    target.ossLicensesView = null;
    target.versionView = null;
    target.streamingVersionView = null;
    target.resetFtuView = null;
    target.linkDeveloperAccountView = null;
    target.videoCaptureToggleView = null;
    target.videoPlaybackToggleView = null;
    target.liveScoresToggleView = null;
    target.abGroupAreaView = null;
    target.abGroupView = null;
    target.signOutView = null;
    target.disableAccountView = null;
    target.deleteAccountView = null;
  }
}
