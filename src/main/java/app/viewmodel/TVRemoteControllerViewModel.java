/*
 * Coordinates a TV remote control session. It keeps the latest signed-in profile in currentUser
 * and exposes game session, item and connection streams on the main scheduler. It also forwards
 * key events to PlayroomSession along with the user's id. The constructor subscribes to the
 * profile stream, builds a RefreshController over loadSession, and then starts a first refresh.
 * The handled streams use reloadAll as their recovery, which runs another refresh through the same
 * controller.
 */
package app.viewmodel;

import android.os.Bundle;
import android.view.KeyEvent;

import live.hatch.data.LogStream;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.linking.token.OwnProfile;
import app.presenter.GameService;
import app.presenter.EventLogger;
import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.RxUtils;
import app.pairing.PairingListener;

import rx.Observable;

/**
 * View model for TV remote controller session manager
 */
@SuppressWarnings("HardCodedStringLiteral") public class TVRemoteControllerViewModel extends BaseViewModel implements PairingListener {
  public static final String TAG89 = "TVRemoteControllerVM";
  public final PlayroomSession controllerService;
  public final EventLogger analytics;
  public final IUserDataService userService;
  public final ShellNavigator navigator;
  /**
   * Null until the first profile arrives. sendKeyEvent checks for this; getCurrentUserId
   * dereferences it directly, so it must only be called after a profile has arrived.
   */
  public OwnProfile currentUser;
  public final RefreshController<OwnProfile> refreshState;
  public final SchedulerProvider schedulers;
  public final GameService gameService;

  public TVRemoteControllerViewModel(final IErrorHandler errorHandler,
                                     final IUserDataService userService,
                                     final PlayroomSession controllerService,
                                     final GameService gameService,
                                     final ShellNavigator navigator, final EventLogger analytics,
                                     final SchedulerProvider schedulers) {
    super(errorHandler);
    this.userService = userService;
    this.controllerService = controllerService;
    this.gameService = gameService;
    this.navigator = navigator;
    this.analytics = analytics;
    this.schedulers = schedulers;
    // Overwrites currentUser with each profile emitted, for as long as subscriptions keeps this
    // stream alive.
    subscribeWith(observeState(), profile -> currentUser = profile);

    refreshState = new RefreshController<>(this::loadSession, userService.observeOwnProfile());
    subscriptions.addListener(refreshState);

    // Called last, after refreshState has been assigned, since reloadAll goes through refresh.
    reloadAll();
  }

  private void reloadAll() {
    subscribeWith(refresh(), RxUtils.noopAction1()
    );
  }

  private Observable<?> loadSession() {
    // Emits RxUtils.NO_VALUE once both the profile fetch and the playroom list have emitted; their
    // values are discarded.
    return Observable.zip(userService.fetchOwnProfile(), gameService.observePlayroomList(),
        (ownProfile, authHeaders) -> RxUtils.NO_VALUE);
  }

  public void resetConnection() {
    gameService.refreshItems();
  }

  public Observable<?> getControllerStatus() {
    return controllerService.observePlayroomRemoved();
  }

  @SuppressWarnings("CallToSubscribeInTransformer") public Observable<GameSession> observeGameSession() {
    return gameService.observeJoinedSession()
    .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::reloadAll))
    .observeOn(schedulers.getMainScheduler());
  }

  public void reconnectController() {
    resetConnection();
  }

  public Observable<Boolean> isControllerIdle() {
    return controllerService.observeConnected()
        .map(busy -> !busy)
        .observeOn(schedulers.getMainScheduler());
  }

  public Observable<Boolean> observeRefreshing() {
    return refreshState.observeLoading()
        .observeOn(schedulers.getMainScheduler());
  }

  @SuppressWarnings("CallToSubscribeInTransformer") public Observable<ItemDetails> observeItemDetails() {
    return gameService.observeItems()
        .compose(handleErrors(null, this::reloadAll))
        .observeOn(schedulers.getMainScheduler());
  }

  @SuppressWarnings("CallToSubscribeInTransformer") public Observable<OwnProfile> observeState() {
    return userService.observeOwnProfile()
    .compose(handleErrors(null, this::reloadAll))
    .observeOn(schedulers.getMainScheduler());
  }

  public String getCurrentUserId() {
    return currentUser.getId();
  }

  public Observable<?> refresh() {
    return refreshState.refresh();
  }

  @Override
  public void restoreState(final Bundle savedInstanceState) {
    super.restoreState(savedInstanceState);
    subscribeWith(userService.fetchOwnProfile(), RxUtils.noopAction1());
  }

  @Override public void onPairingComplete() {
    analytics.logStream(LogStream.USER, "APP_CANCEL_CONTROLLERAUTORECONNECT");
    navigator.refreshScreen();
  }

  public void sendKeyEvent(final KeyEvent event) {
    // Key events that arrive before the first profile are dropped silently.
    if (currentUser != null) {
      controllerService.updateProgress(currentUser.getId(), event.getKeyCode(), event.getAction());
    }
  }
}
