/*
 * Runs a single OkHttp WebSocket that connects with an auth token in the URL query, decodes
 * incoming JSON text into SocketMessage objects, republishes them and sends serialized messages
 * back. connectStream is the entry point: it follows the auth controller's token stream and,
 * through connectThrottled, calls connect, which closes the current socket before opening the
 * next. The listener reacts to a failure either by running connectStream once more or, on 401 or
 * 403, by requesting auth. Payload types come from TypedEvent registrations, which a Gson factory
 * built in the constructor looks up by message type.
 */
package app.socket;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import app.audio.aac.DelegatingLifecycle;
import app.presenter.JsonProvider;
import app.presenter.MessageSocket;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.signin.auth.AuthController;
import app.util.RxUtils;
import app.util.TextUtils2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.Util;

import okio.ByteString;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Holds at most one live socket; lock guards socket, lastConnectAttempt, reconnection and
 * registrations.
 */
public class PlainWebSocketHandler extends DelegatingLifecycle implements MessageSocket {

  public static final String TAG = "PlainWebSocketH";
  public static final String TOKEN_QUERY = "?token=";
  public static final int NORMAL_CLOSE_CODE = 1000;
  public static final long PING_INTERVAL_SECONDS = 20;
  public static final long RECONNECT_DELAY_MS = 2000;

  public final AuthController source;
  public final SchedulerProvider scheduler;
  public final OkHttpClient httpClient;
  public final Collection<TypedEvent<?>> registrations = new ArrayList<>(5);
  public final PublishSubject<SocketMessage<?>> messages = PublishSubject.create();
  public final PublishSubject<Object> openEvents = PublishSubject.create();
  public final Gson gson;

  public WebSocket socket = null;
  public long lastConnectAttempt = -1;
  public Subscription reconnection = null;
  public final Object lock = new Object();

  public PlainWebSocketHandler(AuthController source, JsonProvider jsonProvider, SchedulerProvider schedulerProvider) {
    this.source = source;
    scheduler = schedulerProvider;
    httpClient = buildHttpClient();
    // Resolves a message type to the TypeToken of the first TypedEvent registered under that name.
    // A null result leaves the payload as Gson's default decode.
    MessageTypeAdapter typeAdapterFactory = new MessageTypeAdapter() {
      @Override
      public TypeToken<?> findTypeToken(String type) {
        TypedEvent<?> event = findRegistration(type);
        return event == null ? null : event.getTypeToken();
      }
    };
    gson = jsonProvider.getGson().newBuilder().registerTypeAdapterFactory(typeAdapterFactory).create();
  }

  /**
   * Keeps connect calls at least RECONNECT_DELAY_MS apart. Example: with the last attempt at
   * t=1000 and a call at t=2500, diff = 2000 - 1500 = 500, so connect runs after a 500 ms timer on
   * the IO scheduler; a call at t=3500 gives diff -500 and connects at once. The -1 start value
   * makes the first call connect immediately.
   */
  private Observable<?> connectThrottled(final String url, String token) {
    long elapsed = System.currentTimeMillis();
    synchronized (lock) {
      long diff = RECONNECT_DELAY_MS - (elapsed - lastConnectAttempt);
      if (lastConnectAttempt >= 0 && diff > 0) {
        return Observable.timer(diff, TimeUnit.MILLISECONDS, scheduler.getIoScheduler()).switchMap(__ -> {
          synchronized (lock) {
            // Records the time the delayed connect runs.
            lastConnectAttempt = System.currentTimeMillis();
            return connect(url, token);
          }
        });
      } else {
        lastConnectAttempt = elapsed;
        return connect(url, token);
      }
    }
  }

  /**
   * Closes the current socket, opens a new one with the URL-encoded token as a query, and assigns
   * it to socket right away. Returns a subject that emits once the handshake succeeds and never
   * completes, so a switchMap caller stays on it until it is replaced.
   */
  private Observable<?> connect(final String url, String token) {
    synchronized (lock) {
      disconnect();
      //noinspection ConstantConditions
      Request request = new Request.Builder().url(url + TOKEN_QUERY + Uri.encode(token)).build();
      // A BehaviorSubject, so a subscriber that arrives after onOpen still receives the open item.
      final BehaviorSubject<Object> completion = BehaviorSubject.create();
      socket = httpClient.newWebSocket(request, new WebSocketListener() {
        @Override
        public void onOpen(WebSocket s, Response response) {
          completion.onNext(RxUtils.NO_VALUE);
          openEvents.onNext(RxUtils.NO_VALUE);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
          SocketMessage<?> message;
          try {
            // Text that does not parse as a SocketMessage is logged, reported to Crashlytics and
            // dropped; the messages stream itself does not end.
            message = gson.fromJson(text, SocketMessage.class);
          } catch (Exception e) {
            Log.e(TAG, "Socket message parsing error", e);
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            return;
          }
          String decoded = "Decoded message: " + message;
          messages.onNext(message);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
          Log.e(TAG, "Binary messages not supported");
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
        }

        @Override
        public void onClosed(WebSocket closedSocket, int code, String reason) {
          synchronized (lock) {
            // Clears the field only if it still holds the closed socket, so a socket that connect
            // has already replaced or that disconnect has cleared cannot wipe out the newer one.
            if (socket == closedSocket) {
              socket = null;
            }
          }
        }

        @Override
        public void onFailure(WebSocket failedSocket, Throwable t, Response response) {
          // Only the status code is logged: the response's URL carries the token
          Log.e(TAG, "Socket error: " + (response == null ? null : response.code()), t);
          if (response != null && (response.code() == 401 || response.code() == 403)) {
            // The token is probably not valid anymore
            onUnauthorized();
          } else {
            // Otherwise reconnect, if this socket is still the current one
            synchronized (lock) {
              if (socket == failedSocket) {
                reconnect(url);
              }
            }
          }
        }
      });
      return completion;
    }
  }

