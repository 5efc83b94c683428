/*
 * Shows a full-window privacy policy update notice with links to the terms of service and privacy
 * policy and an accept button that sets a flag in the remote config store. createView inflates and
 * binds the layout, wires the three click handlers, makes the root swallow touches, and logs that
 * the notice was shown. Every way out (close, closeToTag, onDestroy) first runs checkNotAccepted.
 * While the flag is unset, closing proceeds normally. Once it is set, the activity and those below
 * it in the task with the same affinity are finished instead.
 */
package live.hatch.view.gdpr;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.Collections;
import java.util.Map;

import live.hatch.R;
import live.hatch.data.LogStream;

import app.activity.CloseableFragment;
import app.presenter.FeatureKeys;
import app.util.DeviceInfo;
import app.util.UriUtil;
import app.viewmodel.BaseViewModel;

public class PrivacyPolicyNoticeWindowFragment extends CloseableFragment<BaseViewModel> {

  /**
   * These four fields are filled by the matching _ViewBinding class when createView calls
   * bindViews, so they are null before that call and after unbinding.
   */
  @BindView(R.id.page_privacy_policy_notice_root) public ViewGroup rootView;
  @BindView(R.id.page_privacy_policy_notice_terms_learn_more) public View learnMoreTermsOfServiceView;
  @BindView(R.id.page_privacy_policy_notice_policy_learn_more) public View learnMorePrivacyPolicyView;
  @BindView(R.id.page_privacy_policy_notice_accept) public View acceptView;

  // consumes every touch so nothing behind the notice reacts
  public static boolean ignoreTouch(View v, MotionEvent event) {
    return true;
  }

  public static PrivacyPolicyNoticeWindowFragment newInstance() {
    return new PrivacyPolicyNoticeWindowFragment();
  }

  /**
   * The remote config object serves as the store for the acceptance flag that the accept handler
   * writes and checkNotAccepted reads.
   */
  private FeatureKeys getPolicyState() {
    return getHatchApplication().getRemoteConfig();
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mainView = inflater.inflate(R.layout.page_privacy_policy_notice, container, false);
    bindViews(mainView);

    // The link is parsed once per view creation and captured by the click lambda, so each tap
    // reuses the same Uri.
    final Uri termsLink = Uri.parse(getString(R.string.config_terms_link));
    learnMoreTermsOfServiceView.setOnClickListener((v) -> {
      // The context detail tells this open apart from opens of the same page elsewhere in the app.
      logEvent(LogStream.USER, "APP_OPEN_TERMSOFSERVICE", Collections.singletonMap("context", "POLICY_UPDATE"));
      UriUtil.openUri(getActivity(), termsLink);
    });

    Uri policyLink = Uri.parse(getString(R.string.config_privacy_policy_link));
    learnMorePrivacyPolicyView.setOnClickListener((v) -> {
      logEvent(LogStream.USER, "APP_OPEN_PRIVACYPOLICY", Collections.singletonMap("context", "POLICY_UPDATE"));
      UriUtil.openUri(getActivity(), policyLink);
    });

    acceptView.setOnClickListener((acceptView)-> {
      // The flag is written before close(), so close sees it set. checkNotAccepted then calls
      // finishAffinity and returns false, and super.close is skipped.
      getPolicyState().setFlag("ftu_privacy_policy_notice_1");
      close();
    });

    // Returning true from ignoreTouch marks every touch on the root as handled, so it never falls
    // through to views behind the notice.
    rootView.setOnTouchListener(PrivacyPolicyNoticeWindowFragment::ignoreTouch);
    getHatchApplication().getEventLogger().logStream(LogStream.USER, "APP_SHOW_PRIVACYUPDATE");

    return mainView;
  }

  @Override
  public ViewGroup getContentContainer() {
    return rootView;
  }

  private void logEvent(LogStream source, String event, Map<String, String> details) {
    getHatchApplication().getEventLogger().logStreamWithContext(source, event, details);
  }

  /**
   * Returns true only while the flag is unset, meaning a normal close may go ahead. When the flag
   * is set, it finishes the affinity as a side effect and returns false.
   */
  private boolean checkNotAccepted() {
    if (getPolicyState().isFlagSet("ftu_privacy_policy_notice_1")) {
      // already accepted: finish the whole task instead of only closing this window
      getActivity().finishAffinity();
      return false;
    }
    return true;
  }

  @Override
  public void close() {
    if (checkNotAccepted()) {
      super.close();
    }
  }

  @Override
  public void closeToTag(String fragmentTag) {
    if (checkNotAccepted()) {
      super.closeToTag(fragmentTag);
    }
  }

  @Override
  public void onDestroy() {
    // The result is ignored here because destruction cannot be vetoed. The call is kept for its
    // side effect, so a fragment destroyed after acceptance still finishes the affinity.
    checkNotAccepted();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // give the accept button focus on TV devices
    if (DeviceInfo.isTv(getContext())) {
      acceptView.requestFocus();
    }
  }
}
