/*
 * Creates and shows the game's overlays and dialogs on the hosting activity, which serves as the
 * window stack. Dialogs that must be found again later (pause, quit, reconnect and menu) are
 * pushed under a fixed tag, and the find methods look them up by that tag and cast the result. All
 * other overlays are pushed without a tag. Some show methods first log an analytics event through
 * the game view model. Each lookup and push goes through the one activity passed to the
 * constructor.
 */
package app.game.dialogs;

import java.util.Collections;

import live.hatch.R;
import live.hatch.game.PauseReason;
import live.hatch.game.menu.GameMenuPhoneFragment;
import live.hatch.game.menu.TVGameMenuFragment;
import live.hatch.game.share.SharingCompleteOverlay;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.game.viewmodel.GameViewModel;
import app.game.viewmodel.IndexedLabel;
import app.util.DeviceInfo;

public class GameDialogManager {
  public static final String TAG = "GameDialogs";
  public static final String PAUSE_DIALOG_TAG = "game-pause-dialog";
  public static final String QUIT_DIALOG_TAG = "game-quit-dialog";
  public static final String RECONNECT_DIALOG_TAG = "game-reconnect-dialog";
  public static final String MENU_TAG = "game-menu";
  public final GameViewModel game;
  /**
   * Despite its name this is the activity, not a framework FragmentManager, and it performs every
   * push and lookup.
   */
  public final BaseActivity<?> fragmentManager;
  public final String gameId;

  public GameDialogManager(BaseActivity<?> activity, GameViewModel game, String id) {
    this.fragmentManager = activity;
    this.game = game;
    this.gameId = id;
  }

  public void dismissPauseDialog() {
    GamePausedDialog dialog = findPauseDialog();
    if (dialog != null) {
      dialog.dismissDialog();
    }
  }

  private GamePausedDialog findPauseDialog() {
    // Returns null when no pause dialog is shown, and the cast relies on only GamePausedDialog
    // being pushed under this tag.
    return (GamePausedDialog) this.fragmentManager.findFragment(PAUSE_DIALOG_TAG);
  }

  public NeedsReconnectingDialog findReconnectDialog() {
    return (NeedsReconnectingDialog) this.fragmentManager.findFragment(RECONNECT_DIALOG_TAG);
  }

  public QuitGameDialog findQuitDialog() {
    return (QuitGameDialog) this.fragmentManager.findFragment(QUIT_DIALOG_TAG);
  }

  public void requestQuit() {
    this.showQuitDialog();
  }

  public boolean isMenuShowing() {
    // Checks only whether a fragment is registered under the menu tag, whatever its type.
    return this.fragmentManager.findFragment(MENU_TAG) != null;
  }

  public void showConnectionLost() {
    this.showLayoutOverlay(R.layout.overlay_dialog_game_connection_lost);
  }

  public void showHostLeft() {
    this.showLayoutOverlay(R.layout.overlay_dialog_game_host_left);
  }

  private void showLayoutOverlay(int layoutId) {
    showDialog(SimpleGameOverlayDialog.newInstance(layoutId));
  }

  public void showPauseDialog(PauseReason reason, String pausedBy) {
    // An existing pause dialog is kept when it already shows the same reason, or when it shows
    // JUST_CONNECTED_TO_HOST and the new reason is MASTER_PAUSED. For example, MASTER_PAUSED
    // arriving over JUST_CONNECTED_TO_HOST returns early, but JUST_CONNECTED_TO_HOST arriving over
    // MASTER_PAUSED replaces the dialog.
    GamePausedDialog dialog = findPauseDialog();
    if (dialog != null) {
      PauseReason oldReason = dialog.getPauseReason();
      if (oldReason == reason
          || (oldReason == PauseReason.JUST_CONNECTED_TO_HOST
                && reason == PauseReason.MASTER_PAUSED)) {
        return;
      }
    }
    // The old pause dialog, if there is one, is closed before the new one is pushed under the same
    // tag.
    dismissPauseDialog();
    this.showDialogWithTag(GamePausedDialog.newInstance(reason, pausedBy), PAUSE_DIALOG_TAG);
  }

  public void showPlayerKicked() {
    this.showLayoutOverlay(R.layout.overlay_dialog_game_player_kicked);
  }

  public void showQuitDialog() {
    this.showDialogWithTag(QuitGameDialog.newInstance(), QUIT_DIALOG_TAG);
  }

  public void showAuxDialog() {
    this.showDialog(VoipDialog.newInstance());
  }

  public void launchGameEdit() {
    // Without a game id nothing is logged and the editor is not opened. The activity's
    // startActivityForResult is passed so that the editor's result returns to the activity.
    if (this.gameId != null) {
      this.game.logEvent("GAME_EDIT_HATCH");
      this.game.openVideoEditor(this.gameId, this.fragmentManager::startActivityForResult);
    }
  }

  public void showVideoCapture() {
    this.game.logEvent("APP_ASK_VIDEOCAPTURE", Collections.singletonMap("itemId", gameId));
    showDialog(VideoCaptureDialog.newInstance());
  }

  public void showNeedsReconnecting() {
    showDialogWithTag(
        NeedsReconnectingDialog.newInstance(R.layout.overlay_dialog_game_needs_reconnecting),
        RECONNECT_DIALOG_TAG);
  }

  public void showGameMenu(boolean isOwner, boolean isShortMenu) {
    // At most one menu is opened by this method: if a fragment already holds the menu tag, the
    // call does nothing.
    if (this.fragmentManager.findFragment(MENU_TAG) != null) {
      return;
    }
    int playerCount = game.getCurrentGame().getMaxPlayerCount();
    // The flag reflects the game's maximum player count, not how many players have joined; for
    // example, a maximum of 4 gives true even when playing alone.
    boolean isMultiplayer = playerCount > 1;
    // TV devices get a menu without the owner flag, while phones receive isOwner.
    if (DeviceInfo.isTv(fragmentManager)) {
      showDialogWithTransition(
          TVGameMenuFragment.newInstance(game.getCurrentGame().isProgressSupported(), isShortMenu, isMultiplayer), MENU_TAG, MENU_TAG);
    } else {
      showDialogWithTransition(GameMenuPhoneFragment.create(game.getCurrentGame().isProgressSupported(), isOwner, isShortMenu, isMultiplayer), MENU_TAG, MENU_TAG);
    }
  }

  public void showSharingComplete(IndexedLabel label) {
    showDialog(SharingCompleteOverlay.newInstance(label.getIndex()));
  }

  private void showDialog(GameOverlayFragment d) {
    fragmentManager.pushWindow(d);
  }

  private void showTaggedDialog(GameOverlayFragment d, String tag) {
    this.fragmentManager.pushWindowWithTag(d, tag);
  }

  private void showDialogWithTransition(GameOverlayFragment d, String tag, String animation) {
    // The tag string is also passed as the animation argument, followed by two zero arguments.
    this.fragmentManager.pushWindowWithAnimations(d, tag, animation, 0, 0);
  }

  private void showDialogWithTag(GameOverlayFragment d, String tag) {
    this.fragmentManager.pushWindowWithArgs(d, null, tag);
  }

  public void showSignUp(String eventContext) {
    // When the debug flag disables sign-up, no event is logged and no dialog is pushed.
    if (DebugFlags.isSignUpDisabled()) return;
    this.game.logEvent("APP_BEGIN_SIGNUP",
      Collections.singletonMap("context", eventContext));
    this.fragmentManager.pushWindow(GameSignInDialog.newInstance());
  }
}
