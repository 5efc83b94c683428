package app.presenter;

import rx.Observable;

/**
 * Asks for the audio recording permission; the observable emits whether it was granted.
 */
public interface AudioPermissionSource {

    Observable<?> checkAudioPermission();
}
