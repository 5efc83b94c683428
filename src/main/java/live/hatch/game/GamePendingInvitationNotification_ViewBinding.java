/*
 * Binds the two stack views of a pending invitation notification into its stackViews list after
 * the parent binding has run. On unbind it clears that list before releasing the parent's
 * bindings.
 */
package live.hatch.game;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.notification.DoubleButtonNotification_ViewBinding;

public class GamePendingInvitationNotification_ViewBinding extends DoubleButtonNotification_ViewBinding {
    public GamePendingInvitationNotification target;

    public GamePendingInvitationNotification_ViewBinding(GamePendingInvitationNotification target) {
        // Uses the notification itself as the view source, so lookups search its own view
        // hierarchy.
        this(target, target);
    }

    public GamePendingInvitationNotification_ViewBinding(GamePendingInvitationNotification target,
                                                       View source) {
        super(target, source);
        this.target = target;

        // Both lookups are required, and listFilteringNull drops null entries while keeping stack1
        // before stack2.
        target.stackViews = Utils.listFilteringNull(
            Utils.findRequiredView(
                source, R.id.overlay_invitation_notification_game_stack1, "field 'stackViews'"),
            Utils.findRequiredView(
                source, R.id.overlay_invitation_notification_game_stack2, "field 'stackViews'"));
    }

    @Override
    public void unbind() {
        GamePendingInvitationNotification target = this.target;
        // A second unbind fails here, so the parent bindings are never cleared twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // This class's field is cleared before super.unbind, the reverse of the binding order.
        this.target = null;

        target.stackViews = null;

        super.unbind();
    }
}
