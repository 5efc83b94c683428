/*
 * Runs the matchmaking page. A MultiplayerController is built from the arguments and shared by
 * every part of the page: an invite list with search, the group member strip, start and cancel
 * buttons, and an optional first-time overlay. The canInvite value and the optionsHidden flag,
 * which follows the keyboard, together decide whether the no-party view or the member strip shows.
 * The hint modal can appear when the group is open but inviting has stopped. Closing stops
 * matchmaking first, and onDestroyView removes the keyboard listener and the overlay.
 */
package live.hatch.activity.multiplayer;

import live.hatch.R;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import eightbitlab.com.blurview.BlurView;

import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.multiplayer.MatchmakingFtuView;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.multiplayer.group.GameModeReference;
import app.ui.recycler.ViewUtils;
import app.multiplayer.adapters.HintItemAnimator;
import app.multiplayer.adapters.InviteToGroupAdapter;
import app.multiplayer.adapters.InvitedPeopleAdapter;
import app.util.DeviceInfo;
import app.core.util.TextWatcherAdapter;
import app.util.ViewUtil;
import app.multiplayer.MultiplayerController;
import app.multiplayer.MultiplayerGroupViewModel;
import app.multiplayer.InviteToPartyViewModel;

import rx.Subscription;
import rx.functions.Action0;

public class MatchmakingFragment extends CloseableFragment<MultiplayerController>
{
	public static final String ARG_MAX_PLAYER_COUNT = "max-player-count";

	@BindView(R.id.page_multiplayer_matchmaking_blur)
	public BlurView blurView;

	@BindView(R.id.page_multiplayer_matchmaking_root)
	public ConstraintLayout rootView;

	@BindView(R.id.page_multiplayer_matchmaking_actions_top_background_visible)
	public View visibleAreaBottomView;

	@BindViews({R.id.page_multiplayer_matchmaking_group_full_title, R.id.page_multiplayer_matchmaking_group_full_description})
	public List<View> groupFullViews;

	@BindView(R.id.page_multiplayer_matchmaking_invite_scroll)
	public View inviteScrollView;

	@BindView(R.id.page_multiplayer_matchmaking_invite_search)
	public EditText inviteSearchView;

	@BindView(R.id.page_multiplayer_matchmaking_invite_list)
	public RecyclerView inviteListView;

	@BindView(R.id.page_multiplayer_matchmaking_no_party)
	public View noPartyView;

	@BindView(R.id.page_multiplayer_matchmaking_hint_modal_background)
	public View hintModalBackgroundView;

	@BindView(R.id.page_multiplayer_matchmaking_start_match)
	public View startView;

	@BindView(R.id.page_multiplayer_matchmaking_cancel)
	public View cancelView;

	@BindView(R.id.page_multiplayer_matchmaking_start_match_progress)
	public View startProgressView;

	@BindView(R.id.page_multiplayer_matchmaking_share_group)
	public View shareGroupView;

	@BindView(R.id.page_multiplayer_matchmaking_options_views)
	public View optionsViews;

	@BindView(R.id.page_multiplayer_matchmaking_group_members)
	public RecyclerView membersView;

	/**
	 * The overlay and its subscription are kept as a pair so removeFtu can drop both.
	 */
	public MatchmakingFtuView ftuView = null;
	public Subscription ftuSubscription = null;
	/**
	 * Last canInvite value from the controller; updateVisibility reads it.
	 */
	public boolean canInvite = false;
	/**
	 * True while the keyboard is up; updateVisibility does nothing then.
	 */
	public boolean optionsHidden = false;
	/**
	 * The Action0 returned by addKeyboardListener; onDestroyView calls it once and clears it.
	 */
	public Action0 keyboardListener = null;

	public static final String TAG = "MatchmakingF";

	/**
	 * gameMode and maxPlayerCount are required by onFirstStart; gameEvent may be null.
	 */
	public static MatchmakingFragment newInstance(GameModeReference gameMode, GameEvent gameEvent, int maxPlayerCount)
	{
		MatchmakingFragment fragment = new MatchmakingFragment();
		Bundle extras = new Bundle();
		extras.putParcelable("game-mode", gameMode);
		extras.putParcelable("game-event", gameEvent);
		extras.putInt(ARG_MAX_PLAYER_COUNT, maxPlayerCount);
		fragment.setArguments(extras);
		return fragment;
	}

	private void bindFullState()
	{
		subscriptions.attachObservable(viewModel.observeGroupFull(), isGroupFull -> {
			// Full and not-full are exclusive: the full title and description show, and the search
			// field and invite list hide, or the reverse.
			int groupFullVisibility = isGroupFull ? View.VISIBLE : View.GONE;
			for (View groupFullView : groupFullViews)
			{
				groupFullView.setVisibility(groupFullVisibility);
			}

			int groupListVisibility = isGroupFull ? View.GONE : View.VISIBLE;
			inviteSearchView.setVisibility(groupListVisibility);
			inviteListView.setVisibility(groupListVisibility);
		});
	}

