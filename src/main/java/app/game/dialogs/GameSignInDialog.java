/*
 * Sign-in prompt shown inside a game: it takes its event logger from the game view model, and a
 * sign-in request opens contacts through that same view model. Both calls require a GameActivity
 * host.
 */
package app.game.dialogs;

import live.hatch.gameclient.GameActivity;
import live.hatch.view.anonymous.SignInPromptDialog;

import app.game.viewmodel.GameViewModel;
import app.presenter.EventLogger;

public class GameSignInDialog extends SignInPromptDialog {

  public static GameSignInDialog newInstance() {
    return new GameSignInDialog();
  }

  private GameViewModel getGame() {
    return ((GameActivity) getActivity()).getViewModel();
  }

  @Override
  public EventLogger getEventLogger() {
    return getGame()
        .getLogger();
  }

  @Override
  public void onSignInRequested() {
    getGame()
        .openContacts();
  }

  @Override
  public boolean shouldShowProfilePrompt() {
    // Asks for the profile prompt on every instance.
    return true;
  }
}
