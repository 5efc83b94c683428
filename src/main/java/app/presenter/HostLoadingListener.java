/*
 * Callback that receives a playroom id together with that playroom's HostLoadingState.
 */
package app.presenter;

import live.hatch.data.playroom.HostLoadingState;

public interface HostLoadingListener {
    void onHostLoadingState(final String playroomId, final HostLoadingState hostLoadingState);
}
