/*
 * Shows a math equation and unlocks parental lock only when the typed integer matches the
 * equation's computed result. The equation and an optional success callback come from the
 * arguments bundle and are read in onFirstStart, which also connects the on-screen number pad,
 * delete button and close icon to the entry field. The pad's action button calls submitAnswer,
 * which logs every attempt. A wrong answer clears the field and shakes the dialog. A right answer
 * runs the callback, or unlocks the ad service and refreshes the navigator, and then closes.
 * Instances must come from the factory methods, because onFirstStart reads the arguments without a
 * null check.
 */
package live.hatch.activity.parentallock;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.HashMap;

import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.service.impl.parentallock.MathEquation;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.NumberInputView;

import app.core.DebugFlags;
import app.account.action.ActivityCallback;
import app.activity.CloseableFragment;
import app.util.DeviceInfo;
import app.util.TextUtils2;
import app.ui.animation.ViewShakeAnimation;
import app.viewmodel.BaseViewModel;

/**
 * Dialog to deactivate parental lock.
 */
public class DeactivateParentalLockFragment extends CloseableFragment<BaseViewModel> {
    public static final String TAG = "DeactivateParentalLockOverlay";
    public static final String PARAM_EQUATION = "param_equation";
    public static final String PARAM_ACTION = "param_action";
    /**
     * Used by playWiggleAnimation: 3 cycles over 400 ms, so each back-and-forth takes about 133
     * ms.
     */
    public static final long WIGGLE_DURATION_MS = 400l;
    public static final float WIGGLE_CYCLES = 3f;

    /**
     * The whole dialog body; this view is shaken on a wrong answer.
     */
    @BindView(R.id.overlay_deactivate_kids_main_layout)
    public View mainView;
    @BindView(R.id.overlay_deactivate_kids_mode_description)
    public TextView descriptionView;
    @BindView(R.id.overlay_deactivate_kids_mode_number_input_view)
    public NumberInputView numberInputView;
    @BindView(R.id.overlay_deactivate_kids_mode_value_entry)
    public ExtendedEditText valueEntryView;
    /**
     * Takes focus when the fragment first starts.
     */
    @BindView(R.id.input_number_5)
    public View inputNumber5;
    @BindView(R.id.overlay_deactivate_kids_mode_delete)
    public View deleteView;
    @BindView(R.id.overlay_deactivate_kids_mode_value_entry_layout)
    public LinearLayout inputLayout;
    @BindView(R.id.overlay_close_parental)
    public View closeIcon;

    /**
     * Equation to solve in order to deactivate the kids' mode, or turn off the parental lock.
     */
    public MathEquation equation;
    /**
     * When null, a correct answer falls back to unlocking the ad service and refreshing the
     * navigator.
     */
    public ActivityCallback<Boolean> successCallback;

    /**
     * Passes no callback, so success uses the default unlock path.
     */
    public static DeactivateParentalLockFragment newInstance(MathEquation equation) {
        return newInstanceWithAction(equation, null);
    }

