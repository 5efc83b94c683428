/*
 * Binds CommentViewHolder's text view to the view with id hatch_comment_text under the given
 * source, and nulls it on unbind. A missing id throws during binding. Calling unbind twice throws
 * because target is already cleared.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class CommentViewHolder_ViewBinding implements Unbinder {
  public CommentViewHolder target;

  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.hatch_comment_text,
        "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
