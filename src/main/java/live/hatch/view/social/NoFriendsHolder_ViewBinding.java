/*
 * Binds a NoFriendsHolder's title, body and invite views from the row view. The title and body are
 * required and typed, so a missing or wrongly typed one throws at bind time. unbind clears all
 * three fields.
 */
package live.hatch.view.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class NoFriendsHolder_ViewBinding implements Unbinder {
  public NoFriendsHolder target;

  public NoFriendsHolder_ViewBinding(NoFriendsHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.no_friends_title, "field 'titleView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.no_friends_text, "field 'textView'", TextView.class);
    // A plain lookup, so inviteView is null when the layout lacks it, which NoFriendsHolder
    // checks.
    target.inviteView = source.findViewById(R.id.no_friends_invite);
  }

  @Override
  public void unbind() {
    NoFriendsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.textView = null;
    target.inviteView = null;
  }
}
