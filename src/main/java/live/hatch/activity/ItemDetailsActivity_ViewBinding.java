/*
 * Connects an ItemDetailsActivity to the views in its layout and later releases them. The
 * constructor looks up each view by id and stores it in a field of the activity. unbind clears the
 * target and every one of those fields, so the activity no longer holds on to the view tree.
 * Binding must come before unbind, and unbind may run only once.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.itemdetails.HeaderAreaView;

public class ItemDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. The constructor sets it and unbind clears it; unbind also uses
     * null here to detect a repeated call.
     */
    public ItemDetailsActivity target;

    public ItemDetailsActivity_ViewBinding(ItemDetailsActivity itemDetailsActivity) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // activity window.
        this(itemDetailsActivity, itemDetailsActivity.getWindow().getDecorView());
    }

    public ItemDetailsActivity_ViewBinding(ItemDetailsActivity itemDetailsActivity, View view) {
        this.target = itemDetailsActivity;
        // Each findRequiredView lookup throws IllegalStateException naming the field when the id
        // is missing or the view has the wrong type. A layout change therefore fails here instead
        // of as a later NullPointerException.
        itemDetailsActivity.rootView = Utils.findRequiredViewAsType(view, R.id.activity_item_details_root_view, "field 'rootView'", RelativeLayout.class);
        itemDetailsActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.item_details_page_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        itemDetailsActivity.pageListView = Utils.findRequiredViewAsType(view, R.id.item_details_page_list, "field 'pageListView'", ExtendedRecyclerView.class);
        itemDetailsActivity.floatingHeaderView = Utils.findRequiredView(view, R.id.activity_item_details_floating_header, "field 'floatingHeaderView'");
        itemDetailsActivity.navigationUpView = Utils.findRequiredView(view, R.id.navigation_up, "field 'navigationUpView'");
        // Looked up with plain findViewById, so shareView stays null when the layout has no view
        // with this id, and code that reads it has to allow for null.
        itemDetailsActivity.shareView = view.findViewById(R.id.activity_item_details_share);
        itemDetailsActivity.headerAreaView = Utils.findRequiredViewAsType(view, R.id.activity_item_details_collapsed_header, "field 'headerAreaView'", HeaderAreaView.class);
        itemDetailsActivity.errorsTopHolderView = Utils.findRequiredViewAsType(view, R.id.activity_item_details_errors_top_holder, "field 'errorsTopHolderView'", ViewGroup.class);
        itemDetailsActivity.errorsAfterHeaderHolderView = Utils.findRequiredViewAsType(view, R.id.activity_item_details_errors_after_header_holder, "field 'errorsAfterHeaderHolderView'", ViewGroup.class);
        itemDetailsActivity.errorsView = Utils.findRequiredViewAsType(view, R.id.activity_item_details_errors, "field 'errorsView'", ViewGroup.class);
        itemDetailsActivity.loadingView = Utils.findRequiredView(view, R.id.activity_item_details_loading, "field 'loadingView'");
    }

    @Override
    public void unbind() {
        ItemDetailsActivity itemDetailsActivity = this.target;
        if (itemDetailsActivity != null) {
            this.target = null;
            itemDetailsActivity.rootView = null;
            itemDetailsActivity.swipeRefreshLayout = null;
            itemDetailsActivity.pageListView = null;
            itemDetailsActivity.floatingHeaderView = null;
            itemDetailsActivity.navigationUpView = null;
            itemDetailsActivity.shareView = null;
            itemDetailsActivity.headerAreaView = null;
            itemDetailsActivity.errorsTopHolderView = null;
            itemDetailsActivity.errorsAfterHeaderHolderView = null;
            itemDetailsActivity.errorsView = null;
            itemDetailsActivity.loadingView = null;
            return;
        }
        // Reached only on a repeated unbind, because the first call already set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
