/*
 * Shared stateless touch listener that hands every touch event to
 * VolumeControlOverlay.consumeTouch.
 */
package app.game.loading;

import android.view.MotionEvent;
import android.view.View;

import live.hatch.view.game.VolumeControlOverlay;

public final class VolumeOverlayTouchListener implements View.OnTouchListener {
    public static final VolumeOverlayTouchListener INSTANCE = new VolumeOverlayTouchListener();

    private VolumeOverlayTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        VolumeControlOverlay.consumeTouch(view, motionEvent);
        // Returning true marks each event as handled, so the view's own touch handling does not
        // run for it.
        return true;
    }
}
