/*
 * Presents a confirmation screen whose accept button turns on only once the user types a given
 * phrase, compared case-insensitively in the default locale. The factory methods pack titles,
 * labels and parcelable AppActions into fragment arguments; initViews reads them back, binds the
 * views, creates an ItemViewModel and wires the confirm view. Accepting shows the processing view
 * in place of the question, runs the pending action through viewModel.loadItems and closes the
 * fragment on an emitted value. Typed-text changes flow through the watcher to updateAcceptState,
 * which keeps acceptEnabled and the confirm view in step.
 */
package live.hatch.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.ConfirmView;

import app.headercontent.HeaderContentFragment;
import app.account.action.AppAction;
import app.account.action.DeleteAccountAction;
import app.account.action.DisableAccountAction;
import app.account.action.UnfollowAction;
import app.util.DeviceInfo;
import app.util.SpannableUtils;
import app.util.ViewUtil;
import app.ui.recycler.ViewUtils;
import app.viewmodel.ItemViewModel;

public class ConfirmByTypingFragment extends HeaderContentFragment<ItemViewModel> {

    /**
     * Argument keys written by newInstance and read in initViews and getUpTarget; both sides must
     * use the same key.
     */
    public static final String TITLE_ARG = "title";
    public static final String DESCRIPTION_ARG = "description";
    public static final String TYPED_TEXT_ARG = "typed-text";
    public static final String ACCEPT_LABEL_ARG = "accept-label";
    public static final String DENY_LABEL_ARG = "deny-label";
    public static final String PROCESSING_TEXT_ARG = "processing-text";
    public static final String DESTRUCTIVE_ARG = "destructive";
    public static final String PENDING_ACTION_ARG = "pending-action";
    public static final String DESCRIPTION_LINK_ACTION_ARG = "description-link-action";
    public static final String PARENT_BACK_STACK_POINT_ARG = "parent-back-stack-point";

    /**
     * Key handed to SpannableUtils.SpanBuilder for the clickable span in the description.
     */
    public static final String LINK_ARG = "link";

    /**
     * Holder filled by bind in initViews; its fields are null before that.
     */
    public final Views views = new Views();
    /**
     * Mirrors the confirm view's accept state so the TV editor action can check it without asking
     * the view.
     */
    public boolean acceptEnabled = false;

    public static class Views {
        @BindView(R.id.confirm_by_typing_root)
        public ViewGroup rootView;
        @BindView(R.id.confirm_by_typing_question)
        public View questionView;
        @BindView(R.id.confirm_by_typing_description)
        public TextView descriptionView;
        @BindView(R.id.confirm_by_typing_typed)
        public EditText typedTextView;
        @BindView(R.id.confirm_by_typing_confirm)
        public ConfirmView confirmView;
        @BindView(R.id.confirm_by_typing_processing)
        public View processingView;
        @BindView(R.id.confirm_by_typing_processing_text)
        public TextView processingTextView;
    }

    @Override
    public ViewGroup getContentContainer() {
        return views.rootView;
    }

    @Override
    public String getUpTarget() {
        // Returns null when no parent back stack point was given, because newInstance leaves the
        // key out then; closeToTag turns that null into finishing the activity.
        return getArguments().getString(PARENT_BACK_STACK_POINT_ARG);
    }

