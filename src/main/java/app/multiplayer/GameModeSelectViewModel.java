/*
 * Drives a game-mode picker: it loads the chosen item and the current party group, combines them
 * into display state, and decides how to start the mode the user picks. Item details and group are
 * each built once in the constructor as main-scheduler streams, and the display state, member
 * count and wrapped title all derive from those two. Picking a mode logs an event and calls
 * launchGame, which takes one value each of group, details and own profile. handleStartResult then
 * routes to a sign-in prompt, a group dialog, a confirm request, the start action or matchmaking.
 */
package app.multiplayer;

import androidx.annotation.Nullable;

import java.util.Collections;

import live.hatch.R;
import live.hatch.base.GameStartMode;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.multiplayer.GroupMemberRole;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.account.action.ConfirmRequestAction;
import app.account.action.TradeItemsAction;
import app.result.Result;
import app.multiplayer.group.GameModeReference;
import app.multiplayer.group.GameModesDisplay;
import app.multiplayer.group.ProfileGroup;
import app.linking.token.OwnProfile;
import app.presenter.EventLogger;
import app.presenter.BackgroundOps;
import app.presenter.ItemLookup;
import app.presenter.ItemStore;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.EnabledCheck;
import app.presenter.AccountService;
import app.presenter.StringResolver;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.functions.Action0;

public class GameModeSelectViewModel extends BaseViewModel {

	public static final String TAG = "GameModeSelectVM";

	// titles longer than this are wrapped onto two lines
	public static final int WRAP_LENGTH = 20;
	// don't put the wrap point within this many characters of the end of the name
	public static final int MIN_TAIL_LENGTH = 5;
	// Characters on which the line can wrap, tried in this order
	public static final char[] WRAP_CHARS = new char[] {'!', '.', '-', ','};

	public final String itemId;
	public final String itemKey;
	public final GameEvent launchSource;

	public final ShellNavigator navigator;
	public final IUserDataService userDataService;

	public final AccountService partyRepository;
	public final BackgroundOps dispatcher;
	public final EnabledCheck kidsModeCheck;
	public final EventLogger analytics;
	public final ItemStore configStore;
	public final StringResolver resources;
	public final Action0 onBeforeLaunch;
	public final Observable<ItemDetails> itemDetailsStream;
	public final Observable<ProfileGroup> groupStream;
	public final Observable<GameModesDisplay> uiStateStream;
	public final Observable<Integer> memberCountStream;

	public final SchedulerProvider schedulers;

	public GameModeSelectViewModel(String itemId, String itemKey, GameEvent launchSource, IErrorHandler errorHandler,
								   ItemLookup itemLookup, ShellNavigator navigator,
								   IUserDataService userDataService, AccountService partyRepository,
								   BackgroundOps dispatcher,
								   EnabledCheck kidsModeCheck, EventLogger analytics, ItemStore configStore,
								   StringResolver resources, SchedulerProvider schedulers, Action0 onBeforeLaunch) {
		super(errorHandler);

		this.itemId = itemId;
		this.itemKey = itemKey;
		this.launchSource = launchSource;
		this.navigator = navigator;
		this.userDataService = userDataService;
		this.partyRepository = partyRepository;
		this.dispatcher = dispatcher;
		this.kidsModeCheck = kidsModeCheck;
		this.analytics = analytics;
		this.configStore = configStore;
		this.resources = resources;
		this.schedulers = schedulers;
		this.onBeforeLaunch = onBeforeLaunch;

		// Both source streams pass their own refresh call to handleErrorsForCall and deliver on
		// the main scheduler, so the streams derived below emit there too.
		itemDetailsStream = itemLookup.getItem(itemId, itemKey)
				.compose(handleErrorsForCall(null, () -> itemLookup.refreshItem(itemId, itemKey)))
				.observeOn(schedulers.getMainScheduler());

		groupStream = partyRepository.observeCurrentGroup()
				.compose(handleErrorsForCall(null, () -> partyRepository.fetchCurrentGroup()))
				.observeOn(schedulers.getMainScheduler());

		// Emits only after both details and group have produced a value, then on each change of
		// either; the flag is true only for a non-null group with more than one participant, so a
		// group of 1 gives false.
		uiStateStream = Observable.combineLatest(itemDetailsStream, groupStream,
				(details, group) -> new GameModesDisplay(details, details.getSelfAndSubItems(), group != null && group.getParticipantCount() > 1));

		// A null group, meaning no party, reports 0 members.
		memberCountStream = groupStream.map(g -> g == null ? 0 : g.getMemberCount());

		analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_GAMEMODESELECTION", Collections.singletonMap("itemId", itemId));
	}

	private void dispatchAction(String itemId, @Nullable String versionId) {
		// Hands a ConfirmRequestAction for the item and version, tagged with launchSource, to the
		// dispatcher at UI_BLOCKING severity; reached when a group member who is not leader picks
		// a mode.
		dispatcher.showError(new ConfirmRequestAction(itemId, versionId, launchSource), IErrorHandler.Severity.UI_BLOCKING);
	}

