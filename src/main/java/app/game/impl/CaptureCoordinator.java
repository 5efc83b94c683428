/*
 * Drives a video runner and an audio sink through the same lifecycle calls, gated by the enabled
 * flag. The constructor registers the audio sink's prepareBuffer as the runner's ready callback.
 * With VideoCapture as the runner, that callback fires after each new video output file opens, so
 * a fresh audio file starts alongside it. While the coordinator is disabled, every lifecycle call
 * except destroy is ignored.
 */
package app.game.impl;

import app.game3.SampleSink;
import app.game3.Suspendable;
import app.game3.ActionRunner;

import rx.Observable;

public class CaptureCoordinator implements Suspendable {

    public final ActionRunner videoCapture;

    public final SampleSink audioCapture;

    public boolean enabled = false;

    public CaptureCoordinator(ActionRunner videoCapture, SampleSink audioCapture) {
        this.videoCapture = videoCapture;
        this.audioCapture = audioCapture;
        videoCapture.runWhenReady(audioCapture::prepareBuffer);
    }

    private void deactivateAll() {
        videoCapture.onPause();
        audioCapture.onPause();
    }

    private void resumeAll() {
        videoCapture.onResume();
        audioCapture.onResume();
    }

    public SampleSink getAudioCapture() {
        return audioCapture;
    }

    public ActionRunner getVideoCapture() {
        return videoCapture;
    }

    public Observable<Boolean> statusStream() {
        return videoCapture.observeReady();
    }

    public void setEnabled(boolean enabled) {
        // Repeating the current value does nothing, so the lifecycle sequence is never replayed.
        if (this.enabled == enabled) {
            return;
        }
        // The field is set first because resume(), called below, returns early while enabled is
        // false.
        this.enabled = enabled;
        if (enabled) {
            // onResume runs before resume because VideoCapture only starts recording once onResume
            // has set its draining flag.
            resumeAll();
            resume();
        } else {
            // Disabling calls pause and then onPause directly, since the gated methods of this
            // class would also work but the order matters: the recording stops before the encoder
            // is torn down.
            videoCapture.pause();
            audioCapture.pause();
            deactivateAll();
        }
    }

    @Override
    public void onStart() {
        if (!enabled) {
            return;
        }

        videoCapture.onStart();
        audioCapture.onStart();
    }

    @Override
    public void destroy() {
        // Unlike the other lifecycle calls, destroy is forwarded whether or not capture is
        // enabled.
        videoCapture.destroy();
        audioCapture.destroy();
    }

    @Override
    public void onStop() {
        if (!enabled) {
            return;
        }
        videoCapture.onStop();
        audioCapture.onStop();
    }

    @Override
    public void pause() {
        if (!enabled) {
            return;
        }
        videoCapture.pause();
        audioCapture.pause();
    }

    @Override
    public void onPause() {
        if (!enabled) {
            return;
        }
        videoCapture.onPause();
        audioCapture.onPause();
    }

    @Override
    public void onResume() {
        if (!enabled) {
            return;
        }
        resumeAll();
    }

    @Override
    public void resume() {
        if (!enabled) {
            return;
        }
        videoCapture.resume();
        audioCapture.resume();
    }
}
