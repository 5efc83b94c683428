/*
 * Looks up the discover-more holder's title view as a required TextView, so a missing or wrongly
 * typed view fails during binding, and clears it on unbind. The first unbind empties target, so a
 * second call throws IllegalStateException.
 */
package live.hatch.view.recommended;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RecommendationDiscoverMoreViewHolder_ViewBinding implements Unbinder {
  public RecommendationDiscoverMoreViewHolder target;

  public RecommendationDiscoverMoreViewHolder_ViewBinding(RecommendationDiscoverMoreViewHolder viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.titleView = Utils.findRequiredViewAsType(view, R.id.recommendation_discover_more_text, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendationDiscoverMoreViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.titleView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
