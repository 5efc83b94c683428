/*
 * Shows the controller-pairing instructions, with part of the description highlighted, and then
 * sends the user on to PIN entry. onCreate sets the layout, binds the views and fills in the
 * description. initViewModel wires the up button, wires the button that starts
 * ControllerPairingPinActivity and finishes this screen, and logs that the screen was shown.
 * Unless a debug flag turns it off, it also makes both logo views open the join-device-group
 * screen.
 */
package live.hatch.activity.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;

import androidx.core.app.NavUtils;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.LogStream;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.util.SpannableUtils;
import app.viewmodel.BaseViewModel;

public class ControllerPairingActivity extends BaseActivity<BaseViewModel> {

	@BindView(R.id.root_view)
	public ViewGroup rootView;

	@BindView(R.id.navigation_up)
	public View navigationUp;

	@BindView(R.id.controller_pairing_description)
	public TextView description;

	@BindView(R.id.controller_pairing_i_see)
	public View iSeeTheCodeButton;

	@BindViews({R.id.controller_pairing_tv_logo, R.id.controller_pairing_logo})
	public List<View> openDeviceGroupViews;

	public static Intent createIntent(Context context) {
		return new Intent(context, ControllerPairingActivity.class);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_controller_pairing_description);

		bindViews();

		// The SPANNABLE buffer type keeps the spans from buildDescription attached to the text
		// that is set.
		description.setText(buildDescription(), TextView.BufferType.SPANNABLE);
	}

	@Override
	public boolean isActionBarShown() {
		return true;
	}

	@Override
	public void initViewModel() {
		navigationUp.setOnClickListener(v -> NavUtils.navigateUpFromSameTask(this));
		iSeeTheCodeButton.setOnClickListener(v -> {
			startActivity(new Intent(this, ControllerPairingPinActivity.class));
			// Finishing here removes the instructions from the back stack, so backing out of PIN
			// entry does not return to them.
			finish();
		});

		getHatchApp().getEventLogger().logStream(LogStream.USER,
				"APP_SHOW_CONTROLLERPAIRINGDESCRIPTION");

		// Both logo views share this one listener. When DebugFlags disables open-device, neither
		// logo gets a click handler.
		final View.OnClickListener openDeviceClickListener = v -> getHatchApp().getNavigator().showJoinDeviceGroup();
		if (!DebugFlags.isOpenDeviceDisabled()) {
			for (View openDeviceGroupView : openDeviceGroupViews) {
				openDeviceGroupView.setOnClickListener(openDeviceClickListener);
			}
		}
	}

	@Override
	public String getActivityName() {
		return "ControllerPairing";
	}

	private CharSequence buildDescription() {
		final String text = getString(R.string.controller_pairing_description);

		// The single span builder is named "highlight". Its factory creates a new
		// TextAppearanceSpan in the PairingHighlightedText style each time it is invoked.
		// SpannableUtils.format receives it together with the raw description string.
		final SpannableUtils.SpanBuilder highlighted = SpannableUtils.SpanBuilder.create("highlight",
				() -> new TextAppearanceSpan(this, R.style.PairingHighlightedText), null);

		return SpannableUtils.format(text, null, Collections.singletonList(highlighted));
	}

	@Override
	public boolean isAnimated() {
		return false;
	}
}