    @Override
    public void initViews(LayoutInflater inflater, ViewGroup container, TextView titleView) {
        // Inflated without attaching so it can be added to the container explicitly and then
        // bound.
        View view = inflater.inflate(R.layout.confirm_by_typing, container,
                false);
        container.addView(view);
        bind(views, view);

        HatchApplication app = getHatchApplication();
        setViewModelInternal(new ItemViewModel(getErrorHandler(), app.getDeepLinkRouter(),
                app.getSessionStore()));

        Bundle args = getArguments();
        String title = args.getString(TITLE_ARG);
        String description = args.getString(DESCRIPTION_ARG);
        String typedText = args.getString(TYPED_TEXT_ARG);
        String acceptLabel = args.getString(ACCEPT_LABEL_ARG);
        String denyLabel = args.getString(DENY_LABEL_ARG);
        String processingText = args.getString(PROCESSING_TEXT_ARG);
        // Defaults to destructive when the key is missing, though newInstance always writes it.
        boolean destructive = args.getBoolean(DESTRUCTIVE_ARG, true);
        AppAction pendingAction = args.getParcelable(PENDING_ACTION_ARG);
        // Null when the caller passed no link action, which selects the plain-text branch below.
        AppAction descriptionLinkAction = args.getParcelable(DESCRIPTION_LINK_ACTION_ARG);

        titleView.setText(title);
        if (descriptionLinkAction == null) {
            views.descriptionView.setText(description);
        } else {
            // Builds the description with a highlight-coloured span that runs the link action when
            // tapped.
            CharSequence descriptionText = SpannableUtils.format(
                    description, null, Collections.singletonList(
                            new SpannableUtils.SpanBuilder(LINK_ARG, this::getHighlightSpans,
                                    () -> runDescriptionLinkAction(descriptionLinkAction))));
            views.descriptionView.setText(descriptionText);
            // Without LinkMovementMethod, clickable spans in a TextView don't receive taps.
            views.descriptionView.setMovementMethod(new LinkMovementMethod());
        }
        views.processingTextView.setText(processingText);

        // Accept runs the pending action; deny closes back to the up target, or finishes the
        // activity when there is none.
        views.confirmView.configure(acceptLabel, denyLabel, destructive,
                () -> runPendingAction(pendingAction),
                () -> this.closeToTag(getUpTarget()));
        // The typed phrase must be non-null, since setupTypedTextWatcher calls toUpperCase on it.
        setupTypedTextWatcher(typedText);
        showProcessing(false);

        // On TV, focus the input once laid out and submit from the keyboard's action key
        if (DeviceInfo.isTv(getSafeContext())) {
            // Focus waits for the next layout, and the null check covers views that have been
            // cleared by then.
            ViewUtil.onNextLayout(views.typedTextView,  () -> {
                if (views.typedTextView != null) {
                    views.typedTextView.requestFocus();
                }
            });
            // Any editor action hides the keyboard and is consumed, but the pending action runs
            // only while the typed phrase matches.
            views.typedTextView.setOnEditorActionListener((v, actionId, event) -> {
                if (views.typedTextView == null) {
                    return false;
                }
                ViewUtils.hideKeyboard(views.typedTextView);
                if (acceptEnabled) {
                    runPendingAction(pendingAction);
                }
                return true;
            });
        }
    }

    @Override
    public void closeToTag(String tag) {
        // A null tag, as from a missing parent back stack point, finishes the whole activity
        // instead of popping to a tag.
        if (tag == null) {
            getActivity().finish();
        } else {
            super.closeToTag(tag);
        }
    }

    @Override
    public String getTitle() {
        return "ConfirmByTyping";
    }