  /**
   * Zero connect and read timeouts turn off OkHttp's timeouts, so an idle socket stays open. The
   * 20 s ping interval instead detects a dead connection by failing the socket, which ends in
   * onFailure.
   */
  public static OkHttpClient buildHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.setConnectTimeout$okhttp(Util.checkDuration("timeout", 0L, TimeUnit.MILLISECONDS));
    builder.setReadTimeout$okhttp(Util.checkDuration("timeout", 0L, TimeUnit.MILLISECONDS));
    builder.setPingInterval$okhttp(Util.checkDuration("interval", PING_INTERVAL_SECONDS, TimeUnit.SECONDS));
    return new OkHttpClient(builder);
  }

  /**
   * Linear scan under lock; if two registrations share a name, the earliest one wins.
   */
  private TypedEvent<?> findRegistration(String type) {
    synchronized (lock) {
      for (TypedEvent<?> event : registrations) {
        if (event.getName().equals(type)) return event;
      }
      return null;
    }
  }

  /**
   * Subscribes through the lifecycle delegate to the auth controller's results, unwrapped by
   * Result.getOrThrow. It does not reconnect by itself.
   */
  private void onUnauthorized() {
    delegate.attachObservableAction(source.observeAuthResults().compose(Result.getOrThrow()), RxUtils.noopAction1());
  }

  /**
   * Runs with lock held, from onFailure. take(1) ends after the first item, which is the
   * completion item emitted when the new socket opens.
   */
  private void reconnect(String url) {
    // Replaces the previous reconnect, and ends once the socket opens: later tokens are the main
    // stream's to connect.
    if (reconnection != null) reconnection.unsubscribe();
    reconnection = delegate.subscribeObservableAction(connectStream(url).take(1), RxUtils.noopAction1());
  }

  /**
   * Each non-blank token that differs from the previous one starts a throttled connect. switchMap
   * drops a pending delayed connect when a newer token arrives. An error ends this chain, and the
   * subclasses resubscribe through retryWhen.
   */
  public Observable<?> connectStream(final String url) {
    return source.observeTokens()
      .observeOn(scheduler.getIoScheduler())
      .compose(Result.getOrThrow())
      .filter(token -> !TextUtils2.isBlank(token))
      .distinctUntilChanged()
      .doOnNext(token -> {
      })
      .switchMap(token -> connectThrottled(url, token));
  }

  @Override
  public <T> Observable<T> observeMessages(String route, Class<T> type) {
    // If a payload for the route is not of the given class, the cast emits an error, which ends
    // that subscriber's stream.
    return messages.filter(msg -> route.equals(msg.getType())).map(SocketMessage::getPayload)
      .cast(type);
  }

  @Override
  public <T> void registerEvent(TypedEvent<T> trx) {
    synchronized (lock) {
      registrations.add(trx);
    }
  }

  /**
   * Emits nothing and never completes, so the subclasses' startWith(null) is the only error item
   * they ever see.
   */
  @Override
  public Observable<Throwable> connectionErrors() {
    return Observable.never();
  }

  @Override
  public Observable<SocketMessage<?>> observeMessages() {
    return messages;
  }

  @Override
  public void disconnect() {
    synchronized (lock) {
      // After this, onClosed sees that the field no longer holds the closed socket and leaves the
      // field alone.
      if (socket != null) {
        socket.close(NORMAL_CLOSE_CODE, null);
        socket = null;
      }
    }
  }

  /**
   * True once connect has created a socket, even before onOpen, until onClosed or disconnect
   * clears it.
   */
  public boolean isSocketOpen() {
    synchronized (lock) {
      return socket != null;
    }
  }

  @Override
  public Observable<?> observeConnected() {
    return openEvents;
  }

  /**
   * A message sent while there is no socket is logged and dropped, not queued. The factory writes
   * the payload into the data field when its type is registered.
   */
  @Override
  public <T> void send(String key, T payload) {
    synchronized (lock) {
      if (socket == null) {
        Log.e(TAG, "Trying to send a message when not connected to socket");
        return;
      }
      SocketMessage<?> message = new SocketMessage(key, payload);
      String serialized = gson.toJson(message);
      socket.send(serialized);
    }
  }
}
