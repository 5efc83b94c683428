/*
 * Runs the phone-number step of the first-time flow on top of PhoneAuthFragment. setupViews links
 * an on-screen keypad to the phone field and picks a starting country. It then branches: on TV the
 * keypad holds focus and the text field cannot be focused, while on other devices the keyboard is
 * requested. A valid number from the done action is logged and advances the flow to step 3 or 4.
 * onActivate and onDeactivate restore and store the unvalidated number through the view model, and
 * the auth callbacks mostly pass their state on to the phone field.
 */
package live.hatch.activity.ftu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import java.util.Locale;

import live.hatch.R;
import live.hatch.base.ValidationState;
import live.hatch.data.LogStream;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedPhoneView;
import live.hatch.viewmodel.ftu.LayoutVariant;

import app.core.DebugFlags;
import app.fragments.ftu.PhoneAuthFragment;
import app.util.DeviceInfo;
import app.util.ViewUtil;

public class PhoneNumberEntryFragment extends PhoneAuthFragment
{

    // --------------------------------------------
    // Fields
    // --------------------------------------------

    @BindView(R.id.page_ftu_phone_number_number)
    public EditedPhoneView phoneView;

    @BindView(R.id.page_ftu_phone_number_back)
    public View backView;

    @BindView(R.id.form_completed)
    public View formCompletedFocusView;

    @BindView(R.id.page_ftu_phone_number_title)
    public TextView titleView;

    @BindView(R.id.page_ftu_phone_number_description)
    public TextView descriptionView;

    @BindView(R.id.page_ftu_phone_number_input)
    public NumberInputView numberInputView;

    @BindView(R.id.input_number_5)
    public View keypadCentralView;

    @BindView(R.id.page_ftu_phone_number_change_country)
    public View selectCountryCodeView;

    @BindView(R.id.page_ftu_phone_number_icon)
    public ImageView iconView;

    private void submitPhoneNumber()
    {
        // phoneView is null-checked because unbind can clear it. Only a false validate() result
        // lets the number through.
        if ((phoneView != null) && !phoneView.validate()) {
            getHatchApplication().getEventLogger().logStream(LogStream.ANON, "APP_GIVE_PHONENUMBER");
            // The SMS-started flag is reset on each submission, before the number is handed to
            // onPhoneNumberSubmitted.
            viewModel.setSmsAuthenticationStarted(false);
            onPhoneNumberSubmitted(phoneView.getMsisdn());
        }
    }

    private void onPhoneEditDone()
    {
        // Validating here as well means focus moves and the keyboard hides only for a number that
        // submitPhoneNumber will accept.
        if ((phoneView != null) && !phoneView.validate()) {
            focusAndHideKeyboard(formCompletedFocusView);
            submitPhoneNumber();
        }
    }

    public void onPhoneNumberSubmitted(String msisdn)
    {
        viewModel.setSmsAuthenticationFinished(false);
        // Goes to step 3 when the view model requires a profile picture, and to step 4 otherwise.
        handleAction(viewModel.isProfilePictureRequired() ? 3 : 4);
    }

    // --------------------------------------------
    // Methods
    // --------------------------------------------

    @Override
    public int getLayoutRes()
    {
        return R.layout.page_ftu_phone_number;
    }

    @Override
    public void setupViews()
    {
        setLoading(false);

        // Enter starts disabled and is then driven by the validity stream, so it stays enabled
        // only while the number is valid.
        numberInputView.setEnterViewEnabled(false);
        subscriptions.attachObservable(phoneView.observeValid(), valid -> numberInputView.setEnterViewEnabled(valid));
        // Each emission of the empty-text stream moves focus back to the centre key of the keypad.
        subscriptions.attachObservable(phoneView.observeEmptyText(), empty -> keypadCentralView.requestFocus());

        // The carrier country is used first. When it is null or empty, the device locale's country
        // code is used instead.
        String currentCountry = getHatchApplication().getDeviceConfig().getCarrierCountry();
        if (TextUtils.isEmpty(currentCountry)) {
            currentCountry = Locale.getDefault().getCountry();
        }
        if (currentCountry != null) {
            phoneView.setCountryByNameCode(currentCountry);
        }

        // Forward the keypad's done action to submit the number.
        phoneView.setEditorActionListener(this::onPhoneEditDone);
        // The field starts with no validation mark until a result arrives through
        // onValidationResult.
        phoneView.setValidationState(ValidationState.NONE);

        if (!DebugFlags.isEnabled()) {
            phoneView.setTextColor(getSafeContext().getColor(R.color.fg_highlight_gray_very_bright));
        }

        // Captured here so the back button's click handler can finish the activity.
        Activity activity = getActivity();

        if (DeviceInfo.isTv(getContext())) {
            if (selectCountryCodeView != null) {
                selectCountryCodeView.setOnClickListener(v -> {
                    phoneView.refreshCountryPicker();
                });
            }

            keypadCentralView.requestFocus();
            // The page is not laid out yet and its first layout gives focus to its first key
            // (Back): the keypad's centre asks again after that layout, as the SMS page does.
            ViewUtil.onNextLayout(keypadCentralView, () -> {
                if (keypadCentralView != null) {
                    keypadCentralView.requestFocus();
                }
            });

            // On TV the text field can be neither clicked nor focused, so D-pad focus stays on the
            // keypad and digits arrive through numberInputView.
            phoneView.getTextInputField().setClickable(false);
            phoneView.getTextInputField().setFocusable(false);

            if (backView != null) {
                // Back pops the fragment back stack when it has entries, and otherwise finishes
                // the whole activity.
                backView.setOnClickListener(v -> {

                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    } else {
                        activity.finish();
                    }
                });
            }
        } else {
            phoneView.showKeyboard();
        }

