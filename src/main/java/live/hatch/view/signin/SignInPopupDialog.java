/*
 * Builds and runs a bottom popup of sign-in options. newInstance packs the presentation, the
 * flags, the auth options and the sign-up source into the arguments. onFirstStart reads them back,
 * creates the SignInPopupViewModel and the SignInHandler, and binds the options list, the docomo
 * footer and the optional terms footer. Option taps go to the handler, except OTHER, which asks
 * the navigator for a new popup with alternative options and then hides this one. Lifecycle
 * callbacks and activity results reach the handler only once it exists; before onFirstStart they
 * are skipped.
 */
package live.hatch.view.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.ftu.FtuActivity;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.OldBottomPopupDialog;
import live.hatch.viewmodel.signin.PresentedAuthOptions;
import live.hatch.viewmodel.signin.PresentedSignInSignUp;

import app.account.action.AppAction;
import app.signin.flow.SignInHandler;
import app.signin.flow.SignInOptionsAdapter;
import app.signin2.SignInPopupViewModel;
import app.util.SpannableUtils;
import app.util.UriUtil;

/**
 * Bottom popup listing the sign-in (or sign-up) options. The chosen option runs through a
 * SignInHandler; the popup closes at once when a flow takes over (before another activity starts), and
 * a finished sign-in ends the first-run flow of the FtuActivity it is shown over. Build it with
 * newInstance.
 */
public class SignInPopupDialog extends OldBottomPopupDialog<SignInPopupViewModel> {
    /**
     * newInstance and onFirstStart share these argument keys. If one side is renamed alone, the
     * value is lost: getInt then returns 0, getBoolean false and getParcelable null.
     */
    public static final String ARG_PRESENTATION = "presentation";
    public static final String ARG_LOGGED_IN = "logged-in";
    public static final String ARG_CAN_CLOSE = "can-close";
    public static final String ARG_SHOW_TERMS = "show-terms";
    public static final String ARG_OPTIONS = "options";
    public static final String ARG_SOURCE = "sign-up-source";

    /**
     * bind(views, contentView) in bindContentView fills the BindView fields.
     */
    public final Views views = new Views();
    /**
     * This stays null until onFirstStart, so every lifecycle override checks it first.
     */
    public SignInHandler signInHandler;

    public static class Views {
        @BindView(R.id.popup_sign_in_list) public RecyclerView listView;
        @BindView(R.id.popup_sign_in_docomo_footer) public View docomoFooterView;
        @BindView(R.id.popup_sign_in_terms_footer) public ExtendedTextView termsAndPrivacyView;
    }

