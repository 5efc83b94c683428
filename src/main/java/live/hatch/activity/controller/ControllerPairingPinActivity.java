/*
 * Collects a six-digit pairing PIN and asks PairingPinController to validate it as soon as it is
 * fully entered. On success it opens TVRemoteControllerActivity and finishes; otherwise it clears
 * the field for another try. onCreate binds the views and creates the controller. initViewModel
 * links the number input view to the PIN field and attaches the watcher that submits. onPause
 * cancels any validation still pending.
 */
package live.hatch.activity.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import androidx.core.app.NavUtils;

import live.hatch.R;
import live.hatch.activity.TVRemoteControllerActivity;
import live.hatch.data.LogStream;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.NumberInputView;

import app.activity.BaseActivity;
import app.pairing.PairingPinController;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class ControllerPairingPinActivity extends BaseActivity<PairingPinController> {
	public static final String TAG = "ControllerPairingPinAct";

	/**
	 * The watcher submits once the text reaches this length. A longer paste also triggers a
	 * submit, and the whole text is sent.
	 */
	public static final int PIN_LENGTH = 6;

	@BindView(R.id.root_view)
	public ViewGroup rootView;

	@BindView(R.id.navigation_up)
	public View navigationUp;

	@BindView(R.id.controller_pairing_pin)
	public ExtendedEditText pin;

	@BindView(R.id.controller_pairing_number_input_view)
	public NumberInputView numberInputView;

	/**
	 * Holds at most one pending validation. Setting a new subscription unsubscribes the previous
	 * one, so only the latest result is acted on.
	 */
	public SerialSubscription pinSubscription = new SerialSubscription();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_controller_pairing_pin);

		bindViews();

		setViewModel(new PairingPinController(this, getErrorHandlerOrApp(),
				getHatchApp().getGuestPlayroom(), getHatchApp().getPlayroomSession(), getHatchApp().getSchedulerProvider()));
	}

	@Override
	public void onPause() {
		// Swapping in an empty subscription cancels an in-flight check, so its result cannot start
		// an activity or clear the field after pause.
		pinSubscription.set(Subscriptions.empty());

		super.onPause();
	}

	@Override
	public boolean isActionBarShown() {
		return true;
	}

	@Override
	public void initViewModel() {
		navigationUp.setOnClickListener(v -> NavUtils.navigateUpFromSameTask(this));

		numberInputView.setEditText(pin);

		pin.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The length is read from the field itself, so every edit that leaves six or more
				// characters submits the text again.
				if (pin.getText().length() >= PIN_LENGTH) {
					submitPin();
				}
			}
		});

		getHatchApp().getEventLogger().logStream(LogStream.USER,
				"APP_SHOW_CONTROLLERPAIRINGPIN");

	}

	private void submitPin() {
		final String pinAsString = pin.getText().toString();
		// Each submit replaces any earlier pending check in pinSubscription, so a quick re-entry
		// drops the older result.
		pinSubscription.set(subscriptions.subscribeObservableAction(viewModel.validatePin(pinAsString), isPaired -> {
			final String joinedMessage = "Joined playroom: " + isPaired;
			if (isPaired) {
				startActivity(TVRemoteControllerActivity.createIntent(this));
				finish();
			} else {
				// Clearing the field fires the watcher again with length 0, which is below
				// PIN_LENGTH, so nothing is resubmitted.
				pin.setText("");
			}
		}));
	}

	@Override
	public String getActivityName() {
		return "ControllerPairingPinInput";
	}

	@Override
	public boolean isAnimated() {
		return false;
	}

}
