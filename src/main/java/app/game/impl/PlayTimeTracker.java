/*
 * Tracks play time per content id and persists it in private shared preferences under a prefixed
 * key. watchSession loads the saved total for a content id and starts counting. Pause and resume
 * add wall-clock spans to sessionMillis, and each pause writes saved plus session time back and
 * reports it to the listener. When debug flags are on, observeProgress emits hour milestones
 * computed across every saved content id.
 */
package app.game.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

import app.core.DebugFlags;
import app.game3.ProgressTracker;
import app.presenter.SchedulerProvider;

import rx.Observable;
import rx.functions.Action2;

public class PlayTimeTracker implements ProgressTracker {
  public static final String PREFS_NAME = "play_times_local";
  public static final String KEY_PREFIX = "play_time_";
  public static final String PLAY_TIME_TAG = "PlayTimeS";
  public static final long HOUR_MILLIS = 3600000L;
  public final SharedPreferences prefs;
  public final SchedulerProvider scheduler;
  public String contentId;
  public long savedMillis = 0L;
  public long sessionMillis = 0L;
  public boolean paused;
  public long resumedAt = -1;
  public Action2<Long, String> listener = null;

  public PlayTimeTracker(Context context, SchedulerProvider scheduler) {
    prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    this.scheduler = scheduler;
  }

  private String buildKey() {
    return KEY_PREFIX + contentId;
  }

  private long elapsedSinceResume() {
    if (resumedAt < 0) {
      return 0;
    }
    return System.currentTimeMillis() - resumedAt;
  }

  @Override
  public Observable<Integer> observeProgress() {
    // Sums every content id's saved time plus the current running span. For example, 5,400,000 ms
    // gives startHours 1 and emits 2 after 1,800,000 ms. The interval then emits 3, 4 and so on
    // each hour.
    if (!DebugFlags.isEnabled()) {
      return null;
    }
    long elapsedMillis = elapsedSinceResume();
    long savedMillis = 0L;
    for (String key : prefs.getAll().keySet()) {
      if (key != null && key.startsWith(KEY_PREFIX)) {
        savedMillis += prefs.getLong(key, 0);
      }
    }
    long totalMillis = savedMillis + elapsedMillis;
    long furtherMillis = totalMillis % HOUR_MILLIS;
    long millisTillNext = HOUR_MILLIS - furtherMillis;
    int startHours = (int) (totalMillis / HOUR_MILLIS);
    return Observable.concat(
        Observable.timer(millisTillNext, TimeUnit.MILLISECONDS, scheduler.getMainScheduler())
            .map(i -> startHours + 1),
        Observable.interval(HOUR_MILLIS, TimeUnit.MILLISECONDS, scheduler.getMainScheduler())
            .map(i -> i.intValue() + (startHours + 2)));
  }

  @Override
  public long getElapsedMillis() {
    return savedMillis + getTotalMillis();
  }

  /**
   * Starting resumes the count and stopping pauses it.
   */
  @Override
  public void onStart() {
    onResume();
  }

  @Override
  public void onStop() {
    onPause();
  }

  @Override
  public void onPause() {
    if (paused) {
      return;
    }
    paused = true;
    // A running span of 90 s adds 90000 to sessionMillis. resumedAt becomes -1, so the span is not
    // counted twice.
    long elapsedSinceResume = elapsedSinceResume();
    sessionMillis += elapsedSinceResume;
    resumedAt = -1;
    long totalMillis = savedMillis + sessionMillis;
    prefs.edit().putLong(buildKey(), totalMillis).apply();
    Action2<Long, String> listener = this.listener;
    if (listener != null) {
      listener.call(totalMillis, contentId);
    }
  }

  @Override
  public void onResume() {
    if (!paused) {
      return;
    }
    paused = false;
    resumedAt = System.currentTimeMillis();
  }

  @Override
  public void destroy() {
  }

  @Override
  public long getTotalMillis() {
    return sessionMillis + elapsedSinceResume();
  }

  @Override
  public void watchSession(String contentId, Action2<Long, String> listener) {
    this.contentId = contentId;
    this.listener = listener;
    savedMillis = prefs.getLong(buildKey(), 0L);
    // Forcing paused to true makes the following onResume always record a fresh resume time.
    paused = true;
    onResume();
  }
}
