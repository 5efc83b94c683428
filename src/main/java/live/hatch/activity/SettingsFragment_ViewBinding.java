package live.hatch.activity;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import f.c.b;

import live.hatch.R;
import live.hatch.view.control.ToggleView;
import live.hatch.view.profile.EditedEmailView;
import live.hatch.view.profile.EditedGenderView;
import live.hatch.view.profile.EditedPhoneView;
import live.hatch.view.profile.EditedTextView;
import live.hatch.view.profile.EditedYearView;

/**
 * Binds SettingsFragment's view fields to views under one source view and clears them again in
 * unbind(). The constructor and unbind() list the same fields. A field added to one has to be
 * added to the other, or the fragment keeps a reference to a view after unbinding.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  public SettingsFragment target;

  /**
   * Every field is assigned here in one pass, so the views must already exist under source. The
   * layout has to be inflated before this binding is created.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.contentView = b.c(source, R.id.page_settings_content, "field 'contentView'");
    target.swipeRefreshLayout = b.d(source, R.id.page_settings_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.phoneView = b.d(source, R.id.page_settings_phone, "field 'phoneView'", EditedPhoneView.class);
    target.nickView = b.d(source, R.id.page_settings_nick, "field 'nickView'", EditedTextView.class);
    target.birthdayView = b.d(source, R.id.page_settings_birthday, "field 'birthdayView'", EditedYearView.class);
    target.emailView = b.d(source, R.id.page_settings_email, "field 'emailView'", EditedEmailView.class);
    target.genderView = b.d(source, R.id.page_settings_gender, "field 'genderView'", EditedGenderView.class);
    target.linkedAccountsHeaderView = b.c(source, R.id.page_settings_subheader_linked_accounts, "field 'linkedAccountsHeaderView'");
    // This one uses plain findViewById, which returns null when the layout has no view with this
    // id. premiumBundleHeaderView may therefore be null, and code using it has to check.
    target.premiumBundleHeaderView = source.findViewById(R.id.page_settings_subheader_premium_bundles);
    target.premiumBundleView = b.a(source.findViewById(R.id.page_settings_premium_bundle), R.id.page_settings_premium_bundle, "field 'premiumBundleView'", TextView.class);
    target.linkedPhoneToggleView = b.d(source, R.id.page_settings_linked_account_phone, "field 'linkedPhoneToggleView'", ToggleView.class);
    target.linkedGoogleAuthToggleView = b.d(source, R.id.page_settings_linked_account_gmail, "field 'linkedGoogleAuthToggleView'", ToggleView.class);
    target.verificationErrorView = b.c(source, R.id.page_settings_phone_verification_error, "field 'verificationErrorView'");
    target.smsCodeVerificationView = b.c(source, R.id.profile_verification_error_sms_code, "field 'smsCodeVerificationView'");
    target.callBackVerificationView = b.c(source, R.id.profile_verification_error_call_back, "field 'callBackVerificationView'");
    target.privateProfileView = b.d(source, R.id.page_settings_private_profile, "field 'privateProfileView'", ToggleView.class);
    target.notificationsLikesView = b.d(source, R.id.page_settings_notifications_likes, "field 'notificationsLikesView'", ToggleView.class);
    target.notificationsCommentsView = b.d(source, R.id.page_settings_notifications_comments, "field 'notificationsCommentsView'", ToggleView.class);
    target.notificationsFollowersView = b.d(source, R.id.page_settings_notifications_followers, "field 'notificationsFollowersView'", ToggleView.class);
    target.notificationsMarketingView = b.d(source, R.id.page_settings_notifications_marketing, "field 'notificationsMarketingView'", ToggleView.class);
    target.notificationsLeaderboardsView = b.d(source, R.id.page_settings_notifications_leaderboards, "field 'notificationsLeaderboardsView'", ToggleView.class);
    target.formCompletedFocusView = b.c(source, R.id.form_completed, "field 'formCompletedFocusView'");
    target.competitionManagerView = b.c(source, R.id.page_settings_competition_manager, "field 'competitionManagerView'");
    target.supportWebView = b.c(source, R.id.page_settings_link_support, "field 'supportWebView'");
    target.termsView = b.c(source, R.id.page_settings_link_terms, "field 'termsView'");
    target.privacyPolicyView = b.c(source, R.id.page_settings_link_privacy_policy, "field 'privacyPolicyView'");
    target.ossLicensesView = b.c(source, R.id.page_settings_link_oss_licenses, "field 'ossLicensesView'");
    target.versionView = b.d(source, R.id.page_settings_version, "field 'versionView'", TextView.class);
    target.streamingVersionView = b.d(source, R.id.page_settings_streaming_version, "field 'streamingVersionView'", TextView.class);
    target.resetFtuView = b.c(source, R.id.page_settings_reset_ftu, "field 'resetFtuView'");
    target.linkDeveloperAccountView = b.d(source, R.id.page_settings_link_developer, "field 'linkDeveloperAccountView'", TextView.class);
    target.videoCaptureToggleView = b.d(source, R.id.page_settings_toggle_video_capture, "field 'videoCaptureToggleView'", ToggleView.class);
    target.videoPlaybackToggleView = b.d(source, R.id.page_settings_toggle_video_playback, "field 'videoPlaybackToggleView'", ToggleView.class);
    target.liveScoresToggleView = b.d(source, R.id.page_settings_toggle_live_scores, "field 'liveScoresToggleView'", ToggleView.class);
    target.abGroupAreaView = b.c(source, R.id.page_settings_ab_group_area, "field 'abGroupAreaView'");
    target.abGroupView = b.d(source, R.id.page_settings_ab_group, "field 'abGroupView'", EditedTextView.class);
    target.signOutView = b.c(source, R.id.page_settings_account_sign_out, "field 'signOutView'");
    target.disableAccountView = b.c(source, R.id.page_settings_account_disable, "field 'disableAccountView'");
    target.deleteAccountView = b.c(source, R.id.page_settings_account_delete, "field 'deleteAccountView'");
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind() throw
    // IllegalStateException instead of running again.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, including the premium bundle views that
    // may never have been found.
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
