/*
 * Shows an app update prompt over the TV screen and runs the download through a DownloadViewModel.
 * newInstance stores the download location and update mode as arguments. createView then inflates,
 * binds views, reads those arguments, creates the view model and subscribes, in that order,
 * because updateView and the listeners need both the arguments and the view model. The downloading
 * flag switches the overlay between its prompt and progress states, and a mandatory update hides
 * dismissal and ignores Back.
 */
package live.hatch.activity.tv;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.activity.UpdateMode;
import live.hatch.view.component.ExtendedTextView;

import app.activity.CloseableFragment;
import app.home.DownloadViewModel;

public class TVUpdateOverlay extends CloseableFragment<DownloadViewModel> {
	public static final String TAG = "TVUpdateOverlay";

	public static final String ARG_DOWNLOAD_URL = "PARAM_DOWNLOAD_URL";
	public static final String ARG_UPDATE_MODE = "PARAM_UPDATE_MODE";

	@BindView(R.id.overlay_tv_update_downloading_text)
	public ExtendedTextView downloadingText;
	@BindView(R.id.overlay_tv_update_description)
	public ExtendedTextView updateDescription;
	@BindView(R.id.overlay_tv_update_dismiss)
	public ExtendedTextView dismissButton;
	@BindView(R.id.overlay_tv_update_update)
	public ExtendedTextView updateButton;
	@BindView(R.id.overlay_tv_update_progress)
	public ProgressBar progressBar;

	public ViewGroup rootView;
	public String downloadUrl;
	/**
	 * Decoded from the int argument; UPDATE_MANDATORY hides the dismiss button in every state.
	 */
	public UpdateMode updateMode;

	public static TVUpdateOverlay newInstance(String downloadUrl, UpdateMode updateMode) {
		TVUpdateOverlay fragment = new TVUpdateOverlay();
		Bundle args = new Bundle();
		args.putString(ARG_DOWNLOAD_URL, downloadUrl);
		// The mode travels as its int value and is turned back into a mode by UpdateMode.from in
		// readArguments.
		args.putInt(ARG_UPDATE_MODE, updateMode.getIntValue());
		fragment.setArguments(args);
		return fragment;
	}

	private void readArguments() {
		downloadUrl = getArguments().getString(ARG_DOWNLOAD_URL);
		updateMode = UpdateMode.from(getArguments().getInt(ARG_UPDATE_MODE));
	}

	private DownloadViewModel createViewModel() {
		return new DownloadViewModel(getSafeContext(), getErrorHandler(),
			getHatchApplication().getTimestampHolder(), getHatchApplication().getSessionStore());
	}

	private void bindListeners() {
		updateButton.setOnClickListener(v -> onUpdateClicked());
		// Dismiss records the update check in the view model before closing.
		dismissButton.setOnClickListener(v -> {
			viewModel.markUpdateCheck();
			close();
		});

		// Shows the prompt state at once, before the downloading stream emits.
		updateView(false, updateMode);

		subscriptions.attachObservable(viewModel.observeIsDownloading(), isDownloading -> updateView(isDownloading, updateMode));
		subscriptions.attachObservable(viewModel.observeDownloadProgress(), progress -> {
			Integer bytesDownloaded = progress.first;
			Integer totalBytes = progress.second;
			if (bytesDownloaded != null && totalBytes != null) {
				// Multiplying by a float before dividing keeps the fraction and avoids int
				// overflow; for example, 512 of 2048 bytes gives 25. A zero total gives
				// Integer.MAX_VALUE, or 0 if nothing has been downloaded either.
				int percentage = (int) (bytesDownloaded * 100f / totalBytes);
				progressBar.setProgress(percentage);
			}
		});
	}

	/**
	 * Switches to the progress state immediately instead of waiting for the downloading stream.
	 */
	private void onUpdateClicked() {
		viewModel.startDownload(downloadUrl);
		updateView(true, updateMode);
	}

	/**
	 * Toggles between the prompt state (description, update and dismiss buttons) and the progress
	 * state (downloading text and bar); the mandatory check runs last, so it overrides either
	 * branch.
	 */
	private void updateView(boolean isDownloading, UpdateMode updateMode) {
		if (isDownloading) {
			updateDescription.setText(R.string.overlay_tv_update_downloading_description);
			updateButton.setVisibility(View.GONE);
			dismissButton.setVisibility(View.GONE);
			downloadingText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			updateDescription.setText(R.string.overlay_tv_update_update_description);
			updateButton.setVisibility(View.VISIBLE);
			dismissButton.setVisibility(View.VISIBLE);
			downloadingText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		if (updateMode == UpdateMode.UPDATE_MANDATORY) {
			dismissButton.setVisibility(View.GONE);
		}
	}

	@Override
	public ViewGroup getContentContainer() {
		return rootView;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.overlay_tv_update, container, false);
		bindViews(rootView);

		readArguments();
		setViewModelInternal(createViewModel());
		bindListeners();

		return rootView;
	}

	@Override
	public boolean isNonNavigationKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back is always consumed; it only closes when the update is optional
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (updateMode != UpdateMode.UPDATE_MANDATORY) {
				close();
			}
			return true;
		}

		// Every other key goes to the overlay's own views, and their result decides whether the
		// key counts as consumed.
		return rootView.dispatchKeyEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus returns to the update button on each resume, so pressing select on the remote
		// starts the download.
		updateButton.requestFocus();
	}

}
