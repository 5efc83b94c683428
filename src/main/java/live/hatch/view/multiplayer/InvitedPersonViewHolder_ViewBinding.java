/*
 * Connects InvitedPersonViewHolder's fields to the views of its carousel item by id, and clears
 * them on unbind. Every field except invitedTextView is looked up as required, so a missing id
 * fails at bind time with an error naming that field. invitedTextView uses a plain findViewById
 * and stays null when the layout lacks it; the holder's constructor checks for that.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InvitedPersonViewHolder_ViewBinding implements Unbinder {
  public InvitedPersonViewHolder target;

  public InvitedPersonViewHolder_ViewBinding(InvitedPersonViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.person_carousel_item_chat_image, "field 'imageView'", ImageView.class);
    // A plain lookup, so a missing view raises no error here.
    target.invitedTextView = source.findViewById(R.id.person_carousel_item_chat_invited_text);
    target.invitedProgressView = Utils.findRequiredView(source, R.id.person_carousel_item_chat_invited_progress, "field 'invitedProgressView'");
    target.invitedProgressCircleView = Utils.findRequiredView(source, R.id.person_carousel_item_chat_invited_progress_circle, "field 'invitedProgressCircleView'");
    target.leaderView = Utils.findRequiredView(source, R.id.person_carousel_item_chat_leader, "field 'leaderView'");
    target.joinedView = Utils.findRequiredViewAsType(source, R.id.person_carousel_item_chat_invited_joined, "field 'joinedView'", ImageView.class);
    target.rejectedView = Utils.findRequiredViewAsType(source, R.id.person_carousel_item_chat_invited_rejected, "field 'rejectedView'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvitedPersonViewHolder target = this.target;
    // Unbinding twice throws; after the first call all seven fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.invitedTextView = null;
    target.invitedProgressView = null;
    target.invitedProgressCircleView = null;
    target.leaderView = null;
    target.joinedView = null;
    target.rejectedView = null;
  }
}
