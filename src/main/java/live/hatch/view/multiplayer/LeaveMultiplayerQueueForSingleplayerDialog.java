/*
 * Dialog that lets the user leave the multiplayer queue to play a single-player game, or stay.
 * newInstance stores the item and the game event in the arguments. onFirstStart closes immediately
 * if there are no arguments or no item. Otherwise it creates a LeaveQueueController with close as
 * its finish callback, wires the stay button to close and the play button to leaveQueue, and fills
 * the message with the item's name. createView inflates the layout and binds the fields.
 */
package live.hatch.view.multiplayer;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.text.MessageFormat;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.multiplayer.LeaveQueueController;

public class LeaveMultiplayerQueueForSingleplayerDialog extends CloseableFragment<LeaveQueueController>
{
  public static final String LOG_TAG = "LeaveMulQForSinglepD";
  public static final String ARG_ITEM = "item";

  @BindView(R.id.dialog_multiplayer_queue_single_player_message) public TextView messageView;
  @BindView(R.id.dialog_multiplayer_queue_single_player_stay_in_matchmaking) public View stayInMatchmakingView;
  @BindView(R.id.dialog_multiplayer_queue_single_player_play_game) public View playGameView;

  public static LeaveMultiplayerQueueForSingleplayerDialog newInstance(ItemDetails item, GameEvent gameEvent)
  {
    final LeaveMultiplayerQueueForSingleplayerDialog dialog = new LeaveMultiplayerQueueForSingleplayerDialog();

    // init arguments

    final Bundle arguments = new Bundle();
    arguments.putParcelable(ARG_ITEM, item);
    arguments.putParcelable("game-event", gameEvent);
    dialog.setArguments(arguments);

    return dialog;
  }

  @Override
  public void onFirstStart()
  {
    final Bundle arguments = getArguments();

    // fetch arguments

    final ItemDetails item = arguments == null ? null : arguments.getParcelable(ARG_ITEM);
    if (item == null) {
      Log.e(LOG_TAG, "No item");
      close();
      return;
    }

    // The game event may be null and is passed on unchecked.
    final GameEvent gameEvent = arguments.getParcelable("game-event");
    final HatchApplication application = getHatchApplication();
    setViewModelInternal(new LeaveQueueController(application.getErrorHandler(),
        item,
        gameEvent,
        application.getFcmService(),
        application.getGameService(),
        this::close));

    // View bindings
    stayInMatchmakingView.setOnClickListener(v -> close());
    playGameView.setOnClickListener(v -> viewModel.leaveQueue());
    // MessageFormat substitutes the item name into the string's placeholders. A literal apostrophe
    // in that string must be doubled, or it quotes the text that follows.
    messageView.setText(MessageFormat.format(
        getString(R.string.multiplayer_queue_leave_for_single_player_description),
        item.getName()));
  }

  @Override
  public View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle inState)
  {
    // init view

    final View dialogView = inflater.inflate(R.layout.dialog_multiplayer_queue_single_player, container, false);
    bindViews(dialogView);
    return dialogView;
  }
}
