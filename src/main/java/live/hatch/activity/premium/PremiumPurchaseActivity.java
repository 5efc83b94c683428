/*
 * Runs a paged premium feature tour that ends in a start-trial or upgrade button, with separate
 * layout, focus and measurement handling for TV and phone. initViewModel builds the view model,
 * then setupViews and setupClickListeners wire pager paging, D-pad focus, close-button visibility
 * and size-derived offsets. Back, close and purchase results all end in exitOrProceed or
 * confirmExit, which use the navigate-to-main extra and the intent data to choose between
 * continuing the trial flow, finishing, or signing out. Size measurements are published through
 * three BehaviorSubjects that other components read through the getters at the end.
 */
package live.hatch.activity.premium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.ftu.overlay.ConfirmationDialog;
import live.hatch.activity.sprint.SprintActivationActivity;
import live.hatch.activity.sprint.SprintActivationTvActivity;
import live.hatch.view.component.PagerIndicator;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.activity.FadeImageActivity;
import app.rx.SubscriptionContext;
import app.linking.token.OwnProfile;
import app.util.DeviceInfo;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.premium.PremiumPagerAdapter;
import app.premium2.BasePremiumViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

/**
 * Pages through the premium features and offers a trial or upgrade.
 */
public class PremiumPurchaseActivity extends FadeImageActivity<BasePremiumViewModel> {

    public static final String LOG_TAG = "PremPurchA";

    /**
     * Read with a default of true, so an intent without this extra behaves as if navigation to
     * main was requested.
     */
    public static final String EXTRA_NAVIGATE_TO_MAIN = "navigate-to-main";
    private static final String EVENT_BROWSE_PREMIUM = "EVENT_BROWSE_PREMIUM";
    private static final String PREMIUM_MULTI_PAGE = "premiumMultiPage";

    @BindView(R.id.root_view) public View rootView;
    @BindView(R.id.activity_premium_purchase_pager) public ViewPager pagerView;
    @BindView(R.id.activity_premium_purchase_content_space) public View contentSpaceView;
    @BindView(R.id.activity_premium_purchase_back) public View backView;
    @BindView(R.id.activity_premium_purchase_page_indicator) public PagerIndicator pagerIndicator;
    @BindView(R.id.activity_premium_purchase_start_trial) public View startTrialView;
    @BindView(R.id.activity_premium_purchase_start_trial_text) public TextView startTrialViewText;
    @BindView(R.id.activity_premium_purchase_next) public View nextView;
    @BindView(R.id.activity_premium_purchase_close) public View closeView;

    /**
     * BehaviorSubjects replay the latest value, so subscribers that arrive after layout still get
     * the last measured offset or margin; setupViews feeds them from size-change callbacks.
     */
    public final BehaviorSubject<Integer> contentOffsets = BehaviorSubject.create();
    public final BehaviorSubject<Integer> indicatorOffsets = BehaviorSubject.create();
    public final BehaviorSubject<Integer> contentMargins = BehaviorSubject.create();
    /**
     * Holds at most one observeBlocking subscription at a time; each set() unsubscribes the
     * previous one, so page changes never stack listeners.
     */
    public final SerialSubscription pendingSubscription = new SerialSubscription();
    /**
     * Holds the purchase-flow subscriptions from startSprintOrPurchase; it is destroyed in
     * onDestroy.
     */
    public final SubscriptionContext subscriptions3 = new SubscriptionContext();

    @Override
    public void initViewModel() {
        HatchApplication app = getHatchApp();

        // The view model must be set before setupViews and setupClickListeners, because both read
        // viewModel; focusStartTrial is passed so the view model can move focus to the start-trial
        // button.
        setViewModel(new BasePremiumViewModel(
                getErrorHandlerOrApp(),
                app.getAccountService(),
                app.getBidService(),
                app.getSignOutService(),
                app.getVideoService(),
                app.getUserDataService(),
                app.getClientInfo(),
                app.getAuthenticationService(),
                app.getLiveStreamService(),
                app.getSessionStore(),
                this::focusStartTrial,
                DeviceInfo.isTv(this)
        ));

        setupViews();
        setupClickListeners();
    }

