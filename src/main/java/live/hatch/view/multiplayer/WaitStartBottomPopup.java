/*
 * Shows a bottom sheet while a lobby waits to start, with buttons to hide it or leave the queue,
 * plus the game's name. newInstance stores the lobby id in the arguments, and onFirstStart reads
 * it back. onFirstStart then builds a MultiplayerLobbyViewModel from the application's services,
 * and only after that wires the buttons, the close trigger and the name, because all three read
 * viewModel. Hiding calls hideQueue and leaving calls cancelQueue; both then close the sheet.
 */
package live.hatch.view.multiplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.multiplayer.MultiplayerLobbyViewModel;

import app.ui.recycler.ViewUtils;

import q.a.v3.overlay.BottomSheetFragment;

import app.util.TextUtils2;

public class WaitStartBottomPopup extends BottomSheetFragment<MultiplayerLobbyViewModel> {


	public static final String LOG_TAG = "WaitStartBP";

	public static final String LOBBY_ID_KEY = "lobby-id";


	public static WaitStartBottomPopup newInstance(String lobbyId) {
		WaitStartBottomPopup popup = new WaitStartBottomPopup();

		Bundle args = new Bundle();
		args.putString(LOBBY_ID_KEY, lobbyId);
		popup.setArguments(args);

		return popup;
	}


	@BindView(R.id.bottom_popup_multiplayer_wait_start_background)
	public View backgroundView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_content)
	public View contentView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_hide)
	public View hideView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_hide_no_leave)
	public View hideNoLeaveView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_leave_queue)
	public View leaveQueueView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_leave_queue_no_group)
	public View leaveQueueNoGroupView;
	@BindView(R.id.bottom_popup_multiplayer_wait_start_game_name)
	public TextView gameName;


	private void hidePopup() {
		// The null check lets the sheet still close when no view model has been set.
		if (viewModel != null) {
			viewModel.hideQueue();
		}

		hideSheet();
	}


	private void leaveQueue() {
		viewModel.cancelQueue();

		hideSheet();
	}


	private void setupButtons() {
		// A true value shows the hide and leave buttons. A false value shows only the hide variant
		// that has no leave option. The no-group leave button is hidden in both cases, yet all
		// four buttons still get click handlers.
		subscriptions.attachObservable(viewModel.getAlwaysTrue(),
				isInGroup -> {
					if (isInGroup) {
						hideNoLeaveView.setVisibility(View.GONE);
						hideView.setVisibility(View.VISIBLE);
						leaveQueueView.setVisibility(View.VISIBLE);
					} else {
						hideNoLeaveView.setVisibility(View.VISIBLE);
						hideView.setVisibility(View.GONE);
						leaveQueueView.setVisibility(View.GONE);
					}
					leaveQueueNoGroupView.setVisibility(View.GONE);
				}
		);

		hideView.setOnClickListener(v -> hidePopup());
		hideNoLeaveView.setOnClickListener(v -> hidePopup());

		leaveQueueView.setOnClickListener(v -> leaveQueue());
		leaveQueueNoGroupView.setOnClickListener(v -> leaveQueue());
	}


	private void observeClose() {
		// Any emission closes the sheet; the group id values themselves are never read.
		subscriptions.attachObservable(viewModel.getOtherGroupIds(),
				otherGroupIds -> hideSheet()
		);
	}


	private void bindGameName() {
		subscribeToAction(
				viewModel.getLobbyItem(),
				game -> {
					// A blank name sets the text view to GONE, so it takes no space. Any other
					// name is shown as given.
					if (TextUtils2.isBlank(game)) {
						gameName.setVisibility(View.GONE);
					} else {
						gameName.setVisibility(View.VISIBLE);
						gameName.setText(game);
					}
				});
	}


	@Override
	public void onFirstStart() {
		HatchApplication application = getHatchApplication();

		String lobbyId = getLobbyId();
		// Without a lobby id no view model can be built, so the sheet logs and closes before any
		// wiring.
		if (lobbyId == null) {
			Log.e(LOG_TAG, "no lobby ID");
			close();
			return;
		}

		setViewModelInternal(new MultiplayerLobbyViewModel(
				lobbyId,
				application.getErrorHandler(),
				application.getApiClient(),
				application.getCrashReporter(),
				application.getUserDataService(),
				application.getAccountService(),
				application.getStreamService(),
				application.getChatService(),
				application.getAdService(),
				application.getClientInfo(),
				application.getSignOutService(),
				application.getRecommendationService(),
				application.getSessionStore()
		));

		setupButtons();

		observeClose();

		bindGameName();

		ViewUtils.disableTouch(backgroundView);
	}


	@Override
	public boolean isAlwaysResumed() {
		return true;
	}


	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bottom_popup_multiplayer_wait_start, container, false);
		bindViews(root);
		return root;
	}


	@Override
	public View getScrimView() {
		return backgroundView;
	}


	@Override
	public View getSheetView() {
		return contentView;
	}


	public String getLobbyId() {
		// Reads back the value newInstance stored under the same key.
		return getStringArgument(LOBBY_ID_KEY);
	}

}
