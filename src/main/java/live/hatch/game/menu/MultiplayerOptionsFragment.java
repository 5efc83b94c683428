/*
 * The multiplayer page of the in-game menu shows a message, a list of game modes and a list of
 * friends to invite. ensureStarted builds a MultiplayerViewModel from the host GameActivity, then
 * wires the message, the game modes and the friends list in that order. Picking a game mode opens
 * a dialog to confirm starting multiplayer. Friend invites and the invite flow first check sign-in
 * and send anonymous users to sign-up instead.
 */
package live.hatch.game.menu;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.gameclient.GameActivity;

import app.activity.BaseActivity;
import app.game.OngoingGame;
import app.game.players.PlayerEntry;
import app.game.dialogs.GameDialogManager;
import app.game.dialogs.DoubleActionDialog;
import app.game.menu.DelayedFragment;
import app.game.menu.InviteToGameAdapter;
import app.game.viewmodel.MultiplayerViewModel;
import app.game.viewmodel.GameViewModel;
import app.client.game.actions.ItemCancelAction;
import app.items.ItemDetailsAction;
import app.util.ListUtil;
import app.multiplayer.adapters.GameModeListAdapter;

import rx.Observable;
import rx.functions.Action0;

public class MultiplayerOptionsFragment extends DelayedFragment<MultiplayerViewModel> {
  @BindView(R.id.overlay_game_menu_multiplayer_root) public ViewGroup rootView;
  @BindView(R.id.game_menu_multiplayer_multiplayer_message) public TextView messageView;
  @BindView(R.id.game_menu_multiplayer_multiplayer_game_modes) public RecyclerView gameModesView;
  @BindView(R.id.game_menu_multiplayer_shared_single_player_friends) public RecyclerView friendsListView;

  public MultiplayerOptionsFragment () {
  }

  public static MultiplayerOptionsFragment newInstance () {
    MultiplayerOptionsFragment instance = new MultiplayerOptionsFragment();
    return instance;
  }

  @Override public ViewGroup getContentContainer () {
    return rootView;
  }

  @Override public int getLayoutId () {
    return R.layout.game_menu_multiplayer;
  }

  private void handleFriendAction (PlayerEntry player) {
    String userId = player.getPlayer().getId();

    // A player without an id can be neither invited nor messaged, so the row action does nothing.
    if (userId == null) {
      return;
    }

    // Every status except ACCEPTED, INVITED included, sends the invite again; an accepted player
    // is messaged instead.
    switch (player.getStatus()) {
      case NONE:
      case INVITED:
      case REFUSED:
        inviteToGame(player);
        break;

      case ACCEPTED:
        viewModel.sendMessage(userId);
        break;
    }
  }

  private void setupFriendsList () {
    friendsListView.setLayoutManager(
        new LinearLayoutManager(getSafeContext()));

    Observable friends =
        viewModel.observeGames()
            .map(pl -> Pair.create(pl, Boolean.FALSE));

    InviteToGameAdapter inviteToGameAdapter = new InviteToGameAdapter(
        getSafeContext(),
        friends,
        this::handleFriendAction,
        this::openInviteFlow,
        true);

    subscriptions.addListener(inviteToGameAdapter);
    friendsListView.setAdapter(inviteToGameAdapter);
  }

  private void setupGameModes () {
    Context context = getSafeContext();
    gameModesView.setLayoutManager(
        new LinearLayoutManager(context));

    GameModeListAdapter adapter = new GameModeListAdapter(
        context,
        viewModel.getStateStream(),
        viewModel.getPlayerCount(),
        this::showMultiplayerPrompt,
        true);

    subscriptions.addListener(adapter);
    gameModesView.setAdapter(adapter);
  }

  private void bindMessage () {
    // The message stays hidden until the active stream first emits, so no text shows before the
    // session state is known.
    messageView.setVisibility(View.INVISIBLE);

    subscriptions.attachObservable(viewModel.getActiveStream(), (isSessionOpen) -> {
      messageView.setVisibility(View.VISIBLE);
      messageView.setText(isSessionOpen
          ? R.string.game_menu_multiplayer_message
          : R.string.game_menu_multiplayer_message_no_multiplayer);

      // Game modes are listed only while a session is open; otherwise only the no-multiplayer
      // message remains.
      gameModesView.setVisibility(!isSessionOpen ? View.GONE : View.VISIBLE);
    });
  }

  private void showMultiplayerPrompt (ItemDetails gameModeId) {
    BaseActivity<?> activity = getBaseActivity();

    // Without a base activity there is no window to show the prompt in, so the pick is dropped.
    if (activity == null) {
      return;
    }

    final OngoingGame currentGame = viewModel.getCurrentGame();
    final String gameModeName = currentGame.getGameModeSize();
    final String gameModeDescription = currentGame.getGameModeDescription();
    final String gameModeIdString = gameModeId.getItemId();

    // The tracked event and both dialog actions carry the current game's mode size and description
    // together with the picked mode's id.
    viewModel.trackEvent("APP_PROMPT_MULTIPLAYERFROMSINGLEPLAYER", ListUtil.mapOf(
        "itemId", gameModeName,
        "gameModeId", gameModeIdString));

    // Continue runs an ItemDetailsAction and cancel runs an ItemCancelAction, each tagged with its
    // own event name.
    activity.replaceWindow(DoubleActionDialog.newInstance(
        0,
        R.string.multiplayer_start_from_single_player_prompt_title,
        R.string.multiplayer_start_from_single_player_prompt_message,
        R.string.multiplayer_start_from_single_player_prompt_continue,
        R.string.multiplayer_start_from_single_player_prompt_cancel,
        new ItemDetailsAction(gameModeName, gameModeDescription, gameModeIdString, "APP_PLAY_MULTIPLAYERFROMSINGLEPLAYER"),
        new ItemCancelAction(gameModeName, gameModeDescription, gameModeIdString, "APP_CANCEL_MULTIPLAYERFROMSINGLEPLAYER")), true);
  }

  private void openInviteFlow () {
    runAfterSignInCheck(viewModel::openMenu);
  }

  private void runAfterSignInCheck (Action0 apply) {
    // Enabled is inverted to get anonymity, so a user whose observeEnabled value is false sees
    // sign-up tagged with the source name; otherwise the deferred action runs. Each call attaches
    // a new subscription.
    subscriptions.attachObservableAction(viewModel.observeEnabled().map(enabled -> !enabled), (isAnonymous) -> {
      // The callback can fire after the fragment has left its activity, and then it does nothing.
      GameActivity activity = (GameActivity) getActivity();

      if (activity == null) {
        return;
      }

      GameDialogManager gm = activity.getGameStateController();

      if (isAnonymous) {
        gm.showSignUp("INVITEFRIENDTOGAME");
      } else {
        apply.call();
      }
    });
  }

  private void inviteToGame (PlayerEntry player) {
    runAfterSignInCheck(() -> viewModel.selectOption(player));
  }

  @Override public void ensureStarted () {
    GameActivity activity = (GameActivity) getActivity();

    if (activity == null) {
      return;
    }

    GameViewModel gameViewModel = activity.getViewModel();

    setViewModelInternal(new MultiplayerViewModel(
        getErrorHandler(),
        gameViewModel,
        gameViewModel.getSchedulers()));

    // bindMessage hides the message before the adapters attach, so the page starts blank until the
    // active stream reports.
    bindMessage();
    setupGameModes();
    setupFriendsList();
  }
}
