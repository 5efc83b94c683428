/*
 * Binds the root, refresh layout and list of a RecentHatchesFragment from the given view and
 * clears them in unbind. All three lookups are required and throw IllegalStateException if an id
 * is missing or has the wrong type. A second unbind throws because target is already null.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class RecentHatchesFragment_ViewBinding implements Unbinder {
    public RecentHatchesFragment target;

    /**
     * There is no single-argument constructor, so the caller must pass the fragment's inflated
     * view as the search root.
     */
    public RecentHatchesFragment_ViewBinding(RecentHatchesFragment recentHatchesFragment, View view) {
        this.target = recentHatchesFragment;
        recentHatchesFragment.rootView = Utils.findRequiredViewAsType(view, R.id.page_hatches_root, "field 'rootView'", ViewGroup.class);
        recentHatchesFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.page_hatches_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        recentHatchesFragment.itemsView = Utils.findRequiredViewAsType(view, R.id.page_hatches_list, "field 'itemsView'", ExtendedRecyclerView.class);
    }

    @Override
    public void unbind() {
        RecentHatchesFragment recentHatchesFragment = this.target;
        if (recentHatchesFragment != null) {
            this.target = null;
            recentHatchesFragment.rootView = null;
            recentHatchesFragment.swipeRefreshLayout = null;
            recentHatchesFragment.itemsView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