	private void setupInviteList()
	{
		Context context = getSafeContext();
		inviteListView.setLayoutManager(new CheckingLinearLayoutManager("matchmakingInvitablePeople", context));

		// This list uses the group controller's state, but sending an invite goes through the
		// MultiplayerController's sendInvite rather than fetchProfile.
		InviteToPartyViewModel viewModel = this.viewModel.getGroupController();
		InviteToGroupAdapter listAdapter = new InviteToGroupAdapter(context,
				viewModel.observeListState(), viewModel.getSections(), viewModel.observeGroup(),
				viewModel::revokeInvite, viewModel::inviteProfile, this.viewModel::sendInvite);
		subscriptions.addListener(listAdapter);
		inviteListView.setAdapter(listAdapter);
	}

	private void observePartyState()
	{
		// takeUntil passes the first false value through and then completes, so after inviting
		// turns off, later true values no longer reach this handler.
		subscriptions.attachObservable(viewModel.observeCanInvite().takeUntil(canInvite -> !canInvite), canInvite -> {
			this.canInvite = canInvite;
			updateVisibility();
		});
	}

	private void hideHintModal()
	{
		// Dismissing the hint modal also refreshes matchmaking.
		viewModel.refreshMatchmaking();
		hintModalBackgroundView.setVisibility(View.GONE);
	}

	private void showMembersHint()
	{
		// observePartyState runs before setupMembersList in onFirstStart, so if a false canInvite
		// arrives before the adapter is installed, the hint is skipped.
		InvitedPeopleAdapter membersAdapter = (InvitedPeopleAdapter) membersView.getAdapter();
		if (membersAdapter == null)
		{
			return;
		}

		hintModalBackgroundView.setVisibility(View.VISIBLE);
		membersAdapter.setHintTarget(rootView, this::hideHintModal);
		membersAdapter.requestExpandHint();
	}

	private void updateVisibility()
	{
		if (optionsHidden)
		{
			return;
		}

		// canInvite true shows the no-party view and hides the member strip; false does the
		// reverse, and also shows the hint when the group is open.
		noPartyView.setVisibility(canInvite ? View.VISIBLE : View.INVISIBLE);
		membersView.setVisibility(canInvite ? View.INVISIBLE : View.VISIBLE);

		if (!canInvite && viewModel.isGroupOpen())
		{
			showMembersHint();
		}
	}

	private void showOptions()
	{
		optionsHidden = false;
		shareGroupView.setVisibility(View.VISIBLE);
		optionsViews.setVisibility(View.VISIBLE);
		// Visibility is recomputed from canInvite, which may have changed while the options were
		// hidden.
		updateVisibility();
	}

	private void hideOptions()
	{
		optionsHidden = true;
		shareGroupView.setVisibility(View.GONE);
		optionsViews.setVisibility(View.GONE);
		// These are set to GONE directly, because updateVisibility returns early while
		// optionsHidden is set.
		noPartyView.setVisibility(View.GONE);
		membersView.setVisibility(View.GONE);
	}

	/**
	 * Sizes the invite list to fill the scroll area below the search field
	 * and sets up the share group button.
	 */
	private void setupInviteLayout()
	{
		ViewUtil.runWhenHeightKnown(inviteScrollView, () -> {
			// getHeight is 0 before layout; e.g. a scroll height of 800 and a search height of 120
			// give the list 680.
			int inviteScrollHeight = inviteScrollView.getHeight();
			ViewGroup.LayoutParams listParams = inviteListView.getLayoutParams();
			listParams.height = inviteScrollHeight - inviteSearchView.getHeight();
			inviteListView.setLayoutParams(listParams);
		});

		shareGroupView.setOnClickListener(view -> viewModel.leaveGroup());
	}

	private void setupSearchInput()
	{
		inviteSearchView.addTextChangedListener(new TextWatcherAdapter()
		{
			@Override
			public void onTextChanged(String text)
			{
				MultiplayerController viewModel = MatchmakingFragment.this.viewModel;
				if (viewModel != null)
				{
					viewModel.getGroupController().setSearchQuery(text);
				}
			}
		});

		// The editor action is always consumed. Focus moves to the root so the search field gives
		// it up once the keyboard is hidden.
		inviteSearchView.setOnEditorActionListener((v, actionId, event) -> {
			if (inviteSearchView != null)
			{
				ViewUtils.hideKeyboard(inviteSearchView);
				rootView.requestFocus();
			}
			return true;
		});
	}

	/**
	 * Removes the FTU view and stops its subscription.
	 */
	private void removeFtu()
	{
		if (ftuView != null)
		{
			rootView.removeView(ftuView);
			ftuView = null;
		}
		if (ftuSubscription != null)
		{
			ftuSubscription.unsubscribe();
			ftuSubscription = null;
		}
	}

