/*
 * Binds the overlay's personActionView and checks that the view with the status text id is a
 * PersonActionView. On unbind it clears that field, and unbind may run only once.
 */
package live.hatch.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.PersonActionView;

public class GamePersonNotificationOverlay_ViewBinding implements Unbinder {
    public GamePersonNotificationOverlay target;

    public GamePersonNotificationOverlay_ViewBinding(GamePersonNotificationOverlay target) {
        // The overlay serves as its own view source, so the lookup searches its own hierarchy.
        this(target, target);
    }

    public GamePersonNotificationOverlay_ViewBinding(GamePersonNotificationOverlay target,
                                                   View source) {
        this.target = target;

        target.personActionView = Utils.findRequiredViewAsType(
            source, R.id.overlay_game_notification_person_status_text, "field 'personActionView'",
            PersonActionView.class);
    }

    @Override
    public void unbind() {
        GamePersonNotificationOverlay target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is dropped first, so any later unbind call hits the check above and throws.
        this.target = null;

        target.personActionView = null;
    }
}
