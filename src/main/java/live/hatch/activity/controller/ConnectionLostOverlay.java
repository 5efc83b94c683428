/*
 * Shows a single-button overlay saying the connection was lost, whose button tells the host
 * activity's view model that pairing is complete and then closes the overlay. createView inflates
 * the shared single-button layout and binds its four views. onFirstStart fills in the texts, picks
 * up the view model and wires the button. onResume puts focus on the button. The host activity's
 * view model must implement PairingListener, or onFirstStart throws.
 */
package live.hatch.activity.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;
import app.pairing.PairingListener;

public class ConnectionLostOverlay extends CloseableFragment<PairingListener> {
	public static final String TAG = "ConnectionLostOverlay";

	@BindView(R.id.overlay_single_button_action)
	public View continueView;

	@BindView(R.id.overlay_single_button_action_label)
	public TextView continueTextView;

	@BindView(R.id.overlay_single_button_title)
	public TextView titleView;

	@BindView(R.id.overlay_single_button_description)
	public TextView descriptionView;

	public static ConnectionLostOverlay newInstance() {
		return new ConnectionLostOverlay();
	}

	@Override
	public void onFirstStart() {
		super.onFirstStart();

		titleView.setText(R.string.overlay_connection_lost_title);
		descriptionView.setText(R.string.overlay_connection_lost_description);
		// The button is labelled with the cancel string, even though its click reports pairing as
		// complete.
		continueTextView.setText(R.string.error_cancel);

		final BaseViewModel baseViewModel = getBaseActivity().getViewModel();

		// Fails fast with a RuntimeException when the host's view model is not a PairingListener,
		// before any click handler is wired.
		if (!(baseViewModel instanceof PairingListener)) {
			throw new RuntimeException("Parent activity of ConnectionLostOverlay needs to implement IConnectionLostViewModel.");
		}

		// Stored so the click handler below can reach the listener through viewModel.
		setViewModelExternal((PairingListener) baseViewModel);

		continueView.setOnClickListener(v -> {
			viewModel.onPairingComplete();
			close();
		});
	}

	@Override
	public View createView(final LayoutInflater inflater,
	                       final ViewGroup container,
	                       final Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.overlay_single_button, container, false);

		// The bound fields stay null until this runs, and onFirstStart and onResume dereference
		// them.
		bindViews(root);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is requested on every resume, so key navigation starts from the only button.
		continueView.requestFocus();
	}

}
