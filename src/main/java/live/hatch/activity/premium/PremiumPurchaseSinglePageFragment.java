/*
 * Runs a single-page premium purchase screen that shows a loading view until the view model has
 * emitted page texts, an optional operator bundle and the subscription state, then shows the
 * content with a start-trial button chosen by that bundle. onFirstStart builds the view model
 * first, because every binding method reads it, and then wires click listeners, close visibility,
 * purchase state and bullets, and runs an optional automatic purchase last. A start-trial tap
 * reads the own profile once: users flagged as Sprint users are sent to an activation screen, and
 * everyone else runs the view model's purchase flow, which ends in a confirmation dialog that
 * closes the page. All Rx subscriptions made here sit in one subscription context, which is
 * destroyed in onDestroy.
 */
package live.hatch.activity.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;

import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.ftu.overlay.ConfirmationDialog;
import live.hatch.activity.sprint.SprintActivationActivity;
import live.hatch.activity.sprint.SprintActivationTvActivity;
import live.hatch.data.appconfig.PurchaseBundle;

import org.apache.commons.lang3.tuple.Triple;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.activity.CloseableFragment;
import app.rx.SubscriptionContext;
import app.billing.PurchaseConfirmation;
import app.core.model.purchase.PurchasePage;
import app.linking.token.OwnProfile;
import app.util.TextUtils2;
import app.util.DeviceInfo;
import app.ui.recycler.ViewUtils;
import app.premium.BulletPointAdapter;
import app.premium2.PremiumPurchaseViewModel;

import rx.Observable;

public class PremiumPurchaseSinglePageFragment extends CloseableFragment<PremiumPurchaseViewModel> {

    public static final String TAG = "PremPurchA";

    /**
     * Argument key for the navigate-to-main flag that newInstance always writes into the fragment
     * arguments.
     */
    public static final String NAVIGATE_TO_MAIN_ARG = "navigate-to-main";
    /**
     * Argument key that asks for a purchase to start as soon as the page is first started;
     * autoPurchaseIfRequested reads it and then clears it.
     */
    public static final String IMMEDIATE_PURCHASE_ARG = "immediate-purchase";
    /**
     * Divisor that turns a purchase's validity in days into whole months for the confirmation
     * text.
     */
    public static final int DAYS_PER_MONTH = 30;


    @BindView(R.id.root_view)
    public ViewGroup rootView;

    @BindView(R.id.page_premium_purchase_single_loading)
    public View loadingView;
    @BindView(R.id.page_premium_purchase_single_content)
    public View contentView;

    @BindView(R.id.page_premium_purchase_single_close_secondary)
    public View closeSecondaryView;

    @BindView(R.id.page_premium_purchase_single_catchphrase)
    public TextView catchphraseView;
    @BindView(R.id.page_premium_purchase_single_title)
    public TextView titleView;

    @BindView(R.id.page_premium_purchase_single_bullets)
    public RecyclerView bulletsView;

    @BindView(R.id.page_premium_purchase_single_start_trial)
    public View startTrialView;
    @BindView(R.id.page_premium_purchase_single_start_trial_text)
    public TextView startTrialTextView;

    @BindView(R.id.page_premium_purchase_single_start_trial_vodafone)
    public View startTrialVodafoneView;

    @BindView(R.id.page_premium_purchase_single_start_trial_verizon)
    public View startTrialVerizonView;

    @BindView(R.id.page_premium_purchase_single_close)
    public View closeView;
    @BindView(R.id.page_premium_purchase_single_close_text)
    public TextView closeTextView;

    @BindView(R.id.page_premium_purchase_single_operator_icon)
    public ImageView operatorIconView;

    @BindView(R.id.page_premium_purchase_single_global_footer)
    public TextView globalFooterView;
    @BindView(R.id.page_premium_purchase_single_small_print)
    public TextView smallPrintView;

    @BindViews({R.id.page_premium_purchase_single_start_trial_verizon_progress,
                R.id.page_premium_purchase_single_start_trial_generic_progress,
                R.id.page_premium_purchase_single_start_trial_vodafone_progress})
    public List<ProgressBar> progressViews;

    /**
     * Holds the subscriptions this class opens with subscribeAction and subscribeActionOnce;
     * onDestroy ends them all.
     */
    public final SubscriptionContext subscriptions = new SubscriptionContext();

