/*
 * Connects the playroom socket only while the gateway reports ready and an active playroom exists,
 * and publishes whether a socket is present through connectedState. connectPlayroom passes the
 * playroom stream to connectForPlayroom, whose chain the lifecycle delegate holds. The connect and
 * disconnect themselves come from the base class's token-driven methods.
 */
package app.socket;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import live.hatch.data.playroom.Playroom;

import app.presenter.ActivityGateway;
import app.presenter.AppConfig;
import app.presenter.JsonProvider;
import app.presenter.PlayroomDataSource;
import app.presenter.PlayroomSocket;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class PlayroomSocketHandler extends PlainWebSocketHandler implements PlayroomSocket {

  public static final String TAG = "Playroom-PSH";
  public final ActivityGateway connectivity;
  public final BehaviorSubject<Boolean> connectedState = BehaviorSubject.create(false);
  public final static String SCHEME = "ws";
  public static final long RETRY_DELAY_MS = 5000;
  public final AppConfig config;
  public final SchedulerProvider scheduler2;

  public PlayroomSocketHandler(AuthController authController, AppConfig appConfig,
                               ActivityGateway monitor, JsonProvider jsonProvider,
                               SchedulerProvider schedulerProvider) {
    super(authController, jsonProvider, schedulerProvider);
    this.config = appConfig;
    this.connectivity = monitor;
    this.scheduler2 = schedulerProvider;
  }

  private Observable<?> connectForPlayroom(Observable<Playroom> playroom) {
    String baseUrl = config.getPlayroomSocketEndpoint() + SCHEME;
    // connectionErrors never emits in the base class, so the null start value only lets
    // combineLatest produce its first item.
    Observable<Throwable> error = connectionErrors()
      .delay(RETRY_DELAY_MS, TimeUnit.MILLISECONDS)
      .startWith((Throwable) null);
    // A true value passes at once, while a false value waits 2 s and is dropped if a newer one
    // arrives. Together with distinctUntilChanged, a 1 s drop (true, false, true) yields only the
    // first true, so the socket is kept.
    return Observable.combineLatest(connectivity.observeReady(), error, playroom,
      (network, error1, playroom1) -> network && playroom1 != null)
      .debounce(network -> network ? Observable.empty() : Observable.timer(2,
        TimeUnit.SECONDS, scheduler2.getIoScheduler()))
      .distinctUntilChanged()
      .doOnNext(shouldConnect -> {
        String m = "Received event for refreshing playroom socket connection. Should connect:"
          + shouldConnect;
      })
      .switchMap(shouldConnect -> shouldConnect ? connectStream(baseUrl) : disconnectObservable())
      .doOnNext(socket -> connectedState.onNext(isSocketOpen()))
      .retryWhen(
        error2 -> error2.flatMap(throwable -> {
          connectedState.onNext(false);
          Log.e(TAG, "Playroom socket connection error: " + throwable);
          return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
        })
      );
  }

  private Observable<?> disconnectObservable() {
    disconnect();
    return Observable.just(RxUtils.NO_VALUE);
  }

  @Override
  public boolean isConnected() {
    return isSocketOpen();
  }

  @Override
  public void connectPlayroom(PlayroomDataSource source) {
    delegate.attachObservable(connectForPlayroom(source.getActivePlayroom()), RxUtils.noopAction1());
  }
}
