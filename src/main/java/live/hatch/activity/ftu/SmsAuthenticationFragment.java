/*
 * Runs the step where the user gets or types a four-digit SMS verification code for the
 * unvalidated phone number held in the shared view model. onActivate starts SMS verification once
 * per flow, and the resend view starts it again. While a fetch runs, setValidationState shows a
 * status message and drives the progress bar from an Rx interval. A TextWatcher on the code field
 * submits through the view model as soon as the fourth character arrives. Errors from errorStream
 * and overridden callbacks reset the progress, push overlays or log how the code arrived, and on
 * TV input and focus go through a separate code view and the central keypad key.
 */
package live.hatch.activity.ftu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sinch.verification.CodeInterceptionException;
import com.sinch.verification.IncorrectCodeException;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.R;
import live.hatch.activity.ftu.overlay.IncorrectCodeOverlay;
import live.hatch.activity.ftu.overlay.InvalidPhoneOverlay;
import live.hatch.base.PermissionNotGrantedException;
import live.hatch.base.ValidationState;
import live.hatch.data.LogStream;
import live.hatch.exceptions.VerificationFailedException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserVerificationService;
import live.hatch.service.impl.exception.DescribedException;
import live.hatch.service.impl.exception.InvalidPhoneNumberException;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedSmsCodeView;
import live.hatch.viewmodel.FtuViewModel;
import live.hatch.viewmodel.ftu.LayoutVariant;

