/*
 * Sets the carousel row's list view through a required lookup typed as ExtendedRecyclerView, so
 * construction fails early if the layout lacks it, and sets it to null on unbind. A repeated
 * unbind throws IllegalStateException.
 */
package live.hatch.view.recommended;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class RecommendedCarouselRow_ViewBinding implements Unbinder {
  public RecommendedCarouselRow target;

  public RecommendedCarouselRow_ViewBinding(RecommendedCarouselRow viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.listView = Utils.findRequiredViewAsType(view, R.id.recommended_grid_row_carousel_list, "field 'listView'", ExtendedRecyclerView.class);
  }

  @Override
  public void unbind() {
    RecommendedCarouselRow viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.listView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