    private boolean hasIntentData() {
        return getIntent().getData() != null;
    }

    private boolean shouldNavigateToMain() {
        return getIntent().getBooleanExtra(EXTRA_NAVIGATE_TO_MAIN, true);
    }

    private void setupViews() {
        pagerView.setAdapter(new PremiumPagerAdapter(getSupportFragmentManager()));

        // Shows "upgrade to premium" text for premium users and "start trial" text otherwise,
        // updating whenever the premium state emits.
        subscriptions.attachObservable(viewModel.observePremiumState(), isPremium -> startTrialViewText.setText(isPremium ? R.string.premium_profile_upgrade_to_premium : R.string.premium_profile_start_trial));

        // The page indicator is optional in the layout; without it, Up from the buttons goes
        // straight to the back view.
        if (pagerIndicator == null) {
            nextView.setNextFocusUpId(backView.getId());
            startTrialView.setNextFocusUpId(backView.getId());
        }
        else {
            pagerIndicator.setItemNextFocusUpId(backView.getId());
            pagerIndicator.setItemNextFocusDownId(startTrialView.getId());
            // With an indicator, Up from start-trial targets the indicator's last option and its
            // items send Down back to start-trial.
            startTrialView.setNextFocusUpId(R.id.option_last);

            pagerIndicator.bindPager(pagerView, viewModel.observePageCount());
        }

        // Pointing left, right and down at the view itself keeps D-pad focus from leaving these
        // buttons in those directions.
        nextView.setNextFocusLeftId(nextView.getId());
        nextView.setNextFocusRightId(nextView.getId());
        nextView.setNextFocusDownId(nextView.getId());

        startTrialView.setNextFocusLeftId(startTrialView.getId());
        startTrialView.setNextFocusRightId(startTrialView.getId());
        startTrialView.setNextFocusDownId(startTrialView.getId());

        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Goes through the static helper because a bare onPageSelected(i) here would
                // resolve to this listener's own method and recurse.
                notifyPageSelected(PremiumPurchaseActivity.this, i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Applies the first page's button visibility and focus up front, since the listener only
        // reacts to later page changes.
        onPageSelected(0);

        if (nextView !=null) {
            nextView.setOnClickListener(v -> {
                if (pagerView == null) return;

                viewModel.onNextPressed();

                // Advances only before the last page; on the last page the press is still reported
                // to the view model but the pager stays put.
                if (pagerView.getCurrentItem() < (BasePremiumViewModel.PAGE_COUNT - 1)) {
                    pagerView.setCurrentItem(pagerView.getCurrentItem() + 1);
                }
            });
        }

        if (DeviceInfo.isTv(this)) {
            ViewUtil.onWidthChange(contentSpaceView, width -> {
                // Offset is the root height minus the content width, e.g. a root 1080 tall and
                // content 800 wide gives 280.
                int offset = rootView.getHeight() - width;

                contentOffsets.onNext(offset);
            });

            if (pagerIndicator != null) {
                ViewUtil.onHeightChange(pagerIndicator, height -> {
                    // Indicator offset is its width plus 5% of the root width, rounded, e.g. root
                    // 1920 gives 96, and an indicator 120 wide gives 216.
                    int offset = Math.round(rootView.getWidth() * 0.05f);

                    indicatorOffsets.onNext(pagerIndicator.getWidth() + offset);
                });
            }
            else {
                // Without an indicator, a fixed dimension resource stands in for the indicator
                // width plus gap.
                indicatorOffsets.onNext(getResources().getDimensionPixelOffset(R.dimen.start_trial_tv_content_start_margin));
            }

            ViewUtil.onHeightChange(contentSpaceView, height -> {
                contentMargins.onNext(height);
            });
        }
        else {
            // On phones the offset is measured against the pager height instead of the root
            // height.
            ViewUtil.onWidthChange(contentSpaceView, width -> {
                int offset = pagerView.getHeight() - width;

                contentOffsets.onNext(offset);
            });
        }
    }

    private void setupClickListeners() {
        backView.setOnClickListener(v -> handleBack());

        if (closeView != null) {
            closeView.setOnClickListener(v -> handleCloseClick());
        }

        // false marks a first attempt; onActivityResult passes true when the flow is resumed.
        startTrialView.setOnClickListener(v -> startSprintOrPurchase(false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium_purchase);

        // Must follow setContentView, since binding looks the views up in the inflated layout.
        bindViews();

        setErrorVisible(false);
    }

    private void focusStartTrial() {
        if (startTrialView != null) {
            startTrialView.requestFocus();
        }
    }

    /**
     * Reports the close to the view model before leaving or continuing.
     */
    private void handleCloseClick() {
        viewModel.onUpgradeClosed();

        exitOrProceed();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean hasIntentData = getIntent().getData() != null;

        // Re-attached on every resume; any access change emitted then sends the screen through
        // exitOrProceed.
        subscriptions.attachObservable(viewModel.observeAccessChanges(hasIntentData), result -> exitOrProceed());

        sendDelayedAnalytics(EVENT_BROWSE_PREMIUM, PREMIUM_MULTI_PAGE);
    }

    @Override
    public void onDestroy() {
        subscriptions3.destroy();

        super.onDestroy();
    }

    @Override
    public void observeSubscriptionChanges() {

    }

    @Override
    public ViewGroup getPopupHolder() {
        return getContentView();
    }

    @Override
    public void onBackPressed() {
        // An open confirmation dialog takes the back press first; otherwise back behaves like the
        // back button except that it falls through to the default back handling instead of
        // finish().
        ConfirmationDialog dialog = rootView.findViewById(R.id.confirmation_dialog_id);

        if (dialog != null) {
            dialog.close();
        }
        else if (shouldNavigateToMain() && ! hasIntentData()) {
            confirmExit();
        }
        else {
            super.onBackPressed();
        }
    }

    private void handleBack() {
        if (shouldNavigateToMain() && ! hasIntentData()) {
            confirmExit();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    /**
     * When the view model reports ready, sign-out happens at once; otherwise a yes/no dialog warns
     * that going back signs out.
     */
    private void confirmExit() {
        if (viewModel.isReady()) {
            signOut();
        }
        else {
            View currentFocus = getCurrentFocus();

            // The dialog receives the view that had focus, falling back to the close button when
            // nothing is focused.
            if (currentFocus == null) {
                currentFocus = closeView;
            }

            ConfirmationDialog.createWithoutTitle(getContentView(), getString(R.string.confirmation_yes_no_back_will_sign_out_message), this::signOut, RxUtils.NOOP_ACTION0, currentFocus);
        }
    }

    @Override
    public boolean canShowOverlay() {
        return false;
    }

    private void startSprintOrPurchase(boolean returning) {
        // take(1) uses only the first profile emission, so a later profile change does not
        // relaunch activation.
        subscriptions.attachObservable(getHatchApp().getUserDataService().observeOwnProfile().take(1), result -> {
            OwnProfile profile = result.getData();

            if (result.getData() != null && DebugFlags.isSprintUser(profile)) {
                String activationText;

                // A user who already used the free trial gets the "trial expired" activation text
                // instead of the standard one.
                if (profile.isUsedFreeTrial()) {
                    activationText = getString(R.string.sprint_activation_trial_expired_text);
                }
                else {
                    activationText = getString(R.string.sprint_activation_text);
                }

                Intent intent;

                if (DeviceInfo.isTv(getApplicationContext())) {
                    intent = new Intent(this, SprintActivationTvActivity.class);
                }
                else {
                    intent = new Intent(this, SprintActivationActivity.class);
                }

                intent.putExtra("activation_text", activationText);

                startActivity(intent);
            }
            else {
                // Null emissions from the purchase flow are ignored; the first non-null result
                // continues through exitOrProceed.
                subscriptions3.subscribeActionOnce(viewModel.observePurchaseFlow(this, returning).filter(i -> i != null), i -> exitOrProceed());
            }
        });
    }

    /**
     * If navigation to main was requested or the screen was opened with data, the trial flow
     * continues in the view model; otherwise the screen just finishes.
     */
    private void exitOrProceed() {
        if (shouldNavigateToMain() || hasIntentData()) {
            viewModel.enableTrialFlow();
        }
        else {
            finish();
        }
    }

    private void signOut() {
        viewModel.signOut();
    }

    /**
     * Does nothing when the layout has no close view.
     */
    private void setCloseVisible(boolean visible) {
        if (closeView == null) return;

        // INVISIBLE rather than GONE keeps the close button's layout space, so the other views do
        // not shift.
        closeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        if (visible) {
            startTrialView.setNextFocusDownId(closeView.getId());
        }
        else {
            startTrialView.setNextFocusDownId(startTrialView.getId());

            // Moves focus off the close button before it becomes unreachable; Down from
            // start-trial then stays on start-trial.
            if (closeView.isFocused()) {
                startTrialView.requestFocus();
            }
        }
    }

    private void onPageSelected(int page) {
        viewModel.trackPageSelected(page);

        // A page counts as last when it is at least PAGE_COUNT - 1, e.g. PAGE_COUNT 4 makes page 3
        // last.
        boolean lastPage = page >= (BasePremiumViewModel.PAGE_COUNT - 1);

        if (nextView != null) {
            nextView.setVisibility(lastPage ? View.INVISIBLE : View.VISIBLE);
        }

        // On TV, start-trial appears only on the last page, and focus moves to whichever of
        // start-trial and next is visible.
        if (DeviceInfo.isTv(this)) {
            startTrialView.setVisibility(lastPage ? View.VISIBLE : View.INVISIBLE);

            if (lastPage) {
                startTrialView.requestFocus();
            }
            else {
                nextView.requestFocus();
            }
        }

        if (closeView != null) {
            if (lastPage || nextView == null) {
                // On the last page, or when there is no next button, the close button follows the
                // blocking state and is shown only while not blocking.
                pendingSubscription.set(subscriptions.subscribeObservableAction(viewModel.observeBlocking(), blocking -> setCloseVisible(! blocking)));
            }
            else {
                // Replacing with an empty subscription drops any blocking listener from an earlier
                // last-page visit before hiding close.
                pendingSubscription.set(Subscriptions.empty());

                setCloseVisible(false);
            }
        }
    }

    @Override
    public String getActivityName() {
        return "PremiumPurchase";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resumes the purchase as a returning attempt only for request code 46 with an OK result.
        if (requestCode == 46 && resultCode == Activity.RESULT_OK) {
            startSprintOrPurchase(true);
        }
    }

    public static void notifyPageSelected(PremiumPurchaseActivity activity, int page) {
        activity.onPageSelected(page);
    }

    /**
     * When clearStack is true, clear-task flags are added to the intent.
     */
    public static Intent createIntent(Context context, boolean clearStack, boolean navigateToMain) {
        Intent intent = new Intent(context, PremiumPurchaseActivity.class);

        intent.putExtra(EXTRA_NAVIGATE_TO_MAIN, navigateToMain);

        if (clearStack) {
            BaseActivity.applyClearTaskFlags(intent);
        }

        return intent;
    }

    /**
     * Passes navigateToMain false, so back and close finish this screen instead of confirming
     * sign-out.
     */
    public static Intent createDefaultIntent(Context context) {
        return createIntent(context, false,false);
    }

    /**
     * The getters expose the subjects as plain Observables, so callers can read the values but
     * cannot push new ones.
     */
    public Observable<Integer> getContentOffset() {
        return contentOffsets;
    }

    public Observable<Integer> getIndicatorOffset() {
        return indicatorOffsets;
    }

    public Observable<Integer> getContentMargin() {
        return contentMargins;
    }
}
