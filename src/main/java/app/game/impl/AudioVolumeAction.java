/*
 * Action0 that passes the stored AudioManager to the controller's updateSpeakerphone each time it
 * is called.
 */
package app.game.impl;

import android.media.AudioManager;

import rx.functions.Action0;

public final class AudioVolumeAction implements Action0 {
  public final AudioManager audioManager;

  public final MicCapture controller;

  public AudioVolumeAction(MicCapture controller, AudioManager audioManager) {
    this.controller = controller;
    this.audioManager = audioManager;
  }

  @Override
  public final void call() {
    controller.updateSpeakerphone(audioManager);
  }
}
