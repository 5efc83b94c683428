/*
 * Binds the link holder's one text view from the item view as a required TextView, so a missing id
 * fails while binding, and sets it to null on unbind. A second unbind finds target null and throws
 * IllegalStateException.
 */
package live.hatch.view.recommended;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RecommendationBlockPageLinkViewHolder_ViewBinding implements Unbinder {
  public RecommendationBlockPageLinkViewHolder target;

  public RecommendationBlockPageLinkViewHolder_ViewBinding(RecommendationBlockPageLinkViewHolder viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.textView = Utils.findRequiredViewAsType(view, R.id.recommendation_discover_more_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendationBlockPageLinkViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.textView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
