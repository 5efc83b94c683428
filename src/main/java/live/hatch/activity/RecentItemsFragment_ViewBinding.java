/*
 * Binds the root, refresh layout and list of a RecentItemsFragment from a given view and clears
 * them in unbind. Each lookup is required and throws IllegalStateException when an id is missing
 * or the view has the wrong type. After unbind the fragment's itemsView is null, which the
 * fragment's handleResetRoom checks for.
 */
package live.hatch.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class RecentItemsFragment_ViewBinding implements Unbinder {
    public RecentItemsFragment target;

    public RecentItemsFragment_ViewBinding(RecentItemsFragment recentItemsFragment, View view) {
        this.target = recentItemsFragment;
        recentItemsFragment.rootView = Utils.findRequiredViewAsType(view, R.id.page_recent_items_root, "field 'rootView'", RelativeLayout.class);
        recentItemsFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.page_recent_items_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        recentItemsFragment.itemsView = Utils.findRequiredViewAsType(view, R.id.page_recent_items_list, "field 'itemsView'", ExtendedRecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentItemsFragment recentItemsFragment = this.target;
        if (recentItemsFragment != null) {
            this.target = null;
            recentItemsFragment.rootView = null;
            recentItemsFragment.swipeRefreshLayout = null;
            recentItemsFragment.itemsView = null;
            return;
        }
        // Thrown on a second unbind, since the first one set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
