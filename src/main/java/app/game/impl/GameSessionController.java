/*
 * Keeps at most one game session attempt and one cached background size. joinSession reuses the
 * shared session observable while the options match currentRequest. Otherwise it starts
 * createSessionStream, which waits for the lobby to reach IN_GAME or FAILED and takes its ready
 * session, and it relays the outcome as a Result through a BehaviorSubject so late subscribers
 * still get it. sessionLock guards the request, started flag, lobby id and session observable;
 * cacheLock guards the cache filled by loadBackground. clearSession and cancelSession drop the
 * shared state so the next joinSession starts over.
 */
package app.game.impl;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.util.Pair;

import java.util.Objects;

import live.hatch.HatchApplication;
import live.hatch.data.ContentReference;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.gamesession.LobbyState;
import live.hatch.data.item.ItemDetails;
import live.hatch.exceptions.SessionFailedException;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;

import app.result.Result;
import app.game.ScreenSize;
import app.session.request.SessionConnectOptions;
import app.game3.GameSessionManager;
import app.presenter.JsonProvider;
import app.presenter.ItemLookup;
import app.audio.aac.DelegatingLifecycle;
import app.presenter.lifecycle.DefaultJsonProvider;
import app.presenter.LobbyPresenter;
import app.util.ViewUtil;
import app.util.UriUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class GameSessionController extends DelegatingLifecycle implements GameSessionManager {
  public static final String TAG = "GameSessConnS";
  /**
   * Logs each reported error and reports itself as not retryable. Its lifecycle callbacks do
   * nothing.
   */
  public final IErrorHandler errorHandler = new IErrorHandler() {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void reportError(Throwable error, Exception e, Severity severity, Object payload, Action0 retry, Action0 cancel, boolean canRetry) {
      Log.e(TAG, "Service error", error);
    }

    @Override
    public boolean isRetryable() {
      return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {
    }
  };
  /**
   * Setting a new subscription on a SerialSubscription unsubscribes the previous one, so starting
   * a new session stream cancels the old one.
   */
  public final SerialSubscription sessionSubscription = new SerialSubscription();

  public final Object sessionLock = new Object();
  public final LobbyPresenter gameService;
  public final ItemLookup lobbyService;
  public final JsonProvider connectionStrategy = new DefaultJsonProvider();
  public final Context context;
  /**
   * Likewise, a new background load cancels an unfinished earlier one.
   */
  public final SerialSubscription bgSubscription = new SerialSubscription();
  /**
   * The fields up to sessionObservable are read and written under sessionLock.
   */
  public SessionConnectOptions currentRequest = null;
  public boolean sessionStarted = false;
  public String lobbyId = null;
  public Observable<Result<GameSession>> sessionObservable = null;
  /**
   * One cache entry made of three fields, written together under cacheLock. It is valid only when
   * cachedBackground is non-null.
   */
  public ScreenSize cachedBackground = null;
  public String cachedItemId = null;
  public String cachedSize = null;
  public final Object cacheLock = new Object();

  public GameSessionController(Context context, LobbyPresenter gameService, ItemLookup lobbyService) {
    this.context = context;
    this.gameService = gameService;
    this.lobbyService = lobbyService;
  }


  /**
   * The lock covers only building the chain, not its later emissions. The chain unwraps each lobby
   * Result, waits for the first IN_GAME or FAILED state and maps it to its ready session.
   */
  private Observable<GameSession> createSessionStream(final SessionConnectOptions sessionOptions) {
    synchronized (sessionLock) {
      return gameService.observeLobby(sessionOptions)
          .doOnNext(obj -> {
            String message = "Is join lobby result: " + obj;
          })
          .compose(Result.getOrThrow())
          .doOnNext(s -> {
            String message = "Is state: " + s;
          })
          .filter(state -> state.getState() == LobbyState.State.IN_GAME || state.getState() == LobbyState.State.FAILED)
          .take(1)
          .map(LobbyState::getReadySession)
          .doOnNext(session -> {
            String message = "Is session: " + session;
          })
          .map(session1 -> {
            // A missing session or session id becomes a SessionFailedException error rather than a
            // value.
            if (session1 == null || session1.getId() == null) {
              throw Exceptions.propagate(new SessionFailedException());
            }
            return session1;
          })
          .take(1);
    }
  }

  @Override
  public void clearSession() {
    synchronized (sessionLock) {
      sessionObservable = null;
      currentRequest = null;
      sessionStarted = false;
    }
  }

  @Override
  public ScreenSize findCachedImage(String itemId, String size) {
    synchronized (cacheLock) {
      return cachedBackground != null && Objects.equals(itemId, cachedItemId) && Objects.equals(size, cachedSize) ? cachedBackground : null;
    }
  }

  /**
   * The cache is keyed by the requested itemId and size, not by fields of the fetched detail. The
   * stored value is the screen size oriented for the detail, which is also the size used to
   * preload its intro or hero image.
   */
  @Override
  public void loadBackground(String itemId, String size) {
    if (findCachedImage(itemId, size) != null) {
      return;
    }
    bgSubscription.set(delegate.subscribeObservableAction(lobbyService.getItem(itemId, size).compose(Result.getOrThrow())
        .observeOn(AndroidSchedulers.mainThread()), detail -> {
      Point size1 = ViewUtil.getOrientedSize(context, detail.getOrientation());
      ContentReference bgUrl = detail.getIntroOrHeroImage();
      String s = bgUrl == null ? null : bgUrl.getUrl();
      HatchApplication.getGlobalImageLoader().preloadRequest(context, size1.x, size1.y, UriUtil.parseUri(s), IImageLoadService.Mode.FILL_CENTER, null);
      ScreenSize background = new ScreenSize(new Pair<>(size1.x, size1.y));
      synchronized (cacheLock) {
        cachedBackground = background;
        cachedItemId = itemId;
        cachedSize = size;
      }
    }));
  }

  /**
   * Returns the previous flag and sets it. The first caller after a new session or clearSession
   * gets false, and every later caller gets true.
   */
  @Override
  public boolean markStarted() {
    synchronized (sessionLock) {
      final boolean b = sessionStarted;
      sessionStarted = true;
      return b;
    }
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public void clearLobbyId() {
    synchronized (sessionLock) {
      lobbyId = null;
    }
  }

  /**
   * Acts only when the current request has this competition id; with a current request present, a
   * null competitionId throws. Shared state is cleared before the lobby calls, and the monitor is
   * reentrant, so the nested locking in clearSession and clearLobbyId works. Errors from the lobby
   * calls are logged, not thrown.
   */
  @Override
  public void cancelSession(String competitionId) {
    synchronized (sessionLock) {
      if (currentRequest != null) {
        if (competitionId.equals(currentRequest.getCompetitionId())) {
          String oldId = lobbyId;
          clearSession();
          clearLobbyId();
          try {
            gameService.joinLobbyById(competitionId);
            if (oldId != null) {
              gameService.leaveLobbyById(oldId);
            }
          } catch (Exception e) {
            Log.e(TAG, "Session cancel error", e);
          }
        }
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public Observable<GameSession> joinSession(final SessionConnectOptions options, Action0 onFinish) {
    synchronized (sessionLock) {
      String message = "Maybe old session for item: " + options;
      if (sessionObservable == null || !options.matchesOptions(currentRequest)) {
        String startMessage = "Starting new game session for: " + options +
            " because not: " + currentRequest + " or null: " + sessionObservable;
        currentRequest = options;
        sessionStarted = false;
        final BehaviorSubject<Result<GameSession>> result = BehaviorSubject.create();
        sessionSubscription.set(delegate.subscribeObservable(createSessionStream(options), new Subscriber<GameSession>() {
          @Override
          public void onCompleted() {

          }

          // Records the lobby id so cancelSession can leave it later.
          @Override
          public void onNext(GameSession gameSession) {
            synchronized (sessionLock) {
              lobbyId = gameSession.getId();
            }
            String completedMessage = "Session completed: " + gameSession;
            result.onNext(new Result<>(gameSession, true));
          }

          @Override
          public void onError(Throwable e) {
            String failedMessage = "Session failed: " + e;
            synchronized (sessionLock) {
              if (options.equals(currentRequest)) {
                clearSession();
              }
            }
            result.onNext(new Result<>(e, true));
          }

        }));
        // Preloads using the competition id and start tracking context as the cache keys.
        loadBackground(options.getCompetitionId(), options.getStartTrackingContext());
        sessionObservable = result;
        onFinish.call();
      }
      return sessionObservable.compose(Result.getOrThrow());
    }
  }
}