    /**
     * Both values go through the arguments bundle and are read back in onFirstStart, so the
     * callback must be Parcelable.
     */
    public static DeactivateParentalLockFragment newInstanceWithAction(MathEquation equation, ActivityCallback<?> successCallback) {
        DeactivateParentalLockFragment fragment = new DeactivateParentalLockFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_ACTION, successCallback);
        bundle.putParcelable(PARAM_EQUATION, equation);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onFirstStart() {
        super.onFirstStart();

        // TV devices and other devices use different backgrounds for the entry field.
        inputLayout.setBackgroundResource(DeviceInfo.isTv(getContext()) ? R.drawable.edit_content_tv_bg : R.drawable.button_wizard_content_bg);

        // The equation must be present in the arguments, because the next lines call toString on
        // it without a null check.
        equation = getArguments().getParcelable(PARAM_EQUATION);
        successCallback = getArguments().getParcelable(PARAM_ACTION);
        descriptionView.setText(getResources().getString(R.string.deactivate_parental_lock_description, equation.toString()));
        numberInputView.setPlusVisible(true);
        numberInputView.setEditText(valueEntryView);
        // The boolean that submitAnswer returns tells the number pad that the action has been
        // consumed.
        numberInputView.setOnActionButtonEventHandler(this::submitAnswer);
        // Sends a DEL key-down to the entry field, so tapping delete removes a character the way a
        // hardware backspace would.
        deleteView.setOnClickListener(view -> {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            valueEntryView.dispatchKeyEvent(event);
        });
        inputNumber5.requestFocus();

        // The binding looks up the close icon with findViewById, so layouts without it leave this
        // field null.
        if(closeIcon!= null) {
            closeIcon.setOnClickListener(view -> {
                close();
            });
        }
    }
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_deactivate_kids_mode, container, false);

        // Simulate dialog behaviour.
        view.setOnTouchListener((v, event) -> true);
        // Fills the annotated fields, which onFirstStart relies on.
        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Submits the user's answer.
     * @return True if the entered value was "eaten" and should trigger no further processing.
     */
    private boolean submitAnswer() {
        // Correctness is computed once, so the logged "valid" value always agrees with the branch
        // taken below.
        boolean correct = isAnswerCorrect();
        HashMap<String, String> attributes = new HashMap<>(3);
        attributes.put("valid", String.valueOf(correct));

        Editable text = valueEntryView.getText();
        if (text != null) {
            attributes.put("answer", text.toString());
        }
        attributes.put("equation", equation.toString());
        // Logged on every submission, whether right or wrong, together with the raw answer and the
        // equation text.
        getHatchApplication().getEventLogger().logStreamWithContext(LogStream.USER, "APP_VALRANIX_SUBMITDEACTIVATIONANSWER", attributes);

        // Don't bother correct answer if debug mode.
        if (!correct && !DebugFlags.isDebugMode()) {

            // Clear input.
            if (valueEntryView.getText() != null) {
                // Clearing the field lets the user start over without deleting digits one at a
                // time.
                valueEntryView.getText().clear();
            }
            playWiggleAnimation();
        }

        // On success.
        else {
            // Also reached with a wrong answer when debug mode is on.
            getHatchApplication().getEventLogger().logStream(LogStream.USER, "APP_DEACTIVATE_VALRANIX");
            if (successCallback != null) {
                // The caller decides what success means; this path does not touch the ad service
                // lock.
                successCallback.accept(getActivity(), true);
                close();
            }
            else {
                // Unlocks first and then refreshes the screen, so the redrawn screen sees the
                // unlocked state.
                getHatchApplication().getAdService().setLocked(false);
                getHatchApplication().getNavigator().refreshScreen();
                close();
            }
        }
        // Always true, so the action event is consumed on both the success and the failure path.
        return true;
    }

    /**
     * @return True if the value entered by the user matches the numeric solution of the equation.
     */
    private boolean isAnswerCorrect() {
        // Returns false for a null, blank or non-integer entry. For example, if calculate() gives
        // 12, then "12" passes, while " 12" fails because parseInt rejects the space and lands in
        // the catch. "-3" and "+3" both parse.
        Editable text = valueEntryView.getText();
        if (text == null) {
            return false;
        }
        String userInput = text.toString();
        if (TextUtils2.isBlank(userInput)) {
            return false;
        }
        boolean correct = false;
        try {
            int answer = Integer.parseInt(userInput);
            correct = (answer == equation.calculate());
        } catch (NumberFormatException ex) {
            // Not a number: the answer stays incorrect.
        }
        return correct;
    }

    private void playWiggleAnimation() {
        // The shake distance comes from a dimension resource in pixels, so it scales with screen
        // density.
        float offsetPx = getContext().getResources().getDimensionPixelOffset(R.dimen.wiggle_distance);
        Animation mAnimation = new ViewShakeAnimation(mainView, offsetPx, WIGGLE_CYCLES);
        mAnimation.setDuration(WIGGLE_DURATION_MS);
        mainView.startAnimation(mAnimation);
    }
}
