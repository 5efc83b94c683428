/*
 * Keeps two 0..1 volume levels, one for music and one for calls, and pushes them to the Android
 * music and voice-call streams. Each level lives in a BehaviorSubject. The enabled flags arrive as
 * streams and are mirrored into AtomicBooleans, so the step and mute methods can read them
 * synchronously. Music level changes are written straight to the music stream, while the call
 * stream receives the larger of the two enabled levels, and only while calls are enabled. System
 * music volume changes flow back into the music level through the volume observer callback. The
 * call volume is captured at construction and on resume, and put back on pause.
 */
package app.game.impl;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.presenter.SchedulerProvider;
import app.audio.aac.DelegatingLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class GameAudioController extends DelegatingLifecycle {

    public static final String TAG = "GameAudioS";

    /**
     * Holds one volume level; the step methods clamp it to 0..1, but set() writes any value
     * unchecked.
     */
    public static final class VolumeLevel {

        public static final float STEP = 0.05f;

        /**
         * Starts at 0 and always holds a value, which adjustBy and syncFromSystem read with
         * getValue.
         */
        public final BehaviorSubject<Float> level = BehaviorSubject.create(0f);

        /**
         * Adds delta and clamps the result to 0..1, e.g. 0.98 + 0.05 gives 1.0 and 0.02 - 0.05
         * gives 0.
         */
        private void adjustBy(float delta) {
            final float latestValue = level.getValue();
            final float newValue = Math.min(Math.max(0, latestValue + delta), 1f);
            level.onNext(newValue);
        }

        public Observable<Float> observe() {
            return level;
        }

        public void set(float newValue) {
            level.onNext(newValue);
        }

        /**
         * Adopts the system index only when it differs from the index the current level maps to.
         * With level 0.5 and max 15, round(7.5) = 8: a current of 8 leaves the level alone, while
         * a current of 6 sets it to 0.4. A round trip through the integer index therefore does not
         * overwrite the finer float level.
         */
        public void syncFromSystem(int current, int max) {
            float myMax = level.getValue();
            if (Math.round(myMax * max) != current) {
                set((float) current / (float) max);
            }
        }

        public void decrease() {
            adjustBy(-STEP);
        }

        public void increase() {
            adjustBy(STEP);
        }

    }

    public final VolumeObserver volumeController;
    public final VolumeLevel musicVolume = new VolumeLevel();
    public final VolumeLevel callVolume = new VolumeLevel();
    public final AudioManager audioManager;
    public final Observable<Boolean> musicEnabledStream;
    public final Observable<Boolean> callEnabledStream;

    /**
     * Mirrors of the latest values from the enabled streams, false until those streams emit; read
     * by the step and mute methods.
     */
    public final AtomicBoolean musicEnabled = new AtomicBoolean(false);
    public final AtomicBoolean callEnabled = new AtomicBoolean(false);

    /**
     * System voice-call index captured by saveAndApplyCallVolume and written back on pause.
     */
    public int savedCallVolume;
    /**
     * Last index this class wrote to the voice-call stream; while it is -1, saveAndApplyCallVolume
     * reapplies nothing.
     */
    public int lastCallVolume = -1;
    /**
     * Set when this class writes the call stream; together with restoreNeeded it decides whether
     * onPause restores savedCallVolume.
     */
    public boolean callVolumeOverridden = false;
    /**
     * Set after a restore on pause so that resume captures and reapplies again; the constructor
     * clears it through saveAndApplyCallVolume.
     */
    public boolean restoreNeeded = true;

    public GameAudioController(Context context, final Observable<Boolean> musicEnabled, final Observable<Boolean> callEnabled,
            SchedulerProvider schedulers) {
        this.musicEnabledStream = musicEnabled;
        this.callEnabledStream = callEnabled;
        // The observer reports system volume changes to onSystemVolumeChanged, and registering it
        // with the delegate ties it to this lifecycle.
        final VolumeObserver vc = volumeController = VolumeObserver.create(context, this::onSystemVolumeChanged);
        delegate.addListener(vc);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Captures the call volume before any subscription below can override it.
        saveAndApplyCallVolume();

        // this.musicEnabled here is the AtomicBoolean field, not the constructor parameter of the
        // same name.
        delegate.attachObservable(musicEnabled, this.musicEnabled::set);
        delegate.attachObservable(callEnabled, this.callEnabled::set);

        if (audioManager != null) {
            delegate.attachObservable(observeMusicVolume(), volume -> {
                final int streamType = AudioManager.STREAM_MUSIC;
                final int maxVolume = audioManager.getStreamMaxVolume(streamType);
                // Maps the 0..1 level to a stream index, e.g. 0.4 with a maximum of 15 gives 6.
                final int currentVolume = Math.round(maxVolume * volume);
                final String message = new StringBuilder().append("Set music stream audio level: ")
                        .append(volume)
                        .append(" volume: ")
                        .append(currentVolume)
                        .toString();
                audioManager.setStreamVolume(streamType, currentVolume,0);
            });
            // switchMap drops the volume source when calls turn off, so the call stream keeps its
            // last value rather than being driven to 0. The callEnabled here is the Observable
            // parameter.
            delegate.attachObservable(callEnabled.switchMap(isEnabled ->
                    isEnabled ? maxOfVolumes() : Observable.never())
                    .observeOn(schedulers.getMainScheduler()), volume -> {
                final int streamType = AudioManager.STREAM_VOICE_CALL;
                final int maxVolume = audioManager.getStreamMaxVolume(streamType);
                final int currentVolume = Math.round(maxVolume * volume);
                final String message = new StringBuilder().append("Set call stream audio level: ")
                        .append(volume)
                        .append(" volume: ")
                        .append(currentVolume)
                        .toString();
                // Recording the write lets onPause restore the saved volume and lets onResume
                // reapply this index.
                callVolumeOverridden = true;
                lastCallVolume = currentVolume;
                audioManager.setStreamVolume(streamType, currentVolume,0);
            });
        }
    }

    /**
     * Captures the current system call volume as the value to restore later and, if this class has
     * written the call stream before, reapplies that last index. Both flags are cleared, so the
     * next pause restores only after a new write.
     */
    private void saveAndApplyCallVolume() {
        restoreNeeded = false;
        callVolumeOverridden = false;
        savedCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        if (lastCallVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, lastCallVolume, 0);
        }
    }

    /**
     * Scales one of the two enabled levels by the larger of them, so the louder one reads 1.0.
     * With music 0.4 and call 0.8, music gives 0.5 and call gives 1.0. If both are at most 0.0001
     * the result is 0, which avoids dividing by zero.
     */
    private Observable<Float> combinedVolume(boolean isCall) {
        return Observable.combineLatest(observeMusicEnabledVolume(), observeCallEnabledVolume(), (music, call) -> {
            final float max = Math.max(music, call);
            if (max <= 0.0001f) {
                return 0f;
            }
            return (isCall ? call : music) / max;
        });
    }

    /**
     * Emits the larger of the two enabled levels; a disabled stream counts as 0.
     */
    private Observable<Float> maxOfVolumes() {
        return Observable.combineLatest(observeMusicEnabledVolume(), observeCallEnabledVolume(), Math::max);
    }

    private void onSystemVolumeChanged(int current, int max) {
        musicVolume.syncFromSystem(current, max);
    }

    public Observable<Float> getMusicVolume() {
        return combinedVolume(false);
    }

    public Observable<Float> observeMusicVolume() {
        return musicVolume.observe();
    }

    /**
     * Emits the music level, or 0 while music is disabled; nothing is emitted until the enabled
     * stream has emitted once.
     */
    public Observable<Float> observeMusicEnabledVolume() {
        return Observable.combineLatest(observeMusicVolume(), musicEnabledStream,
                (volume, enabled) -> enabled ? volume : 0);
    }

    public Observable<Float> getCallVolume() {
        return combinedVolume(true);
    }

    public Observable<Float> observeCallVolume() {
        return callVolume.observe();
    }

    public Observable<Float> observeCallEnabledVolume() {
        return Observable.combineLatest(observeCallVolume(), callEnabledStream,
                (volume, enabled) -> enabled ? volume : 0);
    }

    public void setMusicVolume(float volume) {
        musicVolume.set(volume);
    }

    public void setCallVolume(float volume) {
        callVolume.set(volume);
    }

    /**
     * Each step touches only the streams whose enabled flag is currently set; muting follows the
     * same rule.
     */
    public void decreaseVolume() {
        if (musicEnabled.get()) {
            musicVolume.decrease();
        }
        if (callEnabled.get()) {
            callVolume.decrease();
        }
    }

    public void muteVolumes() {
        if (musicEnabled.get()) {
            musicVolume.set(0.f);
        }
        if (callEnabled.get()) {
            callVolume.set(0.f);
        }
    }

    public void increaseVolume() {
        if (musicEnabled.get()) {
            musicVolume.increase();
        }
        if (callEnabled.get()) {
            callVolume.increase();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores once per pause, and only if this class wrote the call stream since the last
        // capture.
        if (callVolumeOverridden && !restoreNeeded) {
            restoreNeeded = true;
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedCallVolume, 0);
        }
    }

    @Override
    public void onResume() {
        // Recaptures and reapplies the call volume before super.onResume runs.
        if (restoreNeeded) {
            saveAndApplyCallVolume();
        }
        super.onResume();
    }
}
