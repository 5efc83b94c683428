/*
 * Fills the Views holder of LikedByFragment with its refresh layout and preloading list, found by
 * id under the given root, and nulls them on unbind.
 */
package live.hatch.activity.social;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PreloadingRecyclerView;

/**
 * View binding implementation for {@link LikedByFragment.Views} used by {@link LikedByFragment}.
 */
public class LikedByFragment$Views_ViewBinding implements Unbinder {
  public LikedByFragment.Views target;

  public LikedByFragment$Views_ViewBinding(LikedByFragment.Views target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_content_liked_by_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Typed as PreloadingRecyclerView, so a layout that uses a plain RecyclerView for this id
    // fails the lookup.
    target.listView = Utils.findRequiredViewAsType(source, R.id.activity_content_liked_by_list, "field 'listView'", PreloadingRecyclerView.class);
  }

  @Override
  public void unbind() {
    LikedByFragment.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.listView = null;
  }
}