    @Override
    public void onFirstStart() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the question view whenever the fragment comes back to the foreground, even if
        // an action was still running.
        showProcessing(false);
    }

    private List<Object> getHighlightSpans() {
        // Returns a new one-item list on each call, coloured with the dark-theme highlight colour.
        return Collections.singletonList(new ForegroundColorSpan(ContextCompat.getColor(
                getSafeContext(), R.color.hatch_highlight_color_dark_theme)));
    }

    private void runPendingAction(AppAction pendingAction) {
        showProcessing(true);
        // doOnTerminate hides the processing view on both completion and error; an emitted value
        // closes the fragment.
        subscriptions.attachObservable(viewModel.loadItems(pendingAction)
                .doOnTerminate(() -> showProcessing(false)), v -> close());
    }

    private void runDescriptionLinkAction(AppAction descriptionLinkAction) {
        // Whatever the action emits is discarded by the empty handler.
        subscriptions.attachObservable(descriptionLinkAction.execute(getHatchApplication()), v -> {});
    }

    /**
     * The question and processing views are mutually exclusive: exactly one of them is visible.
     */
    private void showProcessing(boolean processing) {
        views.questionView.setVisibility(processing ? View.GONE : View.VISIBLE);
        views.processingView.setVisibility(processing ? View.VISIBLE : View.GONE);
    }

    private void setupTypedTextWatcher(String acceptText) {
        // Uppercasing both sides in the default locale makes the match case-insensitive, e.g.
        // typing "delete" turns accept on when the phrase is "Delete".
        String uppercaseAcceptText = acceptText.toUpperCase(Locale.getDefault());
        // Starts disabled so accept stays off until a text change is checked.
        updateAcceptState(false);
        views.typedTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typedText = s.toString().toUpperCase(Locale.getDefault());
                boolean enableAccept = typedText.equals(uppercaseAcceptText);
                // Runs on every keystroke, so deleting a character after a match turns accept off
                // again.
                setAcceptEnabledFor(ConfirmByTypingFragment.this, enableAccept);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the field drops any restored text and fires the watcher, so the accept state
        // matches what the field holds.
        views.typedTextView.setText("");
    }

    /**
     * Static entry point used by the watcher; it forwards to updateAcceptState.
     */
    public static void setAcceptEnabledFor(ConfirmByTypingFragment fragment, boolean enableAccept) {
        fragment.updateAcceptState(enableAccept);
    }

    private void updateAcceptState(boolean enableAccept) {
        acceptEnabled = enableAccept;
        views.confirmView.setAcceptEnabled(enableAccept);
    }

    public static ConfirmByTypingFragment newInstance(String title, String description,
                                                      String typedText, String acceptLabel,
                                                      String denyLabel, String processingText,
                                                      boolean destructive, AppAction pendingAction,
                                                      AppAction linkAction,
                                                      String parentBackStackPoint) {
        ConfirmByTypingFragment fragment = new ConfirmByTypingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_ARG, title);
        bundle.putString(DESCRIPTION_ARG, description);
        bundle.putString(TYPED_TEXT_ARG, typedText);
        bundle.putString(ACCEPT_LABEL_ARG, acceptLabel);
        bundle.putString(DENY_LABEL_ARG, denyLabel);
        bundle.putString(PROCESSING_TEXT_ARG, processingText);
        bundle.putBoolean(DESTRUCTIVE_ARG, destructive);
        bundle.putParcelable(PENDING_ACTION_ARG, pendingAction);
        // Optional arguments are written only when non-null, so readers get null for them from the
        // bundle.
        if(linkAction != null) {
            bundle.putParcelable(DESCRIPTION_LINK_ACTION_ARG, linkAction);
        }
        if (parentBackStackPoint != null) {
            bundle.putString(PARENT_BACK_STACK_POINT_ARG, parentBackStackPoint);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Delete variant: destructive, runs DeleteAccountAction, and makes the description link run an
     * UnfollowAction with the same back stack point.
     */
    public static ConfirmByTypingFragment newDeleteInstance(Context context, String parentBackStackPoint) {
        return newInstance(
                context.getString(R.string.account_confirm_delete_title),
                context.getString(R.string.account_confirm_delete_description),
                context.getString(R.string.account_confirm_delete_typed),
                context.getString(R.string.account_confirm_action_confirm),
                context.getString(R.string.confirmation_cancel),
                context.getString(R.string.account_confirm_delete_processing),
                true, new DeleteAccountAction(), new UnfollowAction(parentBackStackPoint), parentBackStackPoint);
    }
    public static ConfirmByTypingFragment newDisableInstance(Context context, String parentBackStackPoint) {
        // Disable variant: passes no link action, so the description is shown as plain text.
        return newInstance(
                context.getString(R.string.account_confirm_disable_title),
                context.getString(R.string.account_confirm_disable_description),
                context.getString(R.string.account_confirm_disable_typed),
                context.getString(R.string.account_confirm_action_confirm),
                context.getString(R.string.confirmation_cancel),
                context.getString(R.string.account_confirm_disable_processing),
                true, new DisableAccountAction(), null, parentBackStackPoint);
    }
}
