/*
 * Binds the refresh layout and list of HashtagReferencesActivity by id, and clears them again on
 * unbind, which throws if called a second time.
 */
package live.hatch.activity.social;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

/**
 * View binding implementation for {@link HashtagReferencesActivity}.
 */
public class HashtagReferencesActivity_ViewBinding implements Unbinder {
  public HashtagReferencesActivity target;

  /**
   * Without an explicit root, the window's decor view is searched, so the content layout must
   * already contain both ids when this runs.
   */
  public HashtagReferencesActivity_ViewBinding(HashtagReferencesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HashtagReferencesActivity_ViewBinding(HashtagReferencesActivity target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_hatches_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Typed as ExtendedRecyclerView, so a layout using another list class for this id fails the
    // lookup.
    target.itemsView = Utils.findRequiredViewAsType(source, R.id.page_hatches_list, "field 'itemsView'", ExtendedRecyclerView.class);
  }

  @Override
  public void unbind() {
    HashtagReferencesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.itemsView = null;
  }
}
