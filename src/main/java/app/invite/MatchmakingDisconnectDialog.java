/*
 * Builds and runs the disconnect dialog for continuous matchmaking. newInstance packs an icon,
 * title, message and two button labels into arguments, together with a StartGameAction that
 * force-launches the given game mode and carries the referrer; the last argument is null. On first
 * start the dialog creates its LobbyReadyViewModel from application services. It then ties the
 * primary view's visibility to the view model's ready stream.
 */
package app.invite;

import android.os.Bundle;
import android.view.View;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.DoubleButtonDialog;
import live.hatch.base.GameStartMode;

import app.rx.GameEvent;
import app.account.action.StartGameAction;
import app.multiplayer.group.GameModeReference;
import app.multiplayer.LobbyReadyViewModel;

/**
 * Shown when the user was disconnected from continuous matchmaking. The user can look for a new
 * match or close the dialog.
 */
public class MatchmakingDisconnectDialog extends DoubleButtonDialog<LobbyReadyViewModel> {

  public static MatchmakingDisconnectDialog newInstance(GameModeReference gameMode,
                                                        final GameEvent referrer) {
    final MatchmakingDisconnectDialog instance = new MatchmakingDisconnectDialog();
    // Everything goes into the arguments Bundle rather than fields, so the labels and action come
    // back when the fragment is recreated from its arguments.
    final Bundle arguments = DoubleButtonDialog.buildArguments(R.drawable.ic_disconnected_matchmaking,
                                                               R.string.multiplayer_continuous_matchmaking_disconnected_title,
                                                               R.string.multiplayer_continuous_matchmaking_disconnected_message,
                                                               R.string.multiplayer_continuous_matchmaking_disconnected_find_new_match,
                                                               R.string.multiplayer_continuous_matchmaking_disconnected_close,
                                                               new StartGameAction(gameMode,
                                                                                   GameStartMode.LAUNCH_MAIN_GAME_MODE_FORCE,
                                                                                   "DISCONNETED_FROM_MULTIPLAYER",
                                                                                   referrer),
                                                               null);
    instance.setArguments(arguments);
    return instance;
  }

  // ========= HANDLERS =========

  private void bindVisibility() {
    // The subscription is attached to the dialog's subscriptions holder. A true ready value shows
    // the primary view; false sets it GONE, so it also takes no layout space.
    subscriptions.attachObservable(viewModel.observeReady(), (status) -> {
      primaryView.setVisibility(status ? View.VISIBLE : View.GONE);
    });
  }

  // ========= OVERRIDES =========

  @Override
  public void onFirstStart() {
    super.onFirstStart();
    final HatchApplication app = getHatchApplication();
    // The view model is assigned here, before bindVisibility, because bindVisibility subscribes to
    // viewModel and would find none otherwise.
    setViewModelInternal(new LobbyReadyViewModel(app.getErrorHandler(), app.getCrashReporter(), app.getSessionStore()));
    bindVisibility();
  }
}
