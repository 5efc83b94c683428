/*
 * Binds the recommendations fragment's view fields to views in the inflated layout and nulls them
 * again on unbind. The root, popup holder, refresh layout and list are required and fail if
 * missing. The toolbar container and toolbar are looked up with findViewById, so they may be null,
 * which setupToolbar checks for.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class RecommendationsFragment_ViewBinding implements Unbinder {
  public RecommendationsFragment fragment;

  public RecommendationsFragment_ViewBinding(RecommendationsFragment fragment, View source) {
    this.fragment = fragment;
    fragment.rootView = Utils.findRequiredViewAsType(source, R.id.page_discover_root, "field 'rootView'", ViewGroup.class);
    fragment.underPopupHolderView = Utils.findRequiredViewAsType(source, R.id.page_recommendations_under_popup_holder, "field 'underPopupHolderView'", ViewGroup.class);
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_recommendations_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    fragment.recommendedItemsView = Utils.findRequiredViewAsType(source, R.id.page_recommendations_list, "field 'recommendedItemsView'", ExtendedRecyclerView.class);
    fragment.toolbarContainer = source.findViewById(R.id.page_recommendation_toolbar_container);
    fragment.toolbarView = Utils.castView(source.findViewById(R.id.page_recommendation_toolbar), R.id.page_recommendation_toolbar, "field 'toolbarView'", Toolbar.class);
  }

  /**
   * Can be called only once: the fragment reference is cleared first, so a second call throws.
   */
  @Override
  public void unbind() {
    RecommendationsFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.rootView = null;
    fragment.underPopupHolderView = null;
    fragment.swipeRefreshLayout = null;
    fragment.recommendedItemsView = null;
    fragment.toolbarContainer = null;
    fragment.toolbarView = null;
  }
}
