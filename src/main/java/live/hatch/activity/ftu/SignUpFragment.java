/*
 * Builds the first FTU page, where the user signs up, and runs sign-in from it. createStepView
 * inflates the layout and takes the view model from the host FtuActivity. It then creates the
 * SignInHandler and wires the options list, the copy text, the logo visibility and the terms
 * footer to view-model streams. A tapped option goes through onOptionSelected to the handler or to
 * the view model. Every lifecycle override and every activity result is passed on to the handler,
 * so the handler must exist before onStart.
 */
package live.hatch.activity.ftu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.signin.SignInOption;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.viewmodel.FtuViewModel;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import app.core.DebugFlags;
import app.fragments.ftu.FtuFragment;
import app.signin.flow.SignInHandler;
import app.signin.flow.SignInOptionsAdapter;
import app.util.SpannableUtils;
import app.util.TextUtils2;
import app.util.UriUtil;

/**
 * Forced sign-up page: the welcome copy and the sign-in options as a list. The chosen option runs
 * through a blocking SignInHandler, and a finished sign-in ends the FTU.
 */
public class SignUpFragment extends FtuFragment {
    /**
     * createStepView reads these views only after bindViews(rootView) has run.
     */
    public View logo5gView;
    public ImageView hatchLogoView;
    public TextView titleView;
    public TextView loginTitleView;
    public RecyclerView signInOptionsView;
    public ExtendedTextView footerView;

    /**
     * A new handler is created in each createStepView and destroyed in onDestroyView. The
     * lifecycle overrides below use it without a null check, so they rely on createStepView having
     * run first.
     */
    public SignInHandler signInHandler;

    /**
     * Turns the option tapped in the adapter into one handler call. OTHER goes to the view model
     * instead of the handler. A type with no case here is ignored.
     */
    private void onOptionSelected(SignInOption.Type type) {
        switch (type) {
            case GOOGLE:
                signInHandler.onGoogleSelected();
                break;
            case AMAZON:
                signInHandler.onAmazonSelected();
                break;
            case DOCOMO:
                signInHandler.onDocomoSelected();
                break;
            case GENERIC:
                signInHandler.onPhoneSelected();
                break;
            // ANONYMOUS starts no provider flow here; it only makes the handler observe the
            // sign-in state.
            case ANONYMOUS:
                signInHandler.observeSignInState();
                break;
            case OTHER:
                // Opens the sign-in screen through the view model with ALTERNATIVE auth options,
                // passing whether this is a competition build.
                viewModel.openSignInScreen(DebugFlags.isCompetitionBuild(), PresentedAuthOptions.ALTERNATIVE, true);
                break;
        }
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_ftu_force_sign_in, container, false);
        bindViews(rootView);
        // The host must be an FtuActivity, or the cast throws. The view model has to be set before
        // the next line reads the viewModel field, which onOptionSelected also reads.
        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());
        final FtuViewModel ftuViewModel = viewModel;
        HatchApplication app = getHatchApplication();
        // The three callbacks turn the activity's loading state on, end the FTU through finishFtu,
        // and turn loading off again. In the position where SignInPopupDialog passes !canClose,
        // this passes true, and no sign-up source is given. Anonymous sign-in uses the FTU view
        // model's transformer and starter.
        signInHandler = new SignInHandler(getActivity(), this, app.getClientInfo(), app.getNavigator(),
                app.getGoogleAuthProvider(), app.getAmazonAuthProvider(), app.getBackgroundOps(),
                app.getMediaPlayerController(), getErrorHandler(), () -> getFtuActivity().setLoading(true),
                this::finishFtu, () -> getFtuActivity().setLoading(false), getBaseActivity()::runDelayed,
                ftuViewModel::anonymousSignInTransformer, true, ftuViewModel::startAnonymousSignIn, null);

        // Taps on a row are routed to onOptionSelected. Options reach the adapter only through
        // setOptions in the subscription below.
        SignInOptionsAdapter adapter = new SignInOptionsAdapter(getSafeContext(), this::onOptionSelected, 0);
        signInOptionsView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        signInOptionsView.setAdapter(adapter);
        // Asks for the sign-up options with ALL auth options and hands each emission to the
        // adapter's setOptions.
        subscribeToAction(ftuViewModel.loadSignInOptions(PresentedSignInSignUp.SIGN_UP, PresentedAuthOptions.ALL, true, false),
                adapter::setOptions);
        // The title and the description are turned from HTML before they are shown.
        subscribeToAction(ftuViewModel.getPhoneViewModel().getCopyText(), copyText -> {
            titleView.setText(TextUtils2.toHtml(copyText.getTitle()));
            loginTitleView.setText(TextUtils2.toHtml(copyText.getDescription()));
        });
        // true shows logo5gView; false sets it to GONE, so it takes no space in the layout.
        subscribeToAction(ftuViewModel.shouldShowSignIn().map(show -> show ? View.VISIBLE : View.GONE),
                logo5gView::setVisibility);
        // Both links come from config strings. Each one is tied to a span key, terms or privacy,
        // in the formatted footer text.
        final Uri termsUri = Uri.parse(getString(R.string.config_terms_link));
        final Uri privacyUri = Uri.parse(getString(R.string.config_privacy_policy_link));
        footerView.setText(SpannableUtils.format(getString(R.string.ftu_terms_and_privacy_policy), null, Arrays.asList(
                new SpannableUtils.SpanBuilder("terms", null, () -> UriUtil.openUri(getActivity(), termsUri)),
                new SpannableUtils.SpanBuilder("privacy", null, () -> UriUtil.openUri(getActivity(), privacyUri)))));
        // LinkMovementMethod is what lets a TextView pass taps on to its clickable spans; without
        // it the footer links do not react.
        footerView.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    /**
     * The handler starts and resumes after super. In onPause, onStop and onDestroyView it is
     * stopped before super, so the handler's lifetime stays inside the fragment's.
     */
    @Override
    public void onStart() {
        super.onStart();
        signInHandler.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This sign-out service flag is set again on every resume, before the handler resumes.
        getHatchApplication().getSignOutService().setFlag("ftu_privacy_policy_notice_1");
        signInHandler.onResume();
    }

    @Override
    public void onPause() {
        signInHandler.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        signInHandler.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The handler is destroyed together with the view, matching its creation in
        // createStepView.
        signInHandler.destroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the handler after super, whatever its requestCode.
        signInHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.ftu_forced_sign_in_bg;
    }

    @Override
    public int getStepIndex() {
        // 0 marks this page as the first FTU step.
        return 0;
    }
}
