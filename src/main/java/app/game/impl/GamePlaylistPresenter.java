/*
 * Builds one playlist stream from three sources: fetched item details, manual refreshes and a
 * one-second timer. The stream starts only after connectionReady first emits false. It then
 * follows the paused stream, and while unpaused it relays the merged events. The requestSent flag
 * lets only the first event through until resetState clears it, which happens in joinGame and
 * onResume. currentItem holds the latest item result from the playlist service, and each data
 * value leads to a delayed background load on the session manager.
 */
package app.game.impl;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import live.hatch.HatchApplication;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.rx.GameEvent;
import app.result.Result;
import app.game3.GamePlaylist;
import app.game3.GameSessionManager;
import app.audio.aac.DelegatingLifecycle;
import app.presenter.ItemStateSource;
import app.presenter.UserSearchSource;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class GamePlaylistPresenter extends DelegatingLifecycle implements GamePlaylist {
  public static final String TAG = "GamePlaylistSS";

  public static final long TICK_PERIOD = 1;
  /**
   * Thresholds compared with the adjusted currentTime value on each tick. The high one applies
   * within WINDOW_MS of lastUpdateTime and the low one applies after that.
   */
  public static final int LOW_THRESHOLD_MS = 12000;
  public static final int WINDOW_MS = 120000;
  public static final int HIGH_THRESHOLD_MS = 20000;
  /**
   * Subtracted from each currentTime reading until the reading first goes backwards.
   */
  public static final long ADJUST_MS = 15000;
  /**
   * Fetched item details pass only once at least this long has gone by since lastUpdateTime.
   */
  public static final long RECENT_MS = 60000;
  /**
   * Wait after an item result arrives before its background load starts.
   */
  public static final long DELAY_MS = 1500;

  /**
   * Held while observeItems pushes a result into currentItem.
   */
  public final Object stateLock = new Object();
  /**
   * A BehaviorSubject, so a refresh requested before the playlist is subscribed is still replayed
   * to the first subscriber. In contrast, resultSubject ticks reach only the subscribers present
   * at the time.
   */
  public final BehaviorSubject<Object> refreshSubject = BehaviorSubject.create();
  public final PublishSubject<Object> resultSubject = PublishSubject.create();
  /**
   * Starts holding null, so the take(1) check in the constructor starts observeItems. Later
   * readers filter the null out.
   */
  public final BehaviorSubject<Result<ItemDetails>> currentItem = BehaviorSubject.create((Result<ItemDetails>) null);
  public final Observable<?> playlistStream;
  public final IUserDataService userDataService;
  public final ItemStateSource playlistService;
  public final GameSessionManager sessionManager;

  /**
   * requestSent gates playlistStream to one event per reset. firstRun and lastScore drive the
   * ADJUST_MS correction. lastUpdateTime is the wall-clock millis of construction or of the last
   * joinGame.
   */
  public final AtomicBoolean requestSent = new AtomicBoolean(false);
  public final AtomicBoolean firstRun = new AtomicBoolean(true);
  public final AtomicInteger lastScore = new AtomicInteger(-1);
  public final AtomicLong lastUpdateTime = new AtomicLong(-1);

  public GamePlaylistPresenter(
      final HatchApplication application,
      final UserSearchSource searchSource,
      ItemStateSource playlistService,
      final IUserDataService userDataService,
      GameSessionManager sessionManager,
      final Observable<Boolean> connectionReady,
      final Observable<Boolean> paused,
      final String itemId,
      final GameEvent gameEvent,
      final Func0<Integer> currentTime,
      final Action0 onFinish) {
    this.userDataService = userDataService;
    this.sessionManager = sessionManager;
    this.playlistService = playlistService;
    lastUpdateTime.set(System.currentTimeMillis());
    // The pair predicate holds when the current item has no positive rank or its rank equals the
    // previous one. The last filter drops details that arrive within RECENT_MS of lastUpdateTime:
    // for example, after joinGame at 0 s, details at 30 s are dropped and details at 61 s pass.
    Observable fetchItemDetails =
            searchSource.fetchGameItem(itemId, gameEvent != null ? gameEvent.getCompetitionId() : null)
        .filter(Result::hasDataValue)
        .map(Result::getData)
        .compose(RxUtils.filterConsecutivePairs((previous, current) ->
            current != null && (current.getRank() <= 0 || current.getRank() == previous.getRank())))
        .filter(data -> System.currentTimeMillis() - lastUpdateTime.get() >= RECENT_MS);
    DebugFlags.isFlavor("dev");
    // observeOn moves only fetches and refreshes to the main thread. Timer ticks enter
    // resultSubject already on the main thread from the interval scheduler.
    final Observable<Object> refresh = fetchItemDetails.mergeWith(refreshSubject);
    final Observable<Object> items =
        refresh.observeOn(AndroidSchedulers.mainThread())
            .mergeWith(resultSubject)
            .doOnNext(NoOpAction.NO_OP);

    // Emits the first false from connectionReady and then completes, so everything built on it
    // starts at most once.
    final Observable<Boolean> visibleChanged = connectionReady
        .filter(visible -> !visible)
        .take(1);

    // A true from paused is filtered out before the second switchMap, so it does not cancel the
    // running items subscription. Each further false replaces that subscription with a fresh one,
    // which again gets refreshSubject's latest value.
    playlistStream = visibleChanged
        .switchMap(__ -> paused)
        .filter(paused1 -> !paused1)
        .switchMap(new ObservableSwitcher(items))
        .filter(__ -> !requestSent.getAndSet(true));

    // Because currentItem's first value is the initial null, observeItems is subscribed here. The
    // Observable.never branch applies only if the first value seen is non-null.
    delegate.attachObservable(currentItem.take(1).switchMap(value -> value == null ? observeItems() : Observable.never()),
        RxUtils.noopAction1());

    // Ticks every TICK_PERIOD seconds after visibleChanged. Worked example: on the first run
    // lastScore is -1 and a reading of 30000 is not lower, so it becomes 15000. Within WINDOW_MS
    // the threshold is 20000, so nothing is sent. A later reading of 36000 becomes 21000 and sends
    // a tick. If the next reading is 5000, time has gone backwards, which ends the adjustment.
    delegate.attachObservable(visibleChanged.switchMap(__ -> Observable.interval(TICK_PERIOD, TimeUnit.SECONDS, AndroidSchedulers.mainThread())), tick -> {
      int currentScore = currentTime.call();
      // Until the time first goes backwards, it counts ADJUST_MS less
      if (firstRun.get()) {
        final int previousScore = lastScore.getAndSet(currentScore);
        if (currentScore < previousScore) {
          firstRun.set(false);
        } else {
          currentScore -= ADJUST_MS;
        }
      }
      // A join or construction within WINDOW_MS raises the threshold from 12000 to 20000.
      boolean recentUpdate = System.currentTimeMillis() - lastUpdateTime.get() < WINDOW_MS;
      int threshold = recentUpdate ? HIGH_THRESHOLD_MS : LOW_THRESHOLD_MS;
      if (currentScore >= threshold) {
        resultSubject.onNext(RxUtils.NO_VALUE);
      }
    });

    // Each non-null data result, delayed DELAY_MS on the main thread, asks the session manager to
    // load the background for that item id and version id.
    delegate.attachObservable(currentItem
            .filter(result -> result != null && result.hasDataValue())
            .map(Result::getData)
            .delay(DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
        detail -> {
          if (detail == null) return;
          sessionManager.loadBackground(detail.getItemId(), detail.getItemVersionId());
        });

    // Runs onFinish on each false from paused.
    delegate.attachObservable(paused.filter(paused1 -> !paused1), new BooleanActionAdapter(onFinish));
    delegate.attachObservable(visibleChanged, new ActionAdapter(onFinish));
  }

  /**
   * Reopens the requestSent gate and restarts the first-run adjustment. It leaves lastUpdateTime
   * alone, so onResume does not restart the RECENT_MS or WINDOW_MS periods.
   */
  private void resetState() {
    requestSent.set(false);
    firstRun.set(true);
    lastScore.set(-1);
  }

  /**
   * Resets the gate and stamps lastUpdateTime before updating the item status. This blocks fetched
   * details for RECENT_MS and keeps the high tick threshold for WINDOW_MS.
   */
  @Override
  public void joinGame(ItemDetails itemDetails, String clientId) {
    resetState();
    lastUpdateTime.set(System.currentTimeMillis());
    playlistService.setItemStatus(itemDetails.getId(), clientId);
    userDataService.addRecentItem(itemDetails);
  }

  /**
   * Because currentItem is a BehaviorSubject, a late subscriber gets the latest non-null result at
   * once, converted by Result.getOrThrow.
   */
  @Override
  public Observable<ItemDetails> firstItemDetails() {
    return currentItem.filter(res -> res != null).compose(Result.getOrThrow())
        .take(1);
  }

  /**
   * Feeds playlistStream through refreshSubject, which is merged with the fetched details.
   */
  @Override
  public void refresh() {
    refreshSubject.onNext(RxUtils.NO_VALUE);
  }

  @Override
  public Observable<?> observePlaylist() {
    return playlistStream;
  }

  /**
   * Each result is stored in currentItem, error results included, before Result.getOrThrow
   * converts it. Each subscription subscribes to playlistService.observeItems again.
   */
  @Override
  public Observable<ItemDetails> observeItems() {
    return playlistService.observeItems()
        .doOnNext(item -> {
          synchronized (stateLock) {
            currentItem.onNext(item);
          }
        })
        .compose(Result.getOrThrow());
  }

  @Override
  public void onResume() {
    resetState();
  }
}
