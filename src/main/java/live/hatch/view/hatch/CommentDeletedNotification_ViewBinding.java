/*
 * Binds CommentDeletedNotification's text view by id and clears it on unbind. The one-argument
 * constructor uses the notification itself as the view to search. A missing id throws at bind
 * time, and a second unbind throws because target is already null.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class CommentDeletedNotification_ViewBinding implements Unbinder {
  public CommentDeletedNotification target;

  public CommentDeletedNotification_ViewBinding(CommentDeletedNotification target) {
    this(target, target);
  }

  public CommentDeletedNotification_ViewBinding(CommentDeletedNotification target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.popup_comment_deleted_text,
        "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentDeletedNotification target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