    /**
     * The enums are stored as their int values and turned back with from() in onFirstStart. The
     * sign-up source is stored as a Parcelable.
     */
    public static SignInPopupDialog newInstance(PresentedSignInSignUp presentation, boolean isLoggedIn,
                                                boolean canClose, boolean shouldShowTerms,
                                                PresentedAuthOptions options, AppAction signUpSource) {
        SignInPopupDialog dialog = new SignInPopupDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_PRESENTATION, presentation.getIntValue());
        args.putBoolean(ARG_LOGGED_IN, isLoggedIn);
        args.putBoolean(ARG_CAN_CLOSE, canClose);
        args.putBoolean(ARG_SHOW_TERMS, shouldShowTerms);
        args.putInt(ARG_OPTIONS, options.getIntValue());
        args.putParcelable(ARG_SOURCE, signUpSource);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.popup_sign_in;
    }

    @Override
    public void bindContentView(View contentView) {
        bind(views, contentView);
    }

    @Override
    public void onFirstStart() {
        final Bundle args = getArguments();
        // These reads must use the same keys and types that newInstance wrote.
        final PresentedSignInSignUp presentation = PresentedSignInSignUp.from(args.getInt(ARG_PRESENTATION));
        final boolean isLoggedIn = args.getBoolean(ARG_LOGGED_IN);
        final boolean canClose = args.getBoolean(ARG_CAN_CLOSE);
        final boolean shouldShowTerms = args.getBoolean(ARG_SHOW_TERMS);
        final PresentedAuthOptions options = PresentedAuthOptions.from(args.getInt(ARG_OPTIONS));
        final AppAction signUpSource = args.getParcelable(ARG_SOURCE);

        final HatchApplication app = getHatchApplication();
        // The model gets the presentation itself and, as a separate flag, whether it equals
        // SIGN_UP.
        final SignInPopupViewModel model = new SignInPopupViewModel(getSafeContext(), getErrorHandler(),
                app.getVideoService(), app.getAuthenticationService(), app.getNavigator(), app.getClientInfo(),
                app.getMapService(), app.getSessionStore(), presentation,
                presentation == PresentedSignInSignUp.SIGN_UP, false, options, isLoggedIn);
        setViewModelInternal(model);
        // canClose also decides the handler's flag below, in negated form.
        setDoneVisible(canClose);

        // In the callback positions where SignUpFragment shows and hides loading, this popup
        // closes itself; a finished sign-in goes to completeSignIn. The flag is !canClose, so it
        // is true exactly when the popup cannot be closed, and the sign-up source is passed
        // through.
        signInHandler = new SignInHandler(getActivity(), this, app.getClientInfo(), app.getNavigator(),
                app.getGoogleAuthProvider(), app.getAmazonAuthProvider(), app.getBackgroundOps(),
                app.getMediaPlayerController(), getErrorHandler(), this::close, this::completeSignIn,
                this::close, getBaseActivity()::runDelayed, model::signInTransformer, !canClose,
                model::startAnonymousSignIn, signUpSource);
        // Created after this fragment's onStart, so it is started here.
        signInHandler.onStart();

        // Uses the same mapping as SignUpFragment's option handler, except for OTHER.
        SignInOptionsAdapter adapter = new SignInOptionsAdapter(getSafeContext(), type -> {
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
                case ANONYMOUS:
                    signInHandler.observeSignInState();
                    break;
                case OTHER:
                    // The navigator opens the options again with ALTERNATIVE auth options and all
                    // the other arguments unchanged; then this sheet is hidden.
                    app.getNavigator().showSignInOptions(presentation, isLoggedIn, canClose, shouldShowTerms,
                            PresentedAuthOptions.ALTERNATIVE, signUpSource);
                    hideSheet();
                    break;
            }
        }, 0);
        views.listView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        views.listView.setAdapter(adapter);
        // Each emission of the model's items is handed to the adapter.
        subscribeToAction(model.getItems(), adapter::setOptions);
        // The docomo footer follows the model: VISIBLE when docomo is available, GONE otherwise.
        subscribeToAction(model.isDocomoAvailable().map(available -> available ? View.VISIBLE : View.GONE),
                views.docomoFooterView::setVisibility);

        // Visibility is set in both cases, but the text and the link handling are set only when
        // the terms are shown.
        views.termsAndPrivacyView.setVisibility(shouldShowTerms ? View.VISIBLE : View.GONE);
        if (shouldShowTerms) {
            final Uri termsUri = Uri.parse(getString(R.string.config_terms_link));
            final Uri privacyUri = Uri.parse(getString(R.string.config_privacy_policy_link));
            views.termsAndPrivacyView.setText(SpannableUtils.format(getString(R.string.ftu_terms_and_privacy_policy), null,
                    Arrays.asList(
                            new SpannableUtils.SpanBuilder("terms", null, () -> UriUtil.openUri(getActivity(), termsUri)),
                            new SpannableUtils.SpanBuilder("privacy", null, () -> UriUtil.openUri(getActivity(), privacyUri)))));
            // Without LinkMovementMethod the spans get no taps.
            views.termsAndPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call is skipped while the handler is null, that is, before onFirstStart; later
        // starts reach it here.
        if (signInHandler != null) {
            signInHandler.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (signInHandler != null) {
            signInHandler.onResume();
        }
    }

    /**
     * The handler pauses and stops before super, the mirror of starting and resuming after super.
     */
    @Override
    public void onPause() {
        if (signInHandler != null) {
            signInHandler.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (signInHandler != null) {
            signInHandler.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // If the view goes away before onFirstStart has run, there is no handler to destroy.
        if (signInHandler != null) {
            signInHandler.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the handler exists, whatever their requestCode.
        if (signInHandler != null) {
            signInHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Over the first run, a finished sign-in ends its flow; elsewhere (the premium page) the popup closes. */
    private void completeSignIn() {
        if (getActivity() instanceof FtuActivity) {
            ((FtuActivity) getActivity()).finishFlow();
        } else {
            close();
        }
    }
}