    /**
     * Uses INVISIBLE rather than GONE, so the layout keeps the close button's space while it is
     * hidden.
     */
    private void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            startTrialView.setNextFocusDownId(closeView.getId());
        } else {
            // While close is hidden, D-pad down from start-trial points back at itself, so focus
            // cannot land on an invisible view.
            startTrialView.setNextFocusDownId(startTrialView.getId());
            if (closeView.isFocused()) {
                // If close had focus when it was hidden, focus moves to start-trial so the user is
                // not left on a hidden view.
                startTrialView.requestFocus();
            }
        }
    }

    private void showSubscriptionBoughtDialog(PurchaseConfirmation confirmation) {
        // Integer division drops the remainder: 365 days gives 12 months, 90 gives 3, and anything
        // under 30 gives 0.
        int months = confirmation.getValidityDays() / DAYS_PER_MONTH;
        // With 0 months the description is null, so the dialog shows only the title; otherwise the
        // plural resource gets the month count both to pick its form and to fill it in.
        String description = months > 0 ? getResources()
                .getQuantityString(R.plurals.subscription_bought_confirmation_months_description, months, months) : null;

        // The continue button's action is close, so confirming the dialog leaves the purchase
        // page.
        ConfirmationDialog.createDialogWithButtonTexts(rootView,
                getString(R.string.subscription_bought_confirmation_title),
                description, this::close, null, null, getString(R.string.ftu_continue), null);
    }

    /**
     * Always passes false for sprintEnabled; the true path is reached only from onActivityResult.
     */
    private void startTrialPurchase() {

        handleSprintOrPurchase(false);
    }

    // Sprint customers are sent to the activation screen, everyone else starts the purchase flow.
    private void handleSprintOrPurchase(boolean sprintEnabled) {
       // take(1) uses only the profile that is current now, so later profile updates do not send
       // the user through this choice again.
       subscriptions.subscribeAction(getHatchApplication()
                .getUserDataService()
                .observeOwnProfile()
                .take(1),
                userData -> {
                    OwnProfile profile =  userData.getData();
                    // The null check comes first, so isSprintUser only sees a loaded profile; a
                    // missing profile falls through to the normal purchase flow.
                    if (userData.getData() != null && DebugFlags.isSprintUser(profile))
                    {
                        // The activation text depends on whether the free trial was already used.
                        String sprintText  =   profile.isUsedFreeTrial() ? getString(R.string.sprint_activation_trial_expired_text): getString(R.string.sprint_activation_text);
                        Context context = getSafeContext();
                        Intent intent;
                        // TV devices get the TV activation activity, and every other device gets
                        // the phone one.
                        if (DeviceInfo.isTv(context)) {
                            intent = new Intent(context, SprintActivationTvActivity.class);
                        } else {
                            intent = new Intent(context, SprintActivationActivity.class);
                        }
                        intent.putExtra("activation_text", sprintText);
                        startActivity(intent);
                    }
                    else
                    {
                        // The filter drops null confirmations, so the bought dialog appears only
                        // when the flow reports a confirmation, and subscribeActionOnce keeps it
                        // to one dialog.
                        subscriptions.subscribeActionOnce(viewModel
                                .observePurchaseFlow(getActivity(), sprintEnabled)
                                .filter(confirmation -> confirmation != null), this::showSubscriptionBoughtDialog);
                    }
                });

    }

    /**
     * Runs at most once per flag: it resets the argument to false and stores the bundle back, so a
     * later onFirstStart does not buy again.
     */
    private void autoPurchaseIfRequested() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean(IMMEDIATE_PURCHASE_ARG, false)) {
            arguments.putBoolean(IMMEDIATE_PURCHASE_ARG, false);
            setArguments(arguments);
            // On each bundle emission, a present bundle goes through handlePhoneResult with
            // startTrialPurchase as its callback, and an empty one starts the purchase directly,
            // matching what the start-trial button does in bindPurchaseState.
            subscriptions.subscribeAction(viewModel
                    .observeBundles(), result -> {
                if (result.isPresent()) {
                    viewModel.handlePhoneResult(this::startTrialPurchase, immediatePurchaseArgs());
                } else {
                    startTrialPurchase();
                }
            });
        }
    }

    /**
     * The navigate flag is written before the caller's args are merged, so a caller bundle that
     * also holds the navigate-to-main key overrides the navigateToMain parameter.
     */
    public static PremiumPurchaseSinglePageFragment newInstance(boolean navigateToMain, Bundle args) {
        PremiumPurchaseSinglePageFragment fragment = new PremiumPurchaseSinglePageFragment();

        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putBoolean(NAVIGATE_TO_MAIN_ARG, navigateToMain);
        if (args != null) {
            fragmentArgs.putAll(args);
        }
        fragment.setArguments(fragmentArgs);

        return fragment;
    }

    /**
     * Used both as newInstance args to trigger autoPurchaseIfRequested and as the extra argument
     * to handlePhoneResult.
     */
    public static Bundle immediatePurchaseArgs() {
        Bundle args = new Bundle();
        args.putBoolean(IMMEDIATE_PURCHASE_ARG, true);
        return args;
    }

    private void reloadPurchases() {
        viewModel.signOut();
    }

    /**
     * The adapter is fed by observeBullets and registered with the parent class's subscription
     * context, not with the subscriptions field declared here, so its lifetime follows that
     * context.
     */
    private void initBullets() {
        Context context = getSafeContext();

        bulletsView.setLayoutManager(new LinearLayoutManager(context));

        BulletPointAdapter adapter = new BulletPointAdapter(context, viewModel.observeBullets());
        bulletsView.setAdapter(adapter);
        super.subscriptions.addListener(adapter);
    }

    private void bindPurchaseState() {
        // combineLatest emits only after pages, bundles and subscription state have each emitted
        // at least once; until then the loading view stays up.
        subscriptions.subscribeAction(Observable.combineLatest(viewModel
                .observePages(),
                viewModel.observeBundles(),
                viewModel.observeSubscriptionState(),
                Triple::of),
                data -> {

                    // A false subscription state closes the page and skips every view update for
                    // that emission.
                    if (!data.getRight()) {
                        close();
                        return;
                    }

                    PurchasePage page = data.getLeft();

                    catchphraseView.setText(TextUtils2.toHtml(page.getCatchphrase()));
                    titleView.setText(TextUtils2.toHtml(page.getTitle()));
                    startTrialTextView.setText(TextUtils2.toHtml(page.getStartTrialText()));
                    closeTextView.setText(TextUtils2.toHtml(page.getCloseText()));

                    // A blank footer hides the view, but its text is still set, so it is already
                    // filled in if a later page has a footer.
                    globalFooterView.setVisibility(TextUtils2.isBlank(page.getFooter()) ? View.GONE : View.VISIBLE);
                    globalFooterView.setText(TextUtils2.toHtml(page.getFooter()));
                    // LinkMovementMethod makes links in the footer's HTML clickable.
                    globalFooterView.setMovementMethod(LinkMovementMethod.getInstance());

                    Optional<PurchaseBundle> purchaseBundle = data.getMiddle();

                    smallPrintView.setText(TextUtils2.toHtml(page.getSmallPrint()));

                    if (purchaseBundle.isPresent()) {
                        // With a bundle, a start-trial tap goes through handlePhoneResult with
                        // immediate-purchase args, and startTrialPurchase is the callback it is
                        // given.
                        View.OnClickListener listener = v -> viewModel.handlePhoneResult(PremiumPurchaseSinglePageFragment.this::startTrialPurchase, immediatePurchaseArgs());

                        PurchaseBundle bundle = purchaseBundle.get();

                        // Java matches case labels regardless of order, so only VERIZON and
                        // VODAFONE reach their own cases; any other bundle keeps the generic
                        // button and only swaps its listener.
                        switch (bundle) {
                            default:
                                {
                                    startTrialView.setOnClickListener(listener);
                                    break;
                                }
                            case VERIZON:
                                {
                                    // Operator bundles hide the generic button and show their own
                                    // button, which gets the same listener.
                                    startTrialView.setVisibility(View.GONE);
                                    startTrialVerizonView.setVisibility(View.VISIBLE);
                                    startTrialVerizonView.setOnClickListener(listener);

                                    operatorIconView.setVisibility(View.VISIBLE);
                                    operatorIconView.setBackgroundResource(R.drawable.lo_verizon_paywall);
                                    break;
                                }

                            case VODAFONE:
                                {
                                    startTrialView.setVisibility(View.GONE);
                                    startTrialVodafoneView.setVisibility(View.VISIBLE);
                                    startTrialVodafoneView.setOnClickListener(listener);

                                    operatorIconView.setVisibility(View.GONE);
                                    break;
                                }
                        }

                    } else {
                        // Without a bundle, the button starts the purchase directly and replaces
                        // the listener set in bindClickListeners.
                        startTrialView.setOnClickListener(v -> startTrialPurchase());
                    }

                    // The content is revealed only after a full emission has filled the texts, so
                    // the user never sees empty labels.
                    loadingView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                });

        // Pairs progress with the current page so that, when progress ends, the page's own
        // start-trial text can be put back.
        subscribeToAction(Observable.combineLatest(viewModel
                .observeProgress(),
                viewModel.observePages(), Pair::create),
            pair -> {

                boolean showProgress = pair.first;

                PurchasePage page = pair.second;

                // While progress is shown, the processing string replaces the button text; the
                // next false emission restores the page's text.
                startTrialTextView.setText(showProgress ? getString(R.string.profile_bundle_processing) : TextUtils2.toHtml(page.getStartTrialText()));

                // peek is lazy, so collect is needed to run the stream and set visibility on each
                // progress bar; the collected list itself is thrown away.
                Stream.of(progressViews)
                    .filter(progress -> progress != null)
                    .peek(progress -> progress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE))
                    .collect(Collectors.toList());

                // Close is disabled while a purchase is processing, but it stays visible.
                closeView.setEnabled(!showProgress);
            });

    }

    private void observeCloseVisibility() {
        // Close is hidden whenever the view model reports blocking, and shown again when it does
        // not.
        subscriptions.subscribeAction(viewModel.observeBlocking(), blocked -> setCloseVisible(!blocked));
    }

    /**
     * These listeners are the defaults until bindPurchaseState's first emission replaces the
     * start-trial listener.
     */
    private void bindClickListeners() {
        closeView.setOnClickListener(v -> onCloseClicked());
        closeSecondaryView.setOnClickListener(v -> onCloseClicked());

        startTrialView.setOnClickListener(v -> startTrialPurchase());
    }

    private void onCloseClicked() {
        // The view model hears about the close before the page closes.
        viewModel.onUpgradeClosed();
        close();
    }

    private void focusStartTrial() {
        // The null check skips the focus request when the view field is null, which it is after
        // the binding has been cleared.
        if (startTrialView != null) {
            startTrialView.requestFocus();
        }
    }

    @Override
    public void onFirstStart() {
        Context context = getSafeContext();
        HatchApplication application = getHatchApplication();

        // The view model is given this page's focus and close callbacks and the TV flag, so it can
        // move focus to start-trial or close the page itself.
        setViewModelInternal(new PremiumPurchaseViewModel(getErrorHandler(),
                application.getAccountService(),
                application.getBidService(),
                application.getSignOutService(),
                application.getVideoService(),
                application.getUserDataService(),
                application.getClientInfo(),
                application.getAuthenticationService(),
                application.getLiveStreamService(),
                application.getGeoService(),
                application.getLoginStateService(),
                application.getSessionStore(),
            this::focusStartTrial,
            this::close,
                DeviceInfo.isTv(context)));

        bindClickListeners();
        observeCloseVisibility();
        bindPurchaseState();

        initBullets();

        // Runs last, so listeners and bound state are in place before a purchase can start.
        autoPurchaseIfRequested();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_premium_purchase_single, container, false);
        // rootView is null until bindViews runs, so binding must come before disableTouch.
        bindViews(view);
        ViewUtils.disableTouch(rootView);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode){
            // Only request code 46 with RESULT_OK is handled, by rerunning the profile check with
            // sprintEnabled true; every other request code and result is ignored.
            case 46: {
                if (resultCode == Activity.RESULT_OK) {
                    handleSprintOrPurchase(true);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends this class's subscriptions before the parent tears down, so none of their callbacks
        // run after destruction.
        subscriptions.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity<?> activity = getBaseActivity();
        // Sends the browse analytics event on every resume, but only while a base activity is
        // attached.
        if (activity != null) {
            activity.sendDelayedAnalytics("EVENT_BROWSE_PREMIUM", "premiumSinglePage");
        }
    }

}