        // On every device the keypad writes into the text field, the field's own keyboard is
        // disabled, and the window's soft input is set to always hidden.
        numberInputView.setEditText(phoneView.getTextInputField());
        phoneView.getTextInputField().setDisableKeyboard(true);

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setDescription(CharSequence text)
    {
        descriptionView.setText(text);
    }

    @Override
    public void onValidationResult(ValidationState state)
    {
        phoneView.setValidationState(state);
    }

    @Override
    public void resetInputState()
    {
        // Clearing the number with null empties the field after the auth flow resets.
        phoneView.setMsisdn(null);
    }

    @Override
    public void onAuthFailed()
    {
    }

    @Override
    public void showVerificationPrompt()
    {
    }

    @Override
    public void onPhoneNumberSet(String error)
    {
        // The given error text is shown directly on the phone field.
        phoneView.showError(error);
    }

    @Override
    public void setProcessing(boolean processing)
    {
        phoneView.setProcessing(processing);
        // Turning processing on also applies the current edit on the phone field; turning it off
        // only updates the processing state.
        if (processing) {
            phoneView.applyEdit();
        }
    }

    @Override public void onActivate() {
        super.onActivate();
        // A last number held by the parent class takes priority. Only when it is null does the
        // view model's unvalidated MSISDN fill the field.
        String num = getLastPhoneNumber();
        if (num == null) num = viewModel.getUnvalidatedMsisdn();
        phoneView.setMsisdn(num);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // The number is stored together with its country code, which onActivate uses to restore
        // the field on the next visit.
        viewModel.storeUnvalidatedMsisdn(phoneView.getMsisdn(),phoneView.getCountryCode());

    }

    @Override
    public void showLoadingState() {
        phoneView.showOk();
    }

    @Override
    public void onLayoutVariant(LayoutVariant variant) {
        super.onLayoutVariant(variant);

        // The VERIZON variant shows the icon and its own title and description. Every other
        // variant hides the icon and uses the default strings. setVisibilityIfPresent is used
        // because the icon is bound optionally.
        if (variant == LayoutVariant.VERIZON) {
            setVisibilityIfPresent(iconView, View.VISIBLE);
            titleView.setText(R.string.ftu_phone_verizon_title);
            descriptionView.setText(R.string.ftu_phone_verizon_description);
        } else {
            setVisibilityIfPresent(iconView, View.GONE);
            titleView.setText(R.string.ftu_phone_title);
            descriptionView.setText(R.string.ftu_phone_description);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHatchApplication().getEventLogger().logStream(LogStream.ANON, "APP_SHOW_PHONENUMBERENTRY");
    }

    @Override
    public void setLoading(boolean loading){}

    @Override
    public int getStepIndex() {
        // Position of this step in the flow; the submission moves on to step 3 or 4.
        return 2;
    }

    @Override
    public int getBackgroundRes()
    {
        // TV devices get the landscape background, and all other devices get the same background
        // as the other steps.
        return DeviceInfo.isTv(getContext()) ? R.drawable.competition_start_bg_landscape : R.drawable.competition_start_bg;
    }

    @Override
    public int getBackgroundAlpha()
    {
        return R.drawable.competition_start_bg_overlay;
    }

    @Override
    public int getBackgroundTint()
    {
        return 0;
    }

}
