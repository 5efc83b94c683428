/*
 * Asks the permission host for the audio recording permission and turns a refusal into
 * setReadyState(false), which subclasses implement; a grant leaves the ready state alone.
 */
package app.audio.aac;

import android.Manifest;

import java.util.concurrent.atomic.AtomicInteger;

import app.presenter.AudioPermissionSource;
import app.presenter.PermissionApi;

import rx.Observable;

/**
 * Requests the audio recording permission and reports a refusal through setReadyState.
 */
public abstract class AudioPermissionAction extends DelegatingLifecycle
        implements AudioPermissionSource {

    public static final String[] audioPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    public final PermissionApi permissionHost;
    /**
     * getAndIncrement hands out 1, 2, 3 and so on, so each checkAudioPermission call gets its own
     * request id while request code 37 stays fixed.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(1);

    public abstract void setReadyState(boolean readyState);

    public AudioPermissionAction(PermissionApi permissionHost) {
        this.permissionHost = permissionHost;
    }

    @Override
    public Observable<?> checkAudioPermission() {
        // 37 is the request code used for the audio permission prompt
        return permissionHost.requestPermissions(audioPermissions, 37,
                requestCounter.getAndIncrement())
                .doOnNext(granted -> {
                    // Only false is acted on; subscribers still receive every emitted value
                    // unchanged.
                    if (!granted) {
                        setReadyState(false);
                    }
                });
    }
}
