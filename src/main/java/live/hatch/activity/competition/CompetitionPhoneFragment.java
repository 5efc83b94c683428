/*
 * Collects a phone number and submits it, with its country code, through
 * CompetitionViewModel.submitUser. The number is typed on an in-app NumberInputView keypad, and
 * the system keyboard is kept hidden. createContentView binds the views and then runs
 * setupListeners. setupListeners ties the Next button's state to the number's validity and presets
 * the country from the competition. submitPhone keeps a single request in requestSubscription,
 * locks editing and Next while it runs, and restores them when it terminates. onResume clears the
 * number on each resume.
 */
package live.hatch.activity.competition;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedPhoneView;

import app.tournament.stage.BaseStageFragment;
import app.ui.recycler.ViewUtils;
import app.competition2.CompetitionViewModel;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class CompetitionPhoneFragment extends BaseStageFragment {
    public static final String LOG_TAG = "CompPhoneF";
    @BindView(R.id.page_competition_phone_root) public View rootView;
    @BindView(R.id.activity_competition_phone_number) public EditedPhoneView phoneView;
    @BindView(R.id.editable_detail_phone_competition_loading) public View finishLoadingView;
    @BindView(R.id.activity_competition_phone_input) public NumberInputView numberInputView;
    @BindView(R.id.activity_competition_phone_next) public View nextView;
    @BindView(R.id.activity_competition_phone_next_text) public View nextTextView;

    /**
     * Setting a new subscription here unsubscribes the previous one, so at most one submit request
     * is live.
     */
    public final SerialSubscription requestSubscription = new SerialSubscription();

    /**
     * Both the button and its label are toggled so that they always show the same state.
     */
    private void setNextEnabled(Boolean enabled) {
        nextView.setEnabled(enabled);
        nextTextView.setEnabled(enabled);
    }

    public static CompetitionPhoneFragment newInstance() {
        return new CompetitionPhoneFragment();
    }

    private void submitPhone() {
        finishLoadingView.setVisibility(View.VISIBLE);
        phoneView.setEnableDelete(false);
        setNextEnabled(false);
        // The submit result is ignored. Only termination matters, because it resets the loading
        // view, re-enables deletion and restores Next.
        requestSubscription.set(subscriptions.subscribeObservableAction(viewModel.submitUser(phoneView.getMsisdn(), phoneView.getCountryCode()).doOnTerminate(() -> {
                    // Swapping in an empty subscription releases the finished request without
                    // starting another.
                    requestSubscription.set(Subscriptions.empty());
                    finishLoadingView.setVisibility(View.GONE);
                    phoneView.setEnableDelete(true);
                    // Next comes back only if the number is still valid, not simply re-enabled.
                    setNextEnabled(phoneView.isValid());
                }
        ), s -> {
        }));
    }


    private void setupListeners() {
        subscriptions.attachObservable(phoneView.observeValid(), valid -> {
            String message = "Valid: " + valid;
            setNextEnabled(valid);
            // Once the number becomes valid, focus goes back to the input field so the keypad
            // keeps writing into it.
            if (valid) {
                phoneView.getTextInputField().requestFocus();
            }
        });
        subscriptions.attachObservable(viewModel.observeCompetition(), competition -> {
            String phoneCode = competition.getCountryCode();
            if (phoneCode != null) {
                // The competition's country code arrives as a string and is parsed to an int; for
                // example "44" becomes 44. A value that does not parse is logged instead of ending
                // the subscription.
                try {
                    phoneView.setCountryByPhoneCode(Integer.parseInt(phoneCode));
                } catch (Exception ex) {
                    Log.e(LOG_TAG, "Set country code error", ex);
                }
            }
        });
        // The on-screen keypad types into the phone field, and the field itself refuses the system
        // keyboard.
        numberInputView.setEditText(phoneView.getTextInputField());
        numberInputView.setEnterViewVisible(false);
        phoneView.getTextInputField().setDisableKeyboard(true);
        Typeface font = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", getSafeContext());
        phoneView.getCountryCodePicker().setTypeFace(font);
        nextView.setOnClickListener(v -> submitPhone());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the soft input hidden for the window, together with the root view taking focus,
        // stops the system keyboard from opening over the keypad.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = inflater.inflate(R.layout.page_competition_phone, container, false);
        bindViews(view);
        rootView.requestFocus();
        ViewUtils.hideKeyboard(phoneView);
        setupListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The number is reset to null on every resume, including a return from the background, so
        // a half-entered number is not kept.
        phoneView.setMsisdn(null);
        ViewUtils.hideKeyboard(phoneView);
    }
}
