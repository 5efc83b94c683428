/*
 * Shows the premium opt-in screen with a start-subscription button, a skip button and a back
 * button over a layered background. initViewModel builds the subscription view model, then sets
 * the background, click listeners and body text. Skipping first checks the refresh state and
 * either enables the free tier and trial or asks to confirm a sign-out; confirming signs out and
 * finishes. On TV, focus starts on the subscription button and the two body texts are merged into
 * one.
 */
package live.hatch.activity.premium;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.ftu.overlay.ConfirmationDialog;
import live.hatch.util.image.FitTransformation;

import app.activity.FadeImageActivity;
import app.drawable.ImageUtil;
import app.util.DeviceInfo;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.premium2.SubscriptionViewModel;

public class PremiumPurchaseOptInActivity extends FadeImageActivity<SubscriptionViewModel> {

    @BindView(R.id.root_view) public View rootView;
    @BindView(R.id.activity_premium_purchase_opt_in_back) public View backView;
    @BindView(R.id.activity_premium_purchase_opt_in_start_trial) public View startSubscriptionView;
    @BindView(R.id.activity_premium_purchase_opt_in_close) public View skipView;
    @BindView(R.id.page_premium_purchase_opt_in_bodytext_top) public TextView bodyTopTextView;
    @BindView(R.id.page_premium_purchase_opt_in_bodytext_bottom) public TextView bodyBottomTextView;

    @Override
    public void initViewModel() {
        HatchApplication app = getHatchApp();

        // The view model is set before the setup calls below, since the click listeners use it.
        setViewModel(new SubscriptionViewModel(
                getErrorHandlerOrApp(),
                app.getAccountService(),
                app.getVideoService(),
                app.getAuthenticationService(),
                app.getUserDataService(),
                app.getSessionStore()
        ));

        setBackground();
        setupClickListeners();
        updateBodyText();
    }

    private void setupClickListeners() {
        // Subscribing calls disableTrial on the view model.
        startSubscriptionView.setOnClickListener(v -> viewModel.disableTrial());

        // Each skip click subscribes to the refresh state: while refreshing it goes to the skip
        // confirmation, otherwise the user is moved to the free tier and the trial is enabled.
        skipView.setOnClickListener(v -> subscriptions.attachObservable(viewModel.observeRefresh(), refreshing -> {
            if (refreshing) {
                confirmSkip();
            }
            else {
                viewModel.setFreeTier();
                viewModel.enableTrial();
            }
        }));

        if (DeviceInfo.isTv(this)) {
            startSubscriptionView.requestFocus();
        }

        backView.setOnClickListener(v -> finish());
    }

    private void setBackground() {
        int background;

        if (DeviceInfo.isTv(this)) {
            background = R.drawable.competition_start_bg_landscape;
        }
        else {
            background = R.drawable.competition_start_bg;
        }

        // Waits for the root's real size so the image can be fitted to it; the null check covers
        // the binding being cleared before the callback runs.
        ViewUtil.runWhenSized(rootView, () -> {
            if (rootView == null) return;

            Drawable bmp = ImageUtil.fitDrawable(getResources(), rootView.getWidth(), rootView.getHeight(), background, FitTransformation.FitType.FILL);
            Drawable overlay = getResources().getDrawable(R.drawable.competition_start_bg_overlay, null);
            Drawable[] layers = { bmp, overlay };
            // Layers the fitted image under the overlay drawable, in array order.
            Drawable result = new LayerDrawable(layers);

            rootView.setBackground(result);
        });
    }

    private void updateBodyText() {
        // Phones keep both body views; TV shows one view holding the top and bottom strings joined
        // by a space.
        if (!DeviceInfo.isTv(this)) return;

        bodyTopTextView.setVisibility(View.VISIBLE);
        bodyBottomTextView.setVisibility(View.GONE);

        String topText = getString(R.string.premium_purchase_feature_opt_in_bodytext_top) + " " + getString(R.string.premium_purchase_feature_opt_in_bodytext_bottom);

        bodyTopTextView.setText(topText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium_purchase_opt_in);

        bindViews();

        setErrorVisible(false);
    }

    private void focusStartSubscription() {
        if (startSubscriptionView != null) {
            startSubscriptionView.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // An open confirmation dialog is closed first; otherwise back behaves as normal.
        ConfirmationDialog dialog = rootView.findViewById(R.id.confirmation_dialog_id);

        if (dialog != null) {
            dialog.close();
        }
        else {
            super.onBackPressed();
        }
    }

    private void confirmSkip() {
        // Premium users complete the opt-in at once; others must confirm through a dialog warning
        // that this signs them out.
        if (viewModel.isPremium()) {
            completeOptIn();
        }
        else {
            View currentFocus = getCurrentFocus();

            ConfirmationDialog.createWithoutTitle(getContentView(), getString(R.string.confirmation_yes_no_back_will_sign_out_message), this::completeOptIn, RxUtils.NOOP_ACTION0, currentFocus);
        }
    }

    /**
     * Signs out, then finishes the screen.
     */
    private void completeOptIn() {
        viewModel.signOut();

        finish();
    }

    @Override
    public String getActivityName() {
        return "PremiumPurchaseOptIn";
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PremiumPurchaseOptInActivity.class);
    }
}
