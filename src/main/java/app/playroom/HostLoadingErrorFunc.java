/*
 * Error fallback for the host loading command stream: logs the throwable through
 * PlayroomPpsController and returns null, which the filter after it drops.
 */
package app.playroom;

import live.hatch.data.playroom.HostLoadingState;

import rx.functions.Func1;

public final class HostLoadingErrorFunc implements Func1<Throwable, HostLoadingState> {

    public static final HostLoadingErrorFunc INSTANCE = new HostLoadingErrorFunc();

    private HostLoadingErrorFunc() {
    }

    @Override
    public final HostLoadingState call(Throwable error) {
        PlayroomPpsController.logHostLoadingError(error);
        return null;
    }
}
