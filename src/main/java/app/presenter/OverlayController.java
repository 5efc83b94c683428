/*
 * getOverlay returns an AppRuntimeEnv, and setOverlayMode takes a bare int mode.
 */
package app.presenter;

import app.config.AppRuntimeEnv;

public interface OverlayController {
    AppRuntimeEnv getOverlay();

    void setOverlayMode(int mode);
}
