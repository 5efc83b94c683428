/*
 * Shows an activation screen whose body text comes from an intent extra and whose terms line gets
 * a tappable "terms" link, then lets the user go back, skip, or start a trial purchase.
 * initViewModel builds a BasePremiumViewModel from application services, styles and fills the two
 * optional text views, and wires the three buttons. Skip and a completed trial both go through
 * finishActivation, which reads the navigate-to-main extra to choose between the view model's
 * trial flow and simply finishing. Subscriptions made for the trial button live in
 * activationSubscriptions and are torn down in onDestroy.
 */
package live.hatch.activity.sprint;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

import app.activity.BaseActivity;
import app.rx.SubscriptionContext;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.DeviceInfo;
import app.util.SpannableUtils;
import app.util.UriUtil;
import app.premium2.BasePremiumViewModel;

import rx.functions.Func0;

public class SprintActivationActivity extends BaseActivity<BasePremiumViewModel> {

	/**
	 * Intent extra keys: the activation text falls back to an empty string and navigate-to-main
	 * falls back to true when the extra is absent.
	 */
	public static final String activationTextExtra = "activation_text";
	public static final String navigateToMainExtra = "navigate-to-main";

	@BindView(R.id.sprint_activation_text) public TextView textView;
	@BindView(R.id.sprint_activation_terms) public TextView termsView;
	@BindView(R.id.sprint_activation_back) public View backButton;
	@BindView(R.id.sprint_activation_skip) public View skipButton;
	@BindView(R.id.sprint_activation_trial) public View trialButton;

	public final SubscriptionContext activationSubscriptions = new SubscriptionContext();

	@Override
	public void initViewModel() {
		HatchApplication app = getHatchApp();
		setViewModel(new BasePremiumViewModel(getErrorHandlerOrApp(), app.getAccountService(),
			app.getBidService(), app.getSignOutService(), app.getVideoService(),
			app.getUserDataService(), app.getClientInfo(), app.getAuthenticationService(),
			app.getLiveStreamService(), app.getSessionStore(), null, DeviceInfo.isTv(this)));

		Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa",
			null, this);
		int mainTextColor = androidx.core.content.ContextCompat.getColor(this,
			R.color.main_text_color_dark_theme);
		// Base span builder whose spans use the Nexa typeface and the dark-theme main text colour;
		// it is passed to format alongside the link builders.
		SpannableUtils.SpanBuilder spanBuilder = ((SpannableUtils.SpanBuilder) null).create("",
			() -> new StyledTypefaceSpan(typeface, mainTextColor), null);

		final Uri uri = Uri.parse(getString(R.string.config_sprint_terms_link));
		List<SpannableUtils.SpanBuilder> linkBuilders;
		Func0<List<Object>> highlightSpans;
		highlightSpans = () -> Collections.singletonList(
			new ForegroundColorSpan(getColor(R.color.fg_highlight_bright_text)));
		linkBuilders = new ArrayList<>(1);
		// The "terms" builder pairs a bright highlight colour with a click action that opens the
		// configured terms link.
		linkBuilders.add(new SpannableUtils.SpanBuilder("terms",
			highlightSpans, () -> UriUtil.openUri(this, uri)));

		// textView and termsView may be missing from the layout, since the binding looks them up
		// without the required check; the three buttons below are required lookups.
		if (textView != null) {
			textView.setText(getIntent().getExtras().getString(activationTextExtra, ""));
		}
		if (termsView != null) {
			termsView.setText(SpannableUtils.format(
				getString(R.string.sprint_activation_terms), spanBuilder, linkBuilders));
			// LinkMovementMethod is needed so that taps on the link span reach its click action.
			termsView.setMovementMethod(LinkMovementMethod.getInstance());
		}

		// Null purchase-flow emissions are dropped, so only a non-null result ends the activation.
		trialButton.setOnClickListener(v -> activationSubscriptions.subscribeActionOnce(
			viewModel.observePurchaseFlow(this, false)
				.filter(purchaseFlow -> purchaseFlow != null), result -> finishActivation()));
		backButton.setOnClickListener(v -> finish());
		skipButton.setOnClickListener(v -> finishActivation());
	}

	@SuppressWarnings("ConstantConditions")
	private boolean shouldNavigateToMain() {
		return getIntent().getBooleanExtra(navigateToMainExtra, true);
	}

	private void finishActivation() {
		viewModel.onUpgradeClosed();
		if (shouldNavigateToMain()) {
			viewModel.enableTrialFlow();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sprint_activation);
		bindViews();
	}

	@Override
	public void onDestroy() {
		activationSubscriptions.destroy();
		super.onDestroy();
	}

	@NonNull
	@Override
	public String getActivityName() {
		return "SprintActivation";
	}

}
