/*
 * Shows a full leaderboard for one game on the TV details screen. It uses a
 * FullLeaderboardViewModel that the fragment creates itself from application services plus the
 * item id and game event stored in its arguments. createView binds the views, builds the view
 * model, hooks the title toggle to the friend-rankings switch, attaches a RankChangeListAdapter
 * and logs a show event. When the ad service is enabled, it returns right after binding, leaving
 * the list without a layout manager, view model or adapter.
 */
package live.hatch.activity.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.LogStream;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.RankListPersonViewHolder;

import app.activity.BaseFragment;
import app.rx.GameEvent;
import live.hatch.view.ranking.list.RankChangeListAdapter;
import app.util.ListUtil;
import app.util.RxUtils;
import app.ui.animation.ElevatingItemAnimator;
import app.leaderboard.FullLeaderboardViewModel;

public class GameDetailsProgressFragment extends BaseFragment<FullLeaderboardViewModel> {

	public static final String itemIdKey = "GameDetailsProgressFragment.PARAM_KEY_ITEM_ID";
	@BindView(R.id.game_details_progress_leaderboard_toggle) public LeaderboardTitleToggleView leaderboardToggleView;
	@BindView(R.id.game_details_progress_leaderboard_people) public RecyclerView leaderboardPeopleView;
	@BindView(R.id.double_label_toggle_toggle) public ToggleButton toggleButton;
	@BindView(R.id.double_label_toggle_border) public View toggleBorder;
	@Nullable public RankChangeListAdapter leaderboardAdapter = null;

	/**
	 * The argument keys written here must match the ones read back by getItemId and getGameEvent.
	 */
	public static GameDetailsProgressFragment newInstance(String itemId, GameEvent gameEvent) {
		GameDetailsProgressFragment fragment = new GameDetailsProgressFragment();
		Bundle args = new Bundle();
		args.putString(itemIdKey, itemId);
		args.putParcelable("game-event", gameEvent);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
						   @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_game_details_progress, container, false);
		bindViews(view);
		// The views are already bound at this point, so onViewCreated can still use them after
		// this early return.
		if (getHatchApplication().getAdService().isEnabled()) {
			return view;
		}

		leaderboardPeopleView.setLayoutManager(
			new CheckingLinearLayoutManager("tvDetailsLeaderboard", getSafeContext()));

		HatchApplication app = getHatchApplication();
		setViewModelInternal(new FullLeaderboardViewModel(getErrorHandler(),
				app.getGestureService(),
				app.getUserDataService(),
				app.getAccountService(),
				app.getClientInfo(),
				app.getChatService(),
				app.getSessionStore(),
				getItemId(),
				getGameEvent()));
		// Toggle changes go straight to setFriendRankingsVisible on the view model.
		leaderboardToggleView.setStateListener(viewModel::setFriendRankingsVisible, false);
		setupLeaderboard();
		viewModel.logEvent(LogStream.USER, "APP_SHOW_FULLLEADERBOARD", ListUtil.mapOf(
				"itemId", getItemId(), "context", "GAME_DETAILS"));
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		toggleButton.setOnFocusChangeListener((v, hasFocus) -> {
			// toggleBorder is looked up without the required check and may be null.
			if (toggleBorder != null) {
				toggleBorder.setSelected(hasFocus);
			}
		});
		leaderboardToggleView.setTitle(null);
	}

	private GameEvent getGameEvent() {
		return (GameEvent) getParcelableArgument("game-event");
	}

	private String getItemId() {
		return getStringArgument(itemIdKey);
	}

	private void setupLeaderboard() {
		// A previous adapter is unregistered and destroyed before it is replaced, so it stops
		// listening to the subscriptions.
		if (leaderboardAdapter != null) {
			subscriptions.removeListener(leaderboardAdapter);
			leaderboardAdapter.destroy();
		}

		ElevatingItemAnimator itemAnimator = new ElevatingItemAnimator();
		leaderboardPeopleView.setItemAnimator(itemAnimator);
		// The adapter scrolls the list to a position when it asks for one and marks selected rows
		// through RankListPersonViewHolder.setBorderSelected; the remaining action callbacks are
		// no-ops.
		leaderboardAdapter = new RankChangeListAdapter(getSafeContext(),
				viewModel.getPagesStream(),
				viewModel.getPagedList(),
				viewModel.getItemStream(),
				position -> leaderboardPeopleView.scrollToPosition(position),
				RankListPersonViewHolder::setBorderSelected,
				true,
				itemAnimator, RxUtils.NOOP_ACTION0, RxUtils.NOOP_ACTION0,
				viewModel.getState(), 0, RxUtils.noopAction1(),
				viewModel.getModes());
		subscriptions.addListener(leaderboardAdapter);
		leaderboardPeopleView.setAdapter(leaderboardAdapter);
		// Friend rankings start hidden each time the leaderboard is set up.
		viewModel.setFriendRankingsVisible(false);
	}

}
