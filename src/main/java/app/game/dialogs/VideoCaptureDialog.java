/*
 * Overlay dialog built from the video-capture layout. Accepting tells a hosting GameActivity that
 * the menu was dismissed and then closes the dialog, while rejecting only closes it.
 */
package app.game.dialogs;

import androidx.fragment.app.FragmentActivity;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.control.dialog.AcceptRejectOverlayView;

import app.ui.dialog.OverlayDialogFragment;

import rx.functions.Action0;

public class VideoCaptureDialog extends OverlayDialogFragment {


	public static VideoCaptureDialog newInstance() {
		VideoCaptureDialog result = new VideoCaptureDialog();
		// The layout's dialog view must be an AcceptRejectOverlayView, because setupDialog casts
		// to it.
		createArguments(result, R.layout.overlay_dialog_game_video_capture);
		return result;
	}


	/**
	 * When the host is not a GameActivity, or is detached, the activity call is skipped but the
	 * dialog still closes.
	 */
	private void onAcceptVideoCapture() {
		FragmentActivity activity = getActivity();
		if (activity instanceof GameActivity) {
			((GameActivity)activity).onMenuDismissed();
		}
		close();
	}

	@Override
	public void setupDialog() {
		AcceptRejectOverlayView dialog = (AcceptRejectOverlayView) this.dialog;
		dialog.setOnResultListeners(new Action0() {
			@Override
			public void call() {
				onAcceptVideoCapture();
			}
		}, new Action0() {
			@Override
			public void call() {
				close();
			}
		});

	}

}
