/*
 * Captures 48 kHz mono 16-bit microphone audio on a background thread into two alternating
 * buffers, and mixes the most recently completed buffer into arrays passed to mixInto. While
 * communication mode is on, it also passes the captured samples to AudioInput. configure, called
 * from the constructor, must succeed before capture or mixing does anything. start then opens the
 * recorder, attaches platform voice effects, routes playback to the speakerphone unless a wired
 * headset or Bluetooth A2DP is in use, and launches the capture thread. The lock guards the state
 * shared by the capture thread, the main-looper handler and callers.
 */
package app.game.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.util.Log;

import app.rx.ResumableComponent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import local.glow.AudioInput;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class MicCapture implements ResumableComponent {
  public static final int SAMPLE_RATE = 48000;
  public static final int CHANNEL_IN_MONO = AudioFormat.CHANNEL_IN_MONO;
  public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;
  /**
   * Floor for the capture size in samples; if getMinBufferSize reports a smaller value or a
   * negative error code, this value is used instead.
   */
  public static final int MIN_BUFFER_SIZE = 4096;
  public static final String TAG = "MicCaptureService";
  public static final String HEADSET_STATE_EXTRA = "state";
  public static final int MODE_NORMAL = AudioManager.MODE_NORMAL;
  /**
   * Software gain used by mixSamples only when amplify is set; products are clipped to the 16-bit
   * range.
   */
  public static final int GAIN_MULTIPLIER = 15;
  public static final int UNIT_VALUE = 0x1;

  public final Context context;
  public final IntentFilter headsetFilter;
  public AudioRecord recorder = null;
  /**
   * Index of the buffer last filled by the capture thread. It is -1 until the first successful
   * read, and mixInto and getLevel treat that value as no audio yet.
   */
  public int bufferIndex = -1;
  public int bufferSize = 0;
  /**
   * Read position within the published buffer for mixSamples. It persists across calls, so
   * successive mixInto calls continue through the same captured buffer.
   */
  public int mixOffset = 0;
  public boolean amplify = true;
  /**
   * Starts false. The capture thread samples this once per read to decide whether to hand the
   * samples to AudioInput.
   */
  public final BehaviorSubject<Boolean> communicationMode = BehaviorSubject.create(false);
  public final List<AudioEffect> effects = new ArrayList<>(4);
  public AcousticEchoCanceler echoCanceler;
  public final Object lock = new Object();
  public BroadcastReceiver headsetReceiver = null;
  public boolean configured = false;
  public boolean started = false;
  /**
   * Cleared by stopCapture so that the running capture loop exits on its next pass.
   */
  public boolean foreground = true;
  public boolean effectsAttached = false;
  public final Handler handler;
  private AudioDeviceCallback deviceCallback = null;

  public short[][] captureBuffers;

  public MicCapture(final Context context) {
    this.context = context;
    this.handler = new Handler(context.getMainLooper());
    headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    configure();
  }

  /**
   * Registering a null receiver returns the last sticky headset-plug broadcast without registering
   * anything; no broadcast yet counts as no headset.
   */
  private boolean isHeadsetConnected() {
    Intent headsetIntent = context.registerReceiver(null, headsetFilter);
    return headsetIntent != null && headsetIntent.getIntExtra(HEADSET_STATE_EXTRA, 0) != 0;
  }

  /**
   * Posted to the main-looper handler, so the AudioManager change runs on the main thread even
   * when called from a receiver or callback.
   */
  private void setSpeakerphone(final boolean on) {
    handler.post(() -> {
      AudioManager manager = getAudioManager();
      synchronized (lock) {
        manager.setSpeakerphoneOn(on);
      }
    });
  }

  /**
   * Starts a new thread on each call. The thread loops until the component is unconfigured or
   * stopped, goes to the background, or loses its recorder, so each stopCapture ends the thread
   * and each startCapture spawns a fresh one.
   */
  private void startCaptureThread() {
    new Thread(() -> {
      while (true) {
        final AudioRecord recorder;
        boolean communication;
        short[] buffer;
        int index;
        synchronized (lock) {
          if (!configured || !started) {
            break;
          }
          if (!foreground || this.recorder == null) {
            break;
          }
          recorder = this.recorder;
          communication = communicationMode.getValue();
          // Reads go into the buffer that is not currently published.
          index = (bufferIndex + 1) % 2;
          buffer = captureBuffers[index];
        }
        // The read happens outside the lock so that mixInto and the main thread are not held up
        // while audio arrives. It targets the unpublished buffer, never the one being mixed.
        int length = recorder.read(buffer, 0, bufferSize);
        // Only a positive length publishes the buffer; zero or an error code leaves the previous
        // buffer published.
        if (length > 0) {
          synchronized (lock) {
            // Index alternates 0, 1, 0, … and mixOffset returns to 0, so the next mixSamples call
            // starts at the first sample of the newly completed buffer.
            bufferIndex = index;
            mixOffset = 0;
          }
        }
        if (communication && length > 0) {
          AudioInput.submitSamples(buffer, length);
        }
      }
    }).start();
  }

  private void startCapture() {
    synchronized (lock) {
      if (!configured) {
        return;
      }
      foreground = true;
      createRecorder();
      attachEffects(recorder);
      final AudioManager audioManager = getAudioManager();
      headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
          int state = intent.getIntExtra(HEADSET_STATE_EXTRA, 0);
          // A state of 0 means unplugged, so the speakerphone turns on only when no wired headset
          // is plugged in and A2DP is off.
          setSpeakerphone(state == 0 && !audioManager.isBluetoothA2dpOn());
        }
      };
      context.registerReceiver(headsetReceiver, headsetFilter);
      final Action0 speakerUpdate = () -> updateSpeakerphone(audioManager);
      // Re-evaluate the speakerphone routing whenever audio devices come or go.
      deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
          super.onAudioDevicesAdded(addedDevices);
          audioManager.isBluetoothA2dpOn();
          speakerUpdate.call();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
          super.onAudioDevicesRemoved(removedDevices);
          audioManager.isBluetoothA2dpOn();
          speakerUpdate.call();
        }
      };
      audioManager.registerAudioDeviceCallback(deviceCallback, handler);
      // Applies routing once right away from the current headset and A2DP state; the receiver and
      // the device callback handle later changes.
      speakerUpdate.call();
      if (recorder != null) {
        recorder.startRecording();
      }
      startCaptureThread();
    }
  }

  private void stopCapture() {
    synchronized (lock) {
      if (!configured) {
        return;
      }
      foreground = false;
      // Effects are released before the recorder, and a failure is logged rather than thrown, so
      // teardown always continues to the recorder and the receivers.
      try {
        for (AudioEffect audioEffect : effects) {
          audioEffect.release();
        }
      } catch (Exception e) {
        Log.e(TAG, "Audio effect stop failed", e);
      }
      try {
        if (recorder != null) {
          recorder.stop();
        }
      } catch (Exception e) {
        Log.e(TAG, "Audio capture stop failed", e);
      } finally {
        // The release sits in finally, so it runs even when stop throws. Nulling the field
        // afterwards makes the capture loop exit and makes createRecorder build a new recorder on
        // the next start.
        try {
          if (recorder != null) {
            recorder.release();
          }
        } catch (Exception e) {
          Log.e(TAG, "Audio capture fail safe release failed", e);
        }
        recorder = null;
      }
      // Resetting the flag lets the next startCapture attach a fresh set of effects to the new
      // recorder's session.
      effects.clear();
      effectsAttached = false;
      if (headsetReceiver != null) {
        context.unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
      }
      if (deviceCallback != null) {
        getAudioManager().unregisterAudioDeviceCallback(deviceCallback);
        deviceCallback = null;
      }
    }
  }

  /**
   * Each effect is enabled only when the platform reports it available and create returns
   * non-null. Enabled effects are collected in effects so that stopCapture can release them.
   */
  private void attachEffects(AudioRecord audioRecord) {
    if (effectsAttached) {
      return;
    }
    effectsAttached = true;
    int audioSessionId = audioRecord.getAudioSessionId();
    if (AcousticEchoCanceler.isAvailable()) {
      echoCanceler = AcousticEchoCanceler.create(audioSessionId);
      if (echoCanceler != null) {
        echoCanceler.setControlStatusListener((effect, control) -> {
          String message = "Echo cancellation control status changed: " + control + " for effect " + effect;
        });
        echoCanceler.setEnableStatusListener((effect, enable) -> {
          String message = "Echo cancellation enable changed: " + enable + " for effect " + effect;
        });
        echoCanceler.setEnabled(true);
        effects.add(echoCanceler);
        echoCanceler.getEnabled();
      } else {
        Log.e(TAG, "Could not create AEC");
      }
    }

    if (NoiseSuppressor.isAvailable()) {
      NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioSessionId);
      if (noiseSuppressor != null) {
        noiseSuppressor.setEnabled(true);
        effects.add(noiseSuppressor);
      }
    }
    // Software gain is only applied when no automatic gain control is available.
    amplify = true;
    if (AutomaticGainControl.isAvailable()) {
      AutomaticGainControl automaticGainControl = AutomaticGainControl.create(audioSessionId);
      if (automaticGainControl != null) {
        automaticGainControl.setEnabled(true);
        effects.add(automaticGainControl);
        amplify = false;
      }
    }
  }

  private AudioManager getAudioManager() {
    return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Mean square over the whole array. For example, 4096 samples that all equal 100 give 4096 ×
   * 10000 / 4096 = 10000.
   */
  private float computeEnergy(short[] audioData, int length) {
    length = Math.min(length, audioData.length);
    long sum = 0;
    for (int i = 0; i < length; i++) {
      sum += audioData[i] * audioData[i];
    }
    return (float) sum / audioData.length;
  }

  /**
   * A no-op when a recorder exists. The AudioRecord buffer size is the bufferSize chosen in
   * configure.
   */
  private void createRecorder() {
    if (recorder != null) {
      return;
    }
    recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, CHANNEL_IN_MONO, ENCODING_PCM_16BIT, bufferSize);
    attachEffects(recorder);
  }

  // Averages each captured mono sample into two consecutive output samples.
  private int mixSamples(short[] out, int outOffset, short[] in) {
    synchronized (lock) {
      // Once mixOffset reaches bufferSize, nothing more is mixed until the capture thread
      // publishes a new buffer and resets the offset to 0.
      while (mixOffset < bufferSize) {
        int sample = in[mixOffset];
        if (amplify) {
          // For example, 3000 × 15 = 45000, which is clipped to 32767.
          sample *= GAIN_MULTIPLIER;
          if (sample > Short.MAX_VALUE) {
            sample = Short.MAX_VALUE;
          } else if (sample < Short.MIN_VALUE) {
            sample = Short.MIN_VALUE;
          }
        }
        // Averages with the existing output. An output of 1000 and a sample of 2000 give (1000 +
        // 2000) >> 1 = 1500.
        out[outOffset] = (short) ((out[outOffset] + sample) >> 1);
        outOffset++;
        // If the array fills after the first copy, mixOffset is not advanced, so the next call
        // starts by writing this same sample again.
        if (outOffset >= out.length) {
          break;
        }
        out[outOffset] = (short) ((out[outOffset] + sample) >> 1);
        outOffset++;
        mixOffset++;
        if (outOffset >= out.length) {
          break;
        }
      }
    }
    return outOffset;
  }

  /**
   * Energy of the buffer last captured, 0 before the first one.
   */
  public int getLevel() {
    synchronized (lock) {
      return bufferIndex < 0 ? 0 : (int) computeEnergy(captureBuffers[bufferIndex], bufferSize);
    }
  }

  public boolean isStarted() {
    return started;
  }

  public Observable<Boolean> observeCommunicationMode() {
    return communicationMode;
  }

  /**
   * The subject is updated first, then the audio mode is switched to in-communication or normal.
   */
  public void setCommunicationMode(final boolean toggle) {
    synchronized (lock) {
      communicationMode.onNext(toggle);
      AudioManager am = getAudioManager();
      if (toggle) {
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
      } else {
        am.setMode(AudioManager.MODE_NORMAL);
      }
    }
  }

  @Override
  public void onStart() {
    if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
      recorder.stop();
    }
  }

  @Override
  public void destroy() {
    // stop releases the recorder through stopCapture when configured; this releases any recorder
    // still left afterwards.
    synchronized (lock) {
      stop();
      if (recorder != null) {
        recorder.release();
        recorder = null;
      }
    }
  }

  @Override
  public void onStop() {
    if (recorder != null && recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
      recorder.startRecording();
    }
  }

  public int getAudioSessionId() {
    if (recorder == null) {
      return -1;
    }
    return recorder.getAudioSessionId();
  }

  public void updateSpeakerphone(AudioManager audioManager) {
    setSpeakerphone(!(audioManager.isBluetoothA2dpOn() || isHeadsetConnected()));
  }

  /**
   * Capture is torn down only while started. started stays true, so onResume rebuilds capture.
   */
  @Override
  public void onPause() {
    if (started) {
      stopCapture();
    }
  }

  @Override
  public void onResume() {
    if (started) {
      startCapture();
    }
  }

  /**
   * Repeated calls do nothing. started is set before startCapture, which itself returns early when
   * not configured.
   */
  public void start() {
    synchronized (lock) {
      if (started) {
        return;
      }
      started = true;
      startCapture();
    }
  }

  public void stop() {
    synchronized (lock) {
      if (!started) {
        return;
      }
      started = false;
      stopCapture();
    }
  }

  /**
   * Leaves audioData untouched until configured, started, recording, and the capture thread has
   * filled a buffer (bufferIndex starts at -1).
   */
  public void mixInto(final short[] audioData) {
    final short[] buffer;
    synchronized (lock) {
      if (!configured) {
        return;
      }
      if (!started) {
        return;
      }
      if (recorder == null) {
        return;
      }
      if (bufferIndex < 0) {
        return;
      }
      buffer = captureBuffers[bufferIndex];
    }
    // The buffer is read outside the first lock; mixSamples takes the lock again while it walks
    // the buffer.
    mixSamples(audioData, 0, buffer);
  }

  public void configure() {
    synchronized (lock) {
      if (configured) {
        return;
      }
      // Each failed check returns with configured still false, so a later configure call can
      // finish the setup.
      if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
        return;
      }
      bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_IN_MONO, ENCODING_PCM_16BIT);
      // For example, a minimum of 3840 becomes 4096.
      bufferSize = Math.max(bufferSize, MIN_BUFFER_SIZE);
      captureBuffers = new short[2][];
      for (int i = 0; i < 2; i++) {
        captureBuffers[i] = new short[bufferSize];
      }
      // Starts as fully consumed, so nothing is mixed before the capture thread publishes a
      // buffer.
      mixOffset = bufferSize;
      AudioInput.configureVoIP(SAMPLE_RATE, false);
      configured = true;
    }
  }
}
