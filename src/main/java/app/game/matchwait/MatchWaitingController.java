/*
 * Shows a full-size waiting overlay inside a container while continuous matchmaking reports that
 * the player is waiting, and removes the overlay when waiting stops. The match view model is built
 * from the game's error handler, multiplayer service, item details and schedulers. That view model
 * and the waiting subscription are both registered with one DestructionContext. Every lifecycle
 * method forwards to that context, so the owner must call these methods for the subscription and
 * the view model to follow the screen's lifecycle.
 */
package app.game.matchwait;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.game.viewmodel.ContinuousMatchViewModel;
import app.game.viewmodel.GameViewModel;
import q.a.j3.overlay.WaitingOverlayView;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class MatchWaitingController implements ResumableComponent {

  public static final String MODE_NAME = "ContinuousMM";
  public final DestructionContext lifecycle = new DestructionContext();
  /**
   * Registered as a listener of the lifecycle, so it receives the same start, stop, pause, resume
   * and destroy calls as this controller.
   */
  public final ContinuousMatchViewModel matchState;

  /**
   * Cleared whenever the overlay is hidden.
   */
  public final SerialSubscription matchSubscription = new SerialSubscription();
  public final ViewGroup container;
  public WaitingOverlayView waitingView = null;

  public MatchWaitingController(GameViewModel game, ViewGroup container) {
    this.container = container;

    // state variables
    this.matchState = new ContinuousMatchViewModel(
        game.getErrorHandler(),
        game.getMultiplayer(),
        game.observeItemDetails(),
        game.getSchedulers()
    );
    lifecycle.addListener(matchState);

    // waiting-for-match
    lifecycle.attachObservable(matchState.observeIsType2(), isWaiting -> {
      String message = "Waiting for match: " + isWaiting;
      if (isWaiting) {
        showWaitingView();
      } else {
        hideWaitingView();
      }
    });
  }

  private void hideWaitingView() {
    // Hiding when nothing is shown does nothing, so repeated false values are harmless.
    if (waitingView == null) {
      return;
    }
    // Setting an empty subscription unsubscribes whatever the SerialSubscription held before.
    matchSubscription.set(Subscriptions.empty());

    container.removeView(waitingView);
    waitingView = null;
  }

  private void showWaitingView() {
    // Repeated true values never add a second overlay.
    if (waitingView != null) {
      return;
    }

    waitingView = new WaitingOverlayView(container.getContext());
    // The overlay fills the container in both directions.
    container.addView(waitingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onStart() {
    lifecycle.onStart();
  }

  @Override
  public void destroy() {
    lifecycle.destroy();
  }

  @Override
  public void onStop() {
    lifecycle.onStop();
  }

  @Override
  public void onPause() {
    lifecycle.onPause();
  }

  @Override
  public void onResume() {
    lifecycle.onResume();
  }
}
