/*
 * Dialog that offers a multiplayer launch, a single-player launch, or dismissal. newInstance packs
 * the item, the multiplayer item and the game event into the fragment's arguments. onFirstStart
 * reads them back and closes at once if the arguments or either item are missing; otherwise it
 * builds a GameLaunchController from the application's services, with close as its callback. The
 * multiplayer button calls launchMainGameForce, the single-player button calls launchMainGame, and
 * the root and cancel views close the dialog. createView inflates the layout and binds the fields
 * that onFirstStart then uses.
 */
package live.hatch.view.multiplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.audio.aac.ResourceStringProvider;
import app.multiplayer.GameLaunchController;

public class LeaveGroupForSinglePlayerDialog extends CloseableFragment<GameLaunchController>
{
  public static final String LOG_TAG = "MultipGroupSinglePlaD";
  /**
   * Argument keys. The game event uses the literal key "game-event", which onFirstStart must read
   * back with the same string.
   */
  public static final String ARG_ITEM = "item";
  public static final String ARG_GAME_MODE_ITEM = "game-mode-item";

  @BindView(R.id.dialog_group_single_player_game_root) public View rootView;
  @BindView(R.id.dialog_group_single_player_game_multiplayer) public View multiplayerView;
  @BindView(R.id.dialog_group_single_player_game_singleplayer) public View singleplayerView;
  @BindView(R.id.dialog_group_single_player_game_cancel) public View cancelView;

  public static LeaveGroupForSinglePlayerDialog newInstance(ItemDetails item, ItemDetails multiplayerGameItem, GameEvent gameEvent)
  {
    final LeaveGroupForSinglePlayerDialog dialog = new LeaveGroupForSinglePlayerDialog();

    putArguments(item, multiplayerGameItem, gameEvent, dialog);

    return dialog;
  }

  /**
   * Public so an existing dialog instance can be given arguments; it sets a fresh bundle in place
   * of any arguments the dialog already had.
   */
  public static void putArguments(ItemDetails item,
      ItemDetails multiplayerGameItem,
      GameEvent gameEvent,
      LeaveGroupForSinglePlayerDialog dialog)
  {
    final Bundle arguments = new Bundle();
    arguments.putParcelable(LeaveGroupForSinglePlayerDialog.ARG_ITEM, item);
    arguments.putParcelable(LeaveGroupForSinglePlayerDialog.ARG_GAME_MODE_ITEM, multiplayerGameItem);
    arguments.putParcelable("game-event", gameEvent);
    dialog.setArguments(arguments);
  }

  @Override
  public void onFirstStart()
  {
    final Bundle arguments = getArguments();

    // fetch arguments
    if (arguments == null) {
      Log.e(LOG_TAG, "No arguments");
      close();
      return;
    }

    final ItemDetails item = arguments.getParcelable(ARG_ITEM);
    final ItemDetails multiplayerGameItem = arguments.getParcelable(ARG_GAME_MODE_ITEM);
    // The game event may be null; only the two items are required.
    final GameEvent gameEvent = arguments.getParcelable("game-event");
    if (item == null || multiplayerGameItem == null) {
      Log.e(LOG_TAG, "No items");
      close();
      return;
    }

    final HatchApplication application = getHatchApplication();
    setViewModelInternal(new GameLaunchController(
        item,
        multiplayerGameItem,
        gameEvent,
        application.getErrorHandler(),
        application.getAccountService(),
        application.getUserDataService(),
        application.getCrashReporter(),
        application.getChatService(),
        application.getFcmService(),
        application.getAdService(),
        application.getClientInfo(),
        application.getRecommendationService(),
        new ResourceStringProvider(application),
        application.getSessionStore(),
        this::close));

    // View bindings

    rootView.setOnClickListener(v -> close());
    // The multiplayer button is optional in the layout. Without it, the dialog offers only the
    // single-player launch and closing.
    if (multiplayerView != null) {
      multiplayerView.setOnClickListener(v -> viewModel.launchMainGameForce());
    }
    singleplayerView.setOnClickListener(v -> viewModel.launchMainGame());

    cancelView.setOnClickListener(v -> close());
  }

  @Override
  public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle inState)
  {
    final View dialogView = inflater.inflate(R.layout.dialog_group_single_player_game, container, false);
    // bindViews fills the annotated fields that onFirstStart reads.
    bindViews(dialogView);
    return dialogView;
  }
}