	private void onFtuCompleted()
	{
		// A null search field means the views are already unbound, so the completion is ignored.
		if (inviteSearchView == null)
		{
			return;
		}

		viewModel.showInviteTip();

		removeFtu();

		inviteSearchView.requestFocus();
		ViewUtils.toggleKeyboard(inviteSearchView);
	}

	private void showFtu()
	{
		if (!viewModel.hasSeenInviteTip())
		{
			return;
		}

		// Any earlier overlay and subscription are removed first, so at most one overlay exists.
		removeFtu();

		ftuView = new MatchmakingFtuView(getSafeContext());
		// The overlay stays invisible until the first hasFriends value picks its state.
		ftuView.setVisibility(View.INVISIBLE);
		ftuView.bindListeners(this::onFtuCompleted, viewModel::startMatchmaking);
		ftuSubscription = subscriptions.subscribeObservableAction(viewModel.observeHasFriends(), hasFriends -> {
			ftuView.showInviteState(hasFriends);
			ftuView.setVisibility(View.VISIBLE);
		});

		ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
				ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
		layoutParams.bottomToBottom = visibleAreaBottomView.getId();
		ftuView.setLayoutParams(layoutParams);

		ViewUtil.addViewBefore(rootView, ftuView, visibleAreaBottomView);
	}

	private void setupStartButtons()
	{
		startView.setOnClickListener(view -> viewModel.startMatchmaking());
		cancelView.setOnClickListener(view -> close());
	}

	private void setupMembersList()
	{
		Context context = getContext();
		membersView.setLayoutManager(new CheckingLinearLayoutManager("matchmakingMembers", context,
				RecyclerView.HORIZONTAL, false));
		MultiplayerGroupViewModel multiplayerViewModel = viewModel.getMatchmakingController();
		HintItemAnimator animator = new HintItemAnimator();
		// The same HintItemAnimator goes to the adapter and to the RecyclerView.
		InvitedPeopleAdapter listAdapter = new InvitedPeopleAdapter(context,
				multiplayerViewModel.getMembersStream(), multiplayerViewModel.observeJoinedMemberIds(), multiplayerViewModel.observeLeftMemberIds(),
				multiplayerViewModel::sendFriendRequest, multiplayerViewModel::openProfileInGameMenu, null, 4,
				false, viewModel::showMatchmaking, false, animator);
		subscriptions.addListener(listAdapter);
		membersView.setAdapter(listAdapter);
		membersView.setItemAnimator(animator);
	}

	private void registerKeyboardListener()
	{
		keyboardListener = ViewUtils.addKeyboardListener(rootView, this::hideOptions, this::showOptions);
	}

	@Override
	public boolean isAlwaysResumed()
	{
		if (viewModel != null)
		{
			viewModel.stopMatchmaking();
		}

		return false;
	}

	@Override
	public void onFirstStart()
	{
		Bundle arguments = getArguments();
		if (arguments == null)
		{
			Log.e(TAG, "No arguments");
			close();
			return;
		}

		GameModeReference gameMode = arguments.getParcelable("game-mode");
		GameEvent gameEvent = arguments.getParcelable("game-event");
		int maxPlayerCount = arguments.getInt(ARG_MAX_PLAYER_COUNT, 0);

		// A missing game mode or a count of 0 or less closes the page before any view model
		// exists.
		if (gameMode == null || maxPlayerCount <= 0)
		{
			Log.e(TAG, "Missing arguments");
			close();
			return;
		}

		HatchApplication application = getHatchApplication();
		setViewModelInternal(new MultiplayerController(gameMode, gameEvent, maxPlayerCount, getSafeContext(), application.getErrorHandler(),
				application.getCrashReporter(), application.getUserDataService(), application.getLiveLinkService(), application.getAccountService(), application.getStreamService(),
				application.getChatService(), application.getFcmService(), application.getTrackingService(), application.getClientInfo(), application.getSignOutService(),
				application.getRecommendationService(), application.getSessionStore(), this::close, DeviceInfo.isTv(getSafeContext())));

		// The view model must be set before the setup calls below, which all read viewModel.
		ViewUtils.disableTouch(rootView);
		enableBlur(blurView);
		setupInviteLayout();
		setupSearchInput();
		setupInviteList();
		observePartyState();
		bindFullState();
		setupMembersList();
		setupStartButtons();
		registerKeyboardListener();
		showFtu();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(live.hatch.R.layout.page_multiplayer_matchmaking, parent, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void close()
	{
		// Matchmaking is stopped before super.close; close can also run from onFirstStart, before
		// any view model is set.
		if (viewModel != null)
		{
			viewModel.stopMatchmaking();
		}
		super.close();
	}

	@Override
	public void onDestroyView()
	{
		if (keyboardListener != null)
		{
			keyboardListener.call();
			keyboardListener = null;
		}

		// removeFtu runs before super.onDestroyView, while rootView is still bound.
		removeFtu();
		super.onDestroyView();
	}
}
