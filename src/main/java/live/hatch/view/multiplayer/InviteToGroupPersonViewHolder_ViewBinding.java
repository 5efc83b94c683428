/*
 * Connects the fields of InviteToGroupPersonViewHolder to the views of its row layout by id, and
 * clears them again on unbind. The constructor looks up every field as a required view, so a
 * layout that lacks any of these ids fails at bind time with an error naming the field. unbind
 * sets all five fields to null and may run only once.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InviteToGroupPersonViewHolder_ViewBinding implements Unbinder {
  public InviteToGroupPersonViewHolder target;

  public InviteToGroupPersonViewHolder_ViewBinding(InviteToGroupPersonViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.people_list_row_multiplayer_invite_image, "field 'imageView'", ImageView.class);
    target.onlineStatusView = Utils.findRequiredView(source, R.id.people_list_row_multiplayer_invite_online_status, "field 'onlineStatusView'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.people_list_row_multiplayer_invite_name, "field 'nameView'", TextView.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.people_list_row_multiplayer_invite_status, "field 'statusView'", TextView.class);
    target.actionView = Utils.findRequiredViewAsType(source, R.id.people_list_row_multiplayer_invite_action, "field 'actionView'", TextView.class);
  }

  @Override
  public void unbind() {
    InviteToGroupPersonViewHolder target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.onlineStatusView = null;
    target.nameView = null;
    target.statusView = null;
    target.actionView = null;
  }
}
