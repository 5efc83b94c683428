/*
 * Drives the first page of the first-run flow: it inflates the start layout, binds its views,
 * takes the view model from the host FtuActivity and shows a progress state until the view model
 * has sent both the start options and the title copy. Once both have arrived, applyStartOptions
 * picks which sign-in, sign-up, guest and continue controls are visible and focused, and rebuilds
 * the clickable terms and privacy text. Tapping the logo quickly enough opens sign-in options.
 * Animators are cancelled on pause, and rootView is released when the view is destroyed.
 */
package live.hatch.activity.ftu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.viewmodel.FtuViewModel;
import live.hatch.viewmodel.signin.PresentedAuthOptions;

import app.core.DebugFlags;
import app.core.model.welcome.CopyText;
import app.activity.BaseActivity;
import app.fragments.ftu.FtuFragment;
import app.util.DeviceInfo;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.core.ui.text.StyledTypefaceSpan;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class StartFragment extends FtuFragment {

    public static final String TAG = "FinishFragment";

    public static final long TIMEOUT_MILLIS = 90 * 1000L;
    public static final float SCALE_FACTOR = 0.8f;
    public static final long HOLD_DURATION_MS = 3000L;
    /**
     * Tap detection opens a window of TAP_WINDOW_MS after each logo tap, and a window that
     * collects at least TAP_COUNT_THRESHOLD taps triggers sign-in options.
     */
    public static final int TAP_WINDOW_MS = 500;
    public static final int TAP_COUNT_THRESHOLD = 3;

    @BindView(R.id.page_ftu_start_5g_logo)
    public View logo5gView;

    @BindView(R.id.page_ftu_start_logo)
    public View logoHatchView;

    @BindView(R.id.page_ftu_start_title)
    public TextView titleView;

    @Nullable
    @BindView(R.id.page_ftu_force_sign_in_description)
    public TextView loginTitleView;

    @BindView(R.id.page_ftu_start_sign_in)
    public View signInView;

    @BindView(R.id.page_ftu_start_sign_in_text)
    public TextView signInTextView;

    @BindView(R.id.page_ftu_start_continue)
    public View continueView;

    /**
     * Optional in the layout, so it is only touched through the null-tolerant helpers bindClick
     * and setViewVisible.
     */
    @Nullable
    @BindView(R.id.page_ftu_start_play_as_guest)
    public View playAsGuestView;

    @BindView(R.id.page_ftu_start_docomo_sign_up)
    public View docomoSignUpView;

    @BindView(R.id.page_ftu_start_terms_and_privacy)
    public TextView termsAndPrivacyView;

    @Nullable
    public View rootView;

    public int lastState;
    @Nullable public ValueAnimator titleAnimator = null;
    @Nullable public ValueAnimator logoAnimator = null;

    /**
     * Receives one RxUtils.NO_VALUE per logo tap; createStepView buffers it into timed windows to
     * count taps.
     */
    @NonNull
    public final BehaviorSubject<Object> tapSubject = BehaviorSubject.create();

    private void logEvent(LogStream logStream, String eventName, Map<String, String> parameters) {
        getHatchApplication()
                .getEventLogger()
                .logStreamWithContext(logStream, eventName, parameters);
    }

    private void presentAuthOptions(@NonNull PresentedAuthOptions presentedAuthOptions) {
        launchAuth(presentedAuthOptions, true);
    }

    /**
     * Every sign-in path ends here; the competition-build flag is read at click time and passed
     * along with the option set and whether a cancel choice is shown.
     */
    private void launchAuth(@NonNull PresentedAuthOptions presentedAuthOptions, boolean showCancel) {
        viewModel.openSignInScreen(
                DebugFlags.isCompetitionBuild(),
                presentedAuthOptions,
                showCancel
        );
    }

    private void setProgressVisible(boolean visible) {
        getFtuActivity()
                .setLoading(visible);
    }

    /**
     * Tolerates null so that views missing from the layout are skipped.
     */
    private void bindClick(@Nullable View view, Action0 clickListener) {
        if (view != null) {
            view.setOnClickListener(v -> clickListener.call());
        }
    }

    private void setViewVisible(@Nullable View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getBackgroundAlpha() {
        return isLandscape() ? R.drawable.competition_start_bg_overlay : 0;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the fragment keeps no reference to the destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    /**
     * Each animator is nulled after cancelling, so a second pause is a no-op.
     */
    private void cancelAnimators() {
        if (logoAnimator != null) {
            logoAnimator.cancel();
            logoAnimator = null;
        }
        if (titleAnimator != null) {
            titleAnimator.cancel();
            titleAnimator = null;
        }
    }

    @Override
    public void onPause() {
        cancelAnimators();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHatchApplication()
                .getEventLogger()
                .logStream(LogStream.ANON, "APP_SHOW_WELCOME");
        getHatchApplication()
                .getSignOutService()
                .setFlag("ftu_privacy_policy_notice_1");

        // When the skip flag is set, an error dialog is requested and the host activity finished;
        // the delayed analytics below are still sent in that case.
        if (DebugFlags.shouldSkipFtu() && getActivity() != null) {
            viewModel.showErrorDialog();
            getActivity().finish();
        }

        @Nullable BaseActivity<?> activity = getBaseActivity();
        if (activity != null) {
            activity.sendDelayedAnalytics("EVENT_BROWSE_FTU", "welcome");
        }
    }

    /**
     * The listeners set here are provisional: applyStartOptions later replaces the sign-in
     * listener when start options arrive.
     */
    private void setupStartViews() {
        docomoSignUpView.setOnClickListener(view -> viewModel.startDocomoSignIn());
        docomoSignUpView.setActivated(!DeviceInfo.isTv(getSafeContext()));
        // Playing as guest goes through the same observeSignInResults path as the continue view.
        bindClick(playAsGuestView, this::observeSignInResults);
        ((TextView) docomoSignUpView.findViewById(R.id.popup_sign_in_option_text))
                .setText(R.string.sign_up_option_docomo_account);
        // Until start options arrive, sign-in offers ALL options with a cancel choice
        // (presentAuthOptions passes true).
        signInView.setOnClickListener(view -> presentAuthOptions(PresentedAuthOptions.ALL));
        // Cleared only in the combined subscriber below, so the progress stays visible until both
        // streams have emitted.
        setProgressVisible(true);

        final Observable<CopyText> titleContentObservable = viewModel.getPhoneViewModel().getCopyText();

        // combineLatest waits for one value from each stream, then re-runs the handler on every
        // later emission of either, re-applying options and titles each time.
        subscriptions.attachObservable(
                Observable.combineLatest(
                        viewModel.getStartOptions(),
                        titleContentObservable,
                        Pair::new
                ),
                pair -> {
                    setProgressVisible(false);
                    applyStartOptions(pair.first);
                    bindTitles(pair.second);
                    if (DebugFlags.isUserAgreementEnabled()) {
                        viewModel.showUserAgreementOnce();
                    }
                }
        );
    }

    private void bindTitles(@NonNull CopyText titleContent) {
        titleView.setText(TextUtils2.toHtml(titleContent.getTitle()));
        if (loginTitleView != null) {
            loginTitleView.setText(TextUtils2.toHtml(titleContent.getDescription()));
        }
    }

    /**
     * isSmallScreen selects the landscape string variants and adds a third sign-in link;
     * isDocomoFtu selects the sign-up wording.
     */
    private void bindTermsAndPrivacy(boolean isSmallScreen, boolean isDocomoFtu) {
        final Context context = getSafeContext();
        final Typeface spanTypeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context);
        final int color = ContextCompat.getColor(context, R.color.fg_text_content_color);
        final SpannableUtils.SpanBuilder sharedSpan = SpannableUtils.SpanBuilder.create(
                "",
                () -> new StyledTypefaceSpan(spanTypeface, color),
                null
        );

        final Uri termsUri = Uri.parse(getString(R.string.config_terms_link));
        final Uri privacyUri = Uri.parse(getString(R.string.config_privacy_policy_link));
        final int stylizedColor = DebugFlags.isCompetitionBuild() ?
                context.getColor(R.color.orange) :
                context.getColor(R.color.fg_highlight_bright_text);

        // Builds a fresh list on each call, so each link gets its own ForegroundColorSpan
        // instance.
        final Func0<List<Object>> stylized = () -> Collections.singletonList(
                new ForegroundColorSpan(stylizedColor)
        );

        final List<SpannableUtils.SpanBuilder> spans = new ArrayList<>(2);
        spans.add(new SpannableUtils.SpanBuilder("terms", stylized, () -> {
            logEvent(LogStream.ANON, "APP_OPEN_TERMSOFSERVICE", Collections.singletonMap("context", "WELCOME"));
            UriUtil.openUri(getActivity(), termsUri);
        }));
        spans.add(new SpannableUtils.SpanBuilder("privacy", stylized, () -> {
            logEvent(LogStream.ANON, "APP_OPEN_PRIVACYPOLICY", Collections.singletonMap("context", "WELCOME"));
            UriUtil.openUri(getActivity(), privacyUri);
        }));
        // Only on small screens, where the two sign-up cases hide signInView, so sign-in remains
        // reachable from this text.
        if (isSmallScreen) {
            spans.add(new SpannableUtils.SpanBuilder("signin", stylized, () -> presentAuthOptions(PresentedAuthOptions.ALTERNATIVE)));
        }

        final String text = isDocomoFtu ? getString(
                isSmallScreen ?
                        R.string.ftu_docomo_terms_and_privacy_policy_landscape :
                        R.string.ftu_docomo_terms_and_privacy_policy
        ) : getString(
                isSmallScreen ?
                        R.string.ftu_terms_and_privacy_policy_landscape :
                        R.string.ftu_terms_and_privacy_policy
        );
        final CharSequence termsAndPrivacySpanned = SpannableUtils.format(
                text,
                sharedSpan,
                spans
        );
        termsAndPrivacyView.setText(termsAndPrivacySpanned);
        // Needed for the click actions attached to the spans to receive touches.
        termsAndPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean isLandscape() {
        return getFtuActivity()
                .isLandscape();
    }

    /**
     * Each case sets visibility, focus, terms text and sign-in behaviour together. In both sign-up
     * cases, landscape hides signInView and passes true to bindTermsAndPrivacy, so a portrait
     * device gets the button and a landscape one gets the in-text link.
     */
    private void applyStartOptions(@NonNull FtuViewModel.StartOptions startOptions) {
        boolean isDocomoSignUp = false;
        switch (startOptions) {
            case SIGN_IN_ONLY:
                setViewVisible(playAsGuestView, false);
                setViewVisible(signInView, true);
                docomoSignUpView.setVisibility(View.GONE);
                continueView.setVisibility(View.GONE);
                continueView.setFocusable(false);
                signInView.requestFocus();
                bindTermsAndPrivacy(false, isDocomoSignUp);
                // Replaces the provisional listener from setupStartViews; from here on sign-in
                // opens without a cancel choice.
                signInView.setOnClickListener(view -> launchAuth(PresentedAuthOptions.ALL, false));
                break;
            case SIGN_IN_AND_CONTINUE:
                setViewVisible(playAsGuestView, false);
                setViewVisible(signInView, true);
                docomoSignUpView.setVisibility(View.GONE);
                // In a competition build the continue view is left as the layout or an earlier
                // call set it.
                if (!DebugFlags.isCompetitionBuild()) {
                    continueView.setVisibility(View.VISIBLE);
                    continueView.setFocusable(true);
                    continueView.requestFocus();
                }
                bindTermsAndPrivacy(false, isDocomoSignUp);
                signInView.setOnClickListener(view -> launchAuth(PresentedAuthOptions.ALL, false));
                break;
            case DOCOMO_SIGN_UP_AND_SIGN_IN:
                isDocomoSignUp = true;
                setViewVisible(playAsGuestView, false);
                setViewVisible(signInView, !isLandscape());
                docomoSignUpView.setVisibility(View.VISIBLE);
                continueView.setVisibility(View.GONE);
                continueView.setFocusable(false);
                // The other sign-in route is labelled as an alternative and offers only
                // PresentedAuthOptions.ALTERNATIVE, since the sign-up view is the main action.
                signInTextView.setText(R.string.ftu_start_sign_in_other);
                docomoSignUpView.requestFocus();
                bindTermsAndPrivacy(isLandscape(), isDocomoSignUp);
                signInView.setOnClickListener(view -> launchAuth(PresentedAuthOptions.ALTERNATIVE, false));
                break;
            case DOCOMO_SIGN_UP_AND_SIGN_IN_ANONYMOUS:
                isDocomoSignUp = true;
                setViewVisible(playAsGuestView, true);
                setViewVisible(signInView, !isLandscape());
                docomoSignUpView.setVisibility(View.VISIBLE);
                continueView.setVisibility(View.GONE);
                continueView.setFocusable(false);
                signInTextView.setText(R.string.ftu_start_sign_in_other);
                docomoSignUpView.requestFocus();
                bindTermsAndPrivacy(isLandscape(), isDocomoSignUp);
                signInView.setOnClickListener(view -> launchAuth(PresentedAuthOptions.ALTERNATIVE, false));
                break;
        }
    }

    @Override
    public View createStepView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // rootView is inflated without attaching; the host adds it.
        rootView = inflater.inflate(R.layout.page_ftu_start, container, false);
        bindViews(rootView);
        // Must precede setupStartViews, which reads viewModel; the cast assumes the host is an
        // FtuActivity.
        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());
        String message = "Set VM to: " + String.valueOf(viewModel);
        setupStartViews();

        // Initial focus; applyStartOptions may move it once options arrive.
        signInView.requestFocus();
        continueView.setOnClickListener(view -> observeSignInResults());
        if (!DebugFlags.isCompetitionBuild()) {
            // The only place in this class that feeds tapSubject, so in a competition build the
            // tap trigger below never fires.
            logoHatchView.setOnClickListener(view -> tapSubject.onNext(RxUtils.NO_VALUE));
        }

        // Fires once the logo has been tapped often enough within the tap window
        Observable<?> shouldTrigger = tapSubject.buffer(
                tapSubject,
                notification -> Observable.timer(TAP_WINDOW_MS, TimeUnit.MILLISECONDS)
        ).map(List::size)
                .filter(count -> count >= TAP_COUNT_THRESHOLD)
                .map(count -> RxUtils.NO_VALUE)
                .observeOn(
                        getHatchApplication()
                                .getSessionStore()
                                .getMainScheduler()
                );

        // Fast taps can open overlapping windows that each reach the threshold, so one burst may
        // call openSignInOptions more than once.
        subscribeToAction(shouldTrigger, ignore -> viewModel.openSignInOptions());

        // Shows logo5gView when shouldShowSignIn emits true and removes it from layout when false.
        subscribeToAction(
                viewModel.shouldShowSignIn()
                        .map(showLogo -> showLogo ? View.VISIBLE : View.GONE),
                logo5gView::setVisibility
        );

        return rootView;
    }

    @Override
    public int getBackgroundRes() {
        // Landscape always uses the landscape background; otherwise a competition build and a
        // regular build each get their own portrait drawable.
        return isLandscape() ?
                R.drawable.ftu_start_bg_landscape :
                DebugFlags.isCompetitionBuild() ? R.drawable.ftu_start_bg : R.drawable.ftu_forced_sign_in_bg;
    }

    @Override
    public int getBackgroundTint() {
        return android.R.color.transparent;
    }

    @Override
    public int getStepIndex() {
        // First step of the flow.
        return 0;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {

    }
}