	/**
	 * Handle the game/group combination once we have it.
	 */
	private void handleStartResult(ItemDetails selectedMode, GameStartMode startMode, int slotCount, StartState state) {
		OwnProfile session = state.getSession();
		ItemDetails item = state.getDetails();

		// Built before any branch because the same action serves as the follow-up of the sign-in
		// prompt and as the start request for a new game.
		TradeItemsAction action = new TradeItemsAction(item, selectedMode, new GameStartOptions(startMode, launchSource), "GAME_MODE_SELECT");

		if (session.isAnonymous()) {
			String warning = "SELECT_MULTIPLAYER";
			navigator.showSignInPrompt(warning, action);
			return;
		}

		ProfileGroup maybeGroup = state.getGroup();
		boolean multiplayer = maybeGroup != null && maybeGroup.isMultiplayer();

		// Checks run in this order; with 4 participants, a 1-slot mode offers to leave the group,
		// a 2- or 3-slot mode shows the too-many-players message, and with 4 or more slots a
		// non-leader sends a confirm request while a leader falls through to the start below.
		if (multiplayer) {
			ProfileGroup group = maybeGroup;
			if (slotCount <= 1) {
				// one-player launch
				navigator.showLeaveGroupForSinglePlayer(item, selectedMode, launchSource);
				return;
			}

			if (slotCount < group.getParticipantCount()) {
				navigator.showProgressWithCount(
						resources.getString(R.string.multiplayer_start_game_too_many_players_title),
						resources.getString(R.string.multiplayer_error_game_already_started_message),
						R.drawable.ic_group_too_many);
				return;
			}

			if (group.getMemberRole(session.getId()) != GroupMemberRole.LEADER) {
				dispatchAction(item.getItemId(), item.getItemVersionId());
				onBeforeLaunch.call();
				return;
			}
		}

		// launchGame always builds StartState with newGame true, which leads to dispatching the
		// start action; onBeforeLaunch runs before either hand-off.
		if (state.isNewGame()) {
			onBeforeLaunch.call();
			dispatcher.showError(action, IErrorHandler.Severity.UI_BLOCKING);
		} else {
			onBeforeLaunch.call();
			GameModeReference gameMode = new GameModeReference(itemId, itemKey, selectedMode.getItemId(), selectedMode.getItemVersionId());
			navigator.showMatchmaking(gameMode, launchSource, slotCount);
		}
	}

	/**
	 * Splits a title longer than WRAP_LENGTH after the last occurrence of the first WRAP_CHARS
	 * character that leaves more than MIN_TAIL_LENGTH characters after it, trimming both halves.
	 * Example: "Hello World! Adventure Time" (27 chars) has '!' at index 11, below 27 - 5 = 22,
	 * giving "Hello World!" and "Adventure Time". Titles of 20 characters or fewer, or with no
	 * qualifying character, come back unchanged.
	 */
	public static String wrapLongTitle(String title) {
		if (title.length() > WRAP_LENGTH) {
			// try to split the text up
			for (char ch : WRAP_CHARS) {
				int i = title.lastIndexOf(ch);
				if (i >= 0 && i < title.length() - MIN_TAIL_LENGTH) {
					// keep the wrap character at the end of the first line
					int split = i + 1;
					return title.substring(0, split).trim() + "\n" + title.substring(split).trim();
				}
			}
		}
		return title;
	}

	public void launchGame(ItemDetails selectedMode, GameStartMode startMode) {
		// take(1) on each source makes the zip below fire at most once, with the current group,
		// details and profile, and then complete.
		Observable<ProfileGroup> group = groupStream.take(1);
		Observable<ItemDetails> detailsObs = itemDetailsStream.take(1);
		// The profile stream is unwrapped with Result.getOrThrow, and error handling is bound with
		// a refetch of the profile as the recovery call.
		Observable<OwnProfile> sessionObs = userDataService.observeOwnProfile()
				.compose(Result.getOrThrow())
				.compose(bindDefaultErrors(() -> userDataService.fetchOwnProfile().compose(Result.getOrThrow())))
				.take(1)
				.observeOn(schedulers.getMainScheduler());

		// This count is what handleStartResult compares with 1 and with the group's participant
		// count.
		final int slotCount = selectedMode.getOwnContentCount();
		Observable<StartState> startStateObs = Observable.zip(group, detailsObs, sessionObs, (g, d, session) -> new StartState(d, true, session, g));
		subscriptions.attachObservable(startStateObs, s -> handleStartResult(selectedMode, startMode, slotCount, s));
	}

	public void selectGameMode(ItemDetails selectedMode) {
		analytics.logStreamWithContext(LogStream.USER, "APP_SELECT_GAMEMODE", Collections.singletonMap("itemId", selectedMode.getItemId()));
		launchGame(selectedMode, GameStartMode.LAUNCH_MAIN_GAME_MODE);
	}

	public Observable<GameModesDisplay> getUiState() {
		return uiStateStream;
	}

	public Observable<Integer> getMemberCount() {
		return memberCountStream;
	}

	public Observable<String> getItemTitle() {
		return itemDetailsStream.map(ItemDetails::getName)
				.map(GameModeSelectViewModel::wrapLongTitle);
	}

	/**
	 * Snapshot passed from launchGame's zip to handleStartResult; group may be null when there is
	 * no party.
	 */
	public static final class StartState {

		public final ItemDetails details;
		public final boolean newGame;
		public final OwnProfile session;
		public final ProfileGroup group;

		public StartState(ItemDetails details, boolean newGame, OwnProfile session, ProfileGroup group) {
			this.details = details;
			this.newGame = newGame;
			this.session = session;
			this.group = group;
		}

		public ProfileGroup getGroup() {
			return group;
		}

		public ItemDetails getDetails() {
			return details;
		}

		public OwnProfile getSession() {
			return session;
		}

		public boolean isNewGame() {
			return newGame;
		}
	}
}
