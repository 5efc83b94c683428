/*
 * Overlay dialog built from the overlay_dialog_game_voip layout. Both its accept and reject
 * buttons report the choice to a hosting GameActivity through setMenuStateChanged and then close
 * the dialog.
 */
package app.game.dialogs;

import androidx.fragment.app.FragmentActivity;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.control.dialog.AcceptRejectOverlayView;

import app.ui.dialog.OverlayDialogFragment;

import rx.functions.Action0;

public class VoipDialog extends OverlayDialogFragment {



	public static VoipDialog newInstance() {
		VoipDialog result = new VoipDialog();
		createArguments(result, R.layout.overlay_dialog_game_voip);
		return result;
	}


	/**
	 * accept is true for the accept button and false for reject. With no GameActivity host nothing
	 * is reported, but the dialog still closes.
	 */
	private void onVoipResponse(boolean accept) {
		FragmentActivity activity = getActivity();
		if (activity instanceof GameActivity) {
			((GameActivity)activity).setMenuStateChanged(accept);
		}
		close();
	}

	@Override
	public void setupDialog() {
		AcceptRejectOverlayView dialog = (AcceptRejectOverlayView) this.dialog;
		dialog.setOnResultListeners(new Action0() {
			@Override
			public void call() {
				onVoipResponse(true);
			}
		}, new Action0() {
			@Override
			public void call() {
				onVoipResponse(false);
			}
		});

	}
}
