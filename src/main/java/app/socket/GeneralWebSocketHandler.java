/*
 * Keeps the general app socket connected while the activity gateway reports ready, and reuses the
 * base class's token-driven connect and disconnect. start builds one Rx chain that turns readiness
 * changes into connecting or disconnecting. It attaches that chain to the lifecycle delegate,
 * which holds the subscription.
 */
package app.socket;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import app.presenter.ActivityGateway;
import app.presenter.AppConfig;
import app.presenter.ConnectionState;
import app.presenter.JsonProvider;
import app.presenter.SchedulerProvider;
import app.signin.auth.AuthController;
import app.util.RxUtils;

import rx.Observable;

public class GeneralWebSocketHandler extends PlainWebSocketHandler implements ConnectionState {

  public static final String TAG67 = "GeneralWSockH";
  public static final long RETRY_DELAY_MS = 5000;
  public final AppConfig config;
  public static final String SCHEME = "ws";
  public final ActivityGateway connectivity;
  public final SchedulerProvider scheduler3;

  public GeneralWebSocketHandler(AuthController auth, AppConfig config,
                                 ActivityGateway monitor, JsonProvider jsonProvider,
                                 SchedulerProvider schedulerProvider) {
    super(auth, jsonProvider, schedulerProvider);
    this.config = config;
    this.connectivity = monitor;
    this.scheduler3 = schedulerProvider;
  }

  /**
   * Disconnects at once and emits a single item, so switchMap has a value to switch to.
   */
  private Observable<?> disconnectObservable() {
    disconnect();
    return Observable.just(RxUtils.NO_VALUE);
  }

  @Override
  public boolean isConnected() {
    return isSocketOpen();
  }

  @Override
  public void start() {
    String url = config.getWebsocketEndpoint() + SCHEME;
    // connectionErrors never emits in the base class, so this stream yields only the starting
    // null, which lets combineLatest fire on the first readiness value.
    Observable<Throwable> errors = connectionErrors()
      .delay(RETRY_DELAY_MS, TimeUnit.MILLISECONDS)
      .startWith((Throwable) null);
    // Readiness must stay unchanged for 2 s before anything happens: a false followed by a true
    // within 2 s acts only on the true.
    Observable<?> observable = Observable.combineLatest(
      connectivity.observeReady(),
      errors,
      FirstBooleanSelector.INSTANCE)
      .debounce(2, TimeUnit.SECONDS, scheduler3.getIoScheduler())
      .switchMap(network -> network ? connectStream(url) : disconnectObservable())
      .retryWhen(errors1 -> errors1.flatMap(error -> {
        Log.e(TAG67, "Socket connection error: " + error);
        return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
      }));
    delegate.attachObservable(observable, RxUtils.noopAction1());
  }
}
