/*
 * Binds the nested Views holder of FullCommentViewHolder, setting its ExtendedTextView from the id
 * comment_content_text under the given source. unbind clears that field. A second unbind throws,
 * because target is nulled on the first call.
 */
package live.hatch.view.hatch;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class FullCommentViewHolder$Views_ViewBinding implements Unbinder {
  public FullCommentViewHolder.Views target;

  public FullCommentViewHolder$Views_ViewBinding(FullCommentViewHolder.Views target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.comment_content_text,
        "field 'textView'", ExtendedTextView.class);
  }

  @Override
  public void unbind() {
    FullCommentViewHolder.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