import app.core.DebugFlags;
import app.fragments.ftu.PhoneAuthFragment;
import app.fragments.ftu.FtuListener;
import app.result.Result;
import app.util.PhoneFormat;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.util.DeviceInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class SmsAuthenticationFragment extends PhoneAuthFragment implements FtuListener {

    public static final String LOG_TAG = "#####-SmsAuthF";

    /**
     * Tag that SpannableUtils.format looks for in the description string; the tagged part gets the
     * highlight color and, off TV, the click action.
     */
    public static final String EDIT_TAG = "edit";
    /**
     * Identity token passed with every error report made from the error stream handler.
     */
    public static final Object ERROR_TOKEN = new Object();

    public static final int PIN_LENGTH = 4;

    public static final int VALIDATED_STATE = 2;
    /**
     * Reaching exactly this many characters in the code field triggers submission.
     */
    public static final int CODE_LENGTH = 4;
    public static final long TIMEOUT_MS = 30000;
    /**
     * 30000 / 100 gives 300 steps, the progress bar's maximum.
     */
    public static final int PROGRESS_MAX = (int) (TIMEOUT_MS / 100);
    /**
     * 30000 / 300 gives 100 ms per tick, so a bar counting one step per tick fills in about 30
     * seconds.
     */
    public static final long PROGRESS_INTERVAL_MS = TIMEOUT_MS / PROGRESS_MAX;
    /**
     * Used as both down time and event time of the synthetic delete key events.
     */
    public static final long KEY_DELAY_MS = 10;

    /**
     * These fields are set by SmsAuthenticationFragment_ViewBinding; the ones it looks up with
     * plain findViewById are null when the layout lacks them, which is why much of the code checks
     * them first, and unbind sets all of them back to null.
     */
    @BindView(R.id.page_ftu_phone_sms_root) public View rootView;
    @BindView(R.id.page_ftu_sms_back) public View backView;
    @BindView(R.id.page_ftu_phone_sms_edit_number) public View editNumberView;
    @BindView(R.id.page_ftu_phone_sms_input) public NumberInputView codeInputView;
    @BindView(R.id.page_ftu_phone_sms_code_entry_tv) public EditedSmsCodeView codeEntryTvView;
    @BindView(R.id.page_ftu_phone_sms_code_entry) public ExtendedEditText codeEntryView;
    @BindView(R.id.page_ftu_phone_sms_delete) public View deleteView;
    @BindView(R.id.input_number_5) public View keypadCentralView;

    @BindView(R.id.page_ftu_phone_sms_description) public ExtendedTextView descriptionView;
    @BindView(R.id.activity_ftu_phone_sms_resend) public View resendView;
    @BindView(R.id.page_ftu_phone_sms_progress) public ProgressBar progressBar;
    @BindView(R.id.page_ftu_phone_sms_validating_code) public TextView validatingCodeView;
    @BindView(R.id.form_completed) public View formCompletedView;

    @BindView(R.id.page_ftu_phone_sms_title) public TextView titleView;
    @BindView(R.id.page_ftu_phone_sms_icon) public ImageView iconView;
    @BindView(R.id.activity_ftu_phone_sms_edit_phone) public TextView editPhoneView;

    /**
     * Holds at most one progress timer; setting a new value, even Subscriptions.empty(),
     * unsubscribes the previous one and so stops the bar.
     */
    public final SerialSubscription progressSubscription = new SerialSubscription();
    /**
     * Set once submitCode runs; onValidationResult reads it to tell a code the user typed from one
     * verified without typing.
     */
    public final AtomicBoolean codeSubmitted = new AtomicBoolean(false);

    /**
     * True while setValidationState shows a fetch in progress; cancelFetch acts only then.
     */
    public boolean fetchingCode = false;
    /**
     * Updated only when a fetch starts: true for automatic fetches from setProcessing, false for
     * the manual submit in submitCode; interception and verification errors fall back to pin entry
     * only when true.
     */
    public boolean pinFallback = false;

    @Override
    public int getLayoutRes() {
        return R.layout.page_ftu_phone_sms;
    }

    @Override
    public int getStepIndex() {
        return 4;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.competition_start_bg_landscape;
    }

    @Override
    public int getBackgroundTint() {
        return 0;
    }

    @Override
    public int getBackgroundAlpha() {
        return R.drawable.competition_start_bg_overlay;
    }

    @Override
    public void resetInputState() {
        //do nothing
    }

    @Override
    public void setupViews() {
        // Captures the stack at view setup; it is handed to reportError together with the error
        // that arrives later.
        Exception calledFrom = new Exception("From here");
        subscriptions.attachObservable(errorStream()
                .observeOn(AndroidSchedulers.mainThread()), e -> {
            e = RxUtils.rootCause(e);
            Log.e("Validationtest", "validation error", e);

            // Calls setValidationState(false, true), which stops the progress and re-enables the
            // field but keeps any typed text.
            setProcessing(false);
            if (e instanceof CodeInterceptionException || e instanceof VerificationFailedException) {
                if (pinFallback) revertToPinEntry();
            } else if (e instanceof InvalidPhoneNumberException) {
                getFtuActivity().pushWindow(InvalidPhoneOverlay.newInstance(SmsAuthenticationFragment.this));
            } else if (e instanceof IncorrectCodeException) {
                // Passes the very string onPhoneNumberSet compares against, so this case pushes
                // the incorrect-code overlay.
                onPhoneNumberSet(getString(R.string.ftu_sms_error_incorrect_code));
            } else if (e instanceof PermissionNotGrantedException) {
                // Any message other than the incorrect-code string is written into
                // validatingCodeView instead of pushing an overlay.
                onPhoneNumberSet(getString(R.string.ftu_sms_error_permission_required));
            } else {
                // A DescribedException gets no retry action; every other unmatched error offers
                // retryLastVerification, and both get goBack as the second action.
                Action0 action = e instanceof DescribedException ? null : this::retryLastVerification;
                getErrorHandler().reportError(e, calledFrom, IErrorHandler.Severity.UI_BLOCKING, ERROR_TOKEN, action,
                        this::goBack, false);
            }
        });

        if (editNumberView != null) editNumberView.setOnClickListener(v -> getFragmentManager().popBackStack());
        if (backView != null) backView.setOnClickListener(v -> getFragmentManager().popBackStack());
        // Resend goes through onDismiss, which starts SMS verification again for the same
        // unvalidated number.
        resendView.setOnClickListener(v -> onDismiss());

        // With a maximum of 300, each 100 ms interval tick from setValidationState moves the bar
        // one step.
        if (progressBar != null) progressBar.setMax(PROGRESS_MAX);

        Context spanContext = getSafeContext();
        int fgHighlightGrayBright = ContextCompat.getColor(spanContext, R.color.fg_highlight_gray_bright);
        if (progressBar != null)
            progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(fgHighlightGrayBright));

        codeInputView.setPlusVisible(false);  //hide the action buttons
        codeInputView.setEnterViewVisible(false);
        codeInputView.setEditText(getCodeInputField());  //configure the number input with our own edit field
        if (codeEntryView != null) codeEntryView.setShowSoftInputOnFocus(false);  //but don't show IME when it gets focus.
        if (deleteView != null) {
            deleteView.setOnClickListener(v -> {
                // A synthetic DEL down/up pair goes to whichever field getCodeInputField picks, so
                // deleting runs through the same editing path and TextWatcher as typed keys.
                getCodeInputField().dispatchKeyEvent(new KeyEvent(KEY_DELAY_MS, KEY_DELAY_MS, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
                getCodeInputField().dispatchKeyEvent(new KeyEvent(KEY_DELAY_MS, KEY_DELAY_MS, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
            });
        }

        // When this view completes a layout pass, request focus for the central keypad number
        ViewUtil.onNextLayout(formCompletedView, () -> {
            // The callback can run after unbind has set the bound fields to null, so it does
            // nothing then.
            if (formCompletedView == null) return;
            if (DeviceInfo.isTv(getContext())) keypadCentralView.requestFocus();
            else if (formCompletedView != null) formCompletedView.requestFocus();
        });

        getCodeInputField().setHintLetterSpacing(0);
        // cancelFetch always returns false to the action button handler.
        codeInputView.setOnActionButtonEventHandler(this::cancelFetch);

        ExtendedEditText codeInputField = getCodeInputField();
        if (codeInputField != null) {
            codeInputView.setEditText(codeInputField);
            codeInputField.setHintLetterSpacing(0);
            codeInputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    // Immediately trigger submission if applicable
                    int len = getCodeInputField().getText().length();
                    // Example: typing "0042" reaches length 4, parseNumericCode returns "0042" and
                    // it is submitted; "12a4" parses to null and nothing is sent.
                    if (len == CODE_LENGTH) {
                        String codeStr = parseNumericCode(getCodeInputField().getText().toString());
                        if (TextUtils2.isNotBlank(codeStr)) submitCode(codeStr);
                    }

                    // Any typed text while the field is not visible switches to manual pin entry,
                    // which also stops the progress timer.
                    if (len > 0 && getCodeInputField().getVisibility() != View.VISIBLE) {
                        showPinEntry();
                    }
                }
            });
        }
        if (DeviceInfo.isTv(getContext()) && codeEntryTvView != null) {
            // On TV, whenever the code entry text becomes empty, focus moves back to the central
            // keypad key.
            subscriptions.attachObservable(codeEntryTvView.observeEmptyText(), e -> keypadCentralView.requestFocus());
        }

        if (editPhoneView != null) editPhoneView.setOnClickListener(v -> goBack());
    }

    /**
     * Returns text unchanged when index is past its end. For example, ("1234", 2) gives "12 34",
     * and index == length gives a trailing space.
     */
    public static String insertSpaceAt(String text, int index) {
        // Only index greater than the length returns the text unchanged; index equal to the length
        // still appends a space.
        if (text.length() < index) return text;
        else return text.substring(0, index) + ' ' + text.substring(index);
    }

    @Override
    public void onError2() {
        if (DeviceInfo.isTv(getContext())) keypadCentralView.requestFocus();
    }

    private void goBack() {
        // Both the edit-phone link and error reports go back through onAccept, which emits step 2
        // on the view model.
        onAccept();
    }

    /**
     * Returns null for non-integer text. Otherwise the text is returned as typed, so "0042" gives "0042".
     */
    private String parseNumericCode(String text) {
        Integer code = null;
        try {
            code = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
            //not an error
        }
        return code == null ? null : text;
    }

    /**
     * Stops an ongoing code fetch, if any
     *
     * @return always false
     */
    private boolean cancelFetch() {
        if (fetchingCode) {
            // The inherited subscription is cleared first, then the state is reset with automatic
            // true, so text the user typed stays in the field.
            clearSubscription();
            setValidationState(false, true);
        }
        return false;
    }

    private void showPinEntry() {
        Log.e("Validationtest", "Show pin entry");
        if (validatingCodeView != null) validatingCodeView.setText(R.string.ftu_sms_validate_manual_code);
        // Replacing the timer with an empty subscription stops the bar from advancing; the bar is
        // then set to 0.
        progressSubscription.set(Subscriptions.empty());
        if (progressBar != null) progressBar.setProgress(0);
    }

    private void setProgressComplete(boolean complete) {
        progressSubscription.set(Subscriptions.empty());
        // Complete fills the bar to its maximum, 300 with the value set in setupViews; otherwise
        // it goes back to 0.
        if (progressBar != null) progressBar.setProgress(complete ? progressBar.getMax() : 0);
    }

    private ExtendedEditText getCodeInputField() {
        // On TV with the TV view present, its inner field is used; otherwise the phone field,
        // which may be null since it is bound without a required check.
        return DeviceInfo.isTv(getContext()) && codeEntryTvView != null ? codeEntryTvView.getTextInputField() : codeEntryView;
    }

    private void setDescription(String replacement, int resId) {
        // The resource string is formatted with the display phone number as its argument.
        String formerText = getString(resId, replacement);
        boolean tv = DeviceInfo.isTv(getSafeContext());
        // Debug builds always use orange; otherwise TV gets color 0, which is fully transparent,
        // and other devices the bright highlight.
        int highlightColor = DebugFlags.isDebugMode() ?
                getSafeContext().getColor(R.color.orange) :
                tv ? 0 : getSafeContext().getColor(R.color.fg_highlight_bright);

        Action0 onClickAction = tv ?
                null :
                (() -> goBack());

        CharSequence description = SpannableUtils.format(formerText, null,
                Collections.singletonList(SpannableUtils.SpanBuilder
                        .create(EDIT_TAG, () -> new ForegroundColorSpan(highlightColor), onClickAction)));
        descriptionView.setText(description);
        // On TV there is no click action and no LinkMovementMethod, so the highlighted part is not
        // clickable.
        if (!tv) descriptionView.setMovementMethod(new LinkMovementMethod());
    }

    private void setValidationState(boolean fetching, boolean automatic) {
        fetchingCode = fetching;
        // A stop call leaves pinFallback as it was, so the error handler still sees how the last
        // fetch started.
        if (fetching) pinFallback = automatic;

        final String text;
        if (fetching) {
            // TV shows no fetching text; elsewhere the text depends on whether the fetch is
            // automatic or a manual submit.
            text = DeviceInfo.isTv(getContext()) ?
                    "" :
                    getString(automatic ? R.string.ftu_sms_fetching_automatic : R.string.ftu_sms_validate_manual_code);

            if (validatingCodeView != null) validatingCodeView.setText(text);
            if (codeEntryTvView != null) codeEntryTvView.getTextInputField().setText(text);

            if (progressBar != null) {
                // Ticks 0, 1, 2 … every 100 ms on the main thread set the bar; takeWhile ends the
                // timer after tick 300 or once the bar is no longer visible.
                progressSubscription.set(subscriptions.subscribeObservableAction(
                    Observable.interval(PROGRESS_INTERVAL_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .map(Long::intValue)
                            .takeWhile(i -> {
                                return i <= PROGRESS_MAX && progressBar.getVisibility() == View.VISIBLE;
                            }),
                    progressBar::setProgress));
                // The bar is made visible right after subscribing; the first tick comes 100 ms
                // later, so the visibility check in takeWhile sees it visible.
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (validatingCodeView != null) validatingCodeView.setText(R.string.ftu_sms_validate_manual_code);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.INVISIBLE);
            }
            progressSubscription.set(Subscriptions.empty());
            // The field is re-enabled here because submitCode disables it while a code is being
            // checked.
            getCodeInputField().setEnabled(true);
            // Only non-automatic stops clear the field; submitCode's error path uses this to empty
            // a rejected code.
            if (!automatic) getCodeInputField().setText("");
            Log.e("Validationtest", "Validation finished");
        }
    }

    private String getPhoneNumber() {
        String msisdn = viewModel.getUnvalidatedMsisdn();
        String countryCode = viewModel.getUnvalidatedCountryCode();
        // Formatted number, used only for the description text.
        return PhoneFormat.formatPhone(msisdn, countryCode);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The raw unformatted number is what verification is started with.
        String phoneNumber = viewModel.getUnvalidatedMsisdn();
        subscribeToActionLifecycle(viewModel.getLayoutVariant(),
                layoutVariant -> {
                    boolean verizon = layoutVariant == LayoutVariant.VERIZON;
                    int description = verizon ? R.string.ftu_sms_verizon_description : R.string.ftu_sms_description;
                    setDescription(getPhoneNumber(), description);
                });

        if (!viewModel.isSmsAuthenticationStarted()) {
            // The started flag is set before verifying so a later activation does not send another
            // SMS; once finished, a later activation pops this step.
            viewModel.setSmsAuthenticationStarted(true);
            verifyAndSubscribe(phoneNumber, IUserVerificationService.VerificationMethod.SMS);
        } else if (viewModel.isSmsAuthenticationFinished()) {
            getFragmentManager().popBackStack();
        }
    }

    private void revertToPinEntry() {
        showPinEntry();
    }

    @Override
    public void onAccept() {
        // Null-guarded since error reports and the edit-phone link can call it at any time.
        if (viewModel != null) viewModel.emitStep(2);
    }

    @Override
    public void showLoadingState() {
        setValidatingMessage(R.string.ftu_sms_valid_code);
        // Fills the bar and stops its timer after a successful validation.
        setProgressComplete(true);
    }

    private void setValidatingMessage(int id) {
        if (DeviceInfo.isTv(getContext())) {
            // On TV the message is written into the code input field itself rather than a separate
            // status view.
            if (codeEntryTvView != null) codeEntryTvView.getTextInputField().setText(id);
        }
        else if (validatingCodeView != null)
            validatingCodeView.setText(id);
    }

    @Override
    public void onLayoutVariant(LayoutVariant variant) {
        super.onLayoutVariant(variant);
        String phoneNumber = getPhoneNumber();

        // The variant toggles the icon and edit-phone visibility and picks matching title and
        // description strings.
        if (variant == LayoutVariant.VERIZON) {

            setVisibilityIfPresent(iconView, View.VISIBLE);
            setVisibilityIfPresent(editPhoneView, View.VISIBLE);
            titleView.setText(R.string.ftu_sms_verizon_title);
            setDescription(phoneNumber, R.string.ftu_sms_verizon_description);

        } else {

            setVisibilityIfPresent(iconView, View.GONE);
            setVisibilityIfPresent(editPhoneView, View.GONE);
            titleView.setText(R.string.ftu_sms_title);
            setDescription(phoneNumber, R.string.ftu_sms_description);
        }
    }

    @Override
    public void showVerificationPrompt() {
        // Marks SMS authentication finished, so later activations of this step and of
        // SmsNoticeFragment pop them off the back stack.
        viewModel.setSmsAuthenticationFinished(true);
    }

    @Override
    public void onDismiss() {
        if (viewModel == null) return;
        String number = viewModel.getUnvalidatedMsisdn();
        verifyAndSubscribe(number, IUserVerificationService.VerificationMethod.SMS);
    }

    @Override
    public void onPhoneNumberSet(String error) {
        // The overlay says the code was wrong; any other message shows in place of the status.
        if (error == null || error.equals(getString(R.string.ftu_sms_error_incorrect_code)))
            getFtuActivity().pushWindow(IncorrectCodeOverlay.newInstance(this));
        else if (validatingCodeView != null)
            validatingCodeView.setText(error);
        // Stops the progress timer and empties the bar in both cases.
        setProgressComplete(false);
    }

    @Override
    public void onAuthFailed() {
        handleAction(11);
    }

    @Override
    public void onValidationResult(ValidationState state) {
        if (state == ValidationState.VALIDATED) {
            // Validated before any code was submitted, so the event is logged as automatic
            // verification.
            if (!codeSubmitted.get())
                getHatchApplication().getEventLogger().logStream(LogStream.ANON, "APP_AUTO_VERIFICATIONCODE");
            focusAndHideKeyboard(formCompletedView);
            showLoadingState();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        resendView.setEnabled(loading);
    }

    @Override
    public void setProcessing(boolean processing) {
        DeviceInfo.isTv(getContext());
        // Processing true starts an automatic fetch display, which sets pinFallback; false stops
        // without clearing typed text.
        setValidationState(processing, true);
        if (processing && codeEntryView != null)
            codeEntryView.setText("");

        if (codeEntryTvView != null) codeEntryTvView.setProcessing(processing);
    }

    private void submitCode(String text) {
        // Any automatic fetch timer is stopped first, then the field is locked so no further edits
        // resubmit while this code is checked.
        setProcessing(false);
        codeSubmitted.set(true);
        getCodeInputField().setEnabled(false);
        getHatchApplication().getEventLogger().logStream(LogStream.ANON, "APP_GIVE_VERIFICATIONCODE");

        // Starts the manual progress display, which clears pinFallback.
        setValidationState(true, false);

        // Results carrying an error reset the field and push the incorrect-code overlay through
        // onPhoneNumberSet(null); only results with data pass the filter on to
        // subscribeToVerification.
        Observable<Result<String>> onStartCode = viewModel.requestVerification(text)
                .doOnNext(r -> {
                    Throwable error = r.getError();
                    if (error != null) {
                        Log.e(LOG_TAG, "Code error", error);
                        setValidationState(false, false);
                        onPhoneNumberSet(null);
                    }
                })
                .filter(r -> r.getData() != null);
        String phoneNumber = viewModel.getUnvalidatedMsisdn();
        // Without a number the request observable is never subscribed and the step goes back
        // instead.
        if (phoneNumber == null) goBack();
        else {
            viewModel.setSmsAuthenticationStarted(true);
            subscribeToVerification(phoneNumber, IUserVerificationService.VerificationMethod.SMS, onStartCode);
        }
    }
}
