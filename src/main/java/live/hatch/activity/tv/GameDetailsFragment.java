/*
 * Fills a TV game details panel from the host activity's TvDetailsViewModel rather than from a
 * view model of its own. createView inflates and binds the layout, adopts the activity's view
 * model, and then subscribes the text views, the controller icon row and the progress view to its
 * streams. Without a host activity or view model, the inflated view is returned unpopulated.
 */
package live.hatch.activity.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.List;

import live.hatch.R;
import live.hatch.data.item.Controller;
import live.hatch.view.ranking.PlayerGameProgressView;

import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.util.RxUtils;
import app.details.TvDetailsViewModel;

public class GameDetailsFragment extends BaseFragment<TvDetailsViewModel> {

	@BindView(R.id.game_details_teaser) public TextView teaserView;
	@BindView(R.id.game_details_title) public TextView titleView;
	@BindView(R.id.game_details_description) public TextView descriptionView;
	@BindView(R.id.game_details_supported_controllers_container)
	public ViewGroup supportedControllersContainer;
	@BindView(R.id.game_details_player_progress_view) public PlayerGameProgressView progressView;

	public static GameDetailsFragment newInstance() {
		return new GameDetailsFragment();
	}

	@Nullable
	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							  @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_details, container, false);
		bindViews(view);

		BaseActivity activity = getBaseActivity();
		if (activity == null) {
			Log.e("###", "No activity");
			return view;
		}

		// The host's view model must be a TvDetailsViewModel; otherwise this cast throws
		// ClassCastException.
		setViewModelExternal((TvDetailsViewModel) activity.getViewModel());

		if (viewModel == null) {
			return view;
		}

		bindGameDetails();
		return view;
	}

	private void bindGameDetails() {
		// Each details emission overwrites the teaser, title and description texts.
		subscriptions.attachObservable(viewModel.detailsValue(), details -> {
			teaserView.setText(details.getTeaserText());
			titleView.setText(details.getName());
			descriptionView.setText(details.getDescription());
		});
		subscriptions.attachObservable(viewModel.getControllers(), controllers -> populateControllers(
			controllers, supportedControllersContainer));
		// The progress view gets the subscription registry plus the view model's state streams,
		// with no-op callbacks for its four actions.
		progressView.bind(subscriptions.getRegistry(),
			viewModel.playingState(), viewModel.detailsState(),
			viewModel.getHeroRank(), viewModel.playingCount(),
			viewModel.leaderboardModeState(), RxUtils.NOOP_ACTION0, RxUtils.NOOP_ACTION0,
			RxUtils.noopAction1(), RxUtils.noopAction1(), viewModel.isKidsModeEnabled(), true);
	}

	private void populateControllers(List<Controller> controllers, ViewGroup container) {
		// Clearing first makes each controllers emission replace the icon row instead of appending
		// to it.
		container.removeAllViews();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// One layout params object, with an end margin of double_global_margin, is shared by every
		// icon.
		lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.double_global_margin));
		for (Controller controller : controllers) {
			container.addView(createControllerIcon(controller), lp);
		}
	}

	private View createControllerIcon(Controller controller) {
		// A controller outside the three cases keeps icon 0, and setBackgroundResource(0) leaves
		// the image view with no background.
		int icon = 0;
		switch (controller) {
			case PHONE:
				icon = R.drawable.ic_phone_controller;
				break;
			case TV_REMOTE:
				icon = R.drawable.ic_tv_remote_controller;
				break;
			case GAME_PAD:
				icon = R.drawable.ic_gamepad_controller;
				break;
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setBackgroundResource(icon);
		return imageView;
	}

}
