/*
 * Binds the competition manager activity's pull-to-refresh layout and list to views found by
 * resource ID, and releases them again on unbind. The one-argument constructor searches the
 * activity window's decor view. Each lookup fails with the quoted field name if the view is
 * missing or has another type.
 */
package live.hatch.activity.competition;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionManagerActivity_ViewBinding implements Unbinder {
    public CompetitionManagerActivity target;

    public CompetitionManagerActivity_ViewBinding(CompetitionManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CompetitionManagerActivity_ViewBinding(CompetitionManagerActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_list_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_list, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CompetitionManagerActivity target = this.target;
        // A second unbind is rejected rather than ignored, because the first call already set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.swipeRefreshLayout = null;
        target.listView = null;
    }
}
