/*
 * Fills the three text fields of a GroupInvitationNotification.Views holder from an inflated view
 * tree, and clears them again on unbind.
 */
package live.hatch.view.multiplayer.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GroupInvitationNotification$Views_ViewBinding implements Unbinder {
  public GroupInvitationNotification.Views target;

  public GroupInvitationNotification$Views_ViewBinding(GroupInvitationNotification.Views target,
      View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_party_invite_message, "field 'messageView'", TextView.class);
    // Unlike the two required lookups, this one uses a plain findViewById, so a layout without
    // this id leaves gameNameView null instead of throwing.
    target.gameNameView = Utils.castView(source.findViewById(R.id.overlay_notification_double_button_party_invite_game), R.id.overlay_notification_double_button_party_invite_game, "field 'gameNameView'", TextView.class);
    target.partyCountView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_party_invite_party_count, "field 'partyCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupInvitationNotification.Views target = this.target;
    // Unbind works only once, and a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.messageView = null;
    target.gameNameView = null;
    target.partyCountView = null;
  }
}
