/*
 * Reports the music stream's current and maximum volume to a listener: immediately on each
 * register, and again whenever a change under Settings.System is observed. The constructor
 * registers the observer. onPause and destroy unregister it, and onResume registers it again; the
 * registered flag keeps it from being registered twice. create builds it on the context's main
 * looper, so onChange runs there.
 */
package app.game.impl;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import app.rx.ResumableComponent;

import rx.functions.Action2;

public final class VolumeObserver extends ContentObserver implements ResumableComponent {
  public final Context context;

  public final Action2<Integer, Integer> listener;

  public boolean registered = false;

  public VolumeObserver(Handler handler, Context context,
      Action2<Integer, Integer> listener) {
    super(handler);
    this.context = context;
    this.listener = listener;
    register();
  }

  public static VolumeObserver create(Context context, Action2<Integer, Integer> listener) {
    Handler handler = new Handler(context.getMainLooper());
    return new VolumeObserver(handler, context, listener);
  }

  private void notifyVolume() {
    AudioManager audioService =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Without an audio service, no value is reported.
    if (audioService == null) {
      return;
    }
    int volume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
    int maxVolume = audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    listener.call(volume, maxVolume);
  }

  private void register() {
    // Runs before the registered check, so every register, including one on onResume while already
    // registered, pushes a fresh value.
    notifyVolume();
    if (registered) {
      return;
    }
    registered = true;
    // Because descendants are included, a change to any setting under Settings.System triggers
    // onChange. The listener may therefore receive the same volume again.
    context.getApplicationContext().getContentResolver()
        .registerContentObserver(Settings.System.CONTENT_URI, true,
            this);
  }

  private void unregister() {
    if (!registered) {
      return;
    }
    registered = false;
    context.getApplicationContext().getContentResolver()
        .unregisterContentObserver(this);
  }

  @Override
  public void onStart() {

  }

  @Override
  public void destroy() {
    unregister();
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    notifyVolume();
  }

  @Override
  public void onStop() {

  }

  @Override
  public void onPause() {
    unregister();
  }

  @Override
  public void onResume() {
    register();
  }
}
