/*
 * Binds the sixteen view fields of the competition manager details activity to views found by
 * resource ID, and sets all of them back to null on unbind. The one-argument constructor searches
 * the window's decor view, so the layout must already be set when it runs. Fields declared as
 * plain View use findRequiredView. The others use findRequiredViewAsType, which also checks the
 * view's class. A missing or mistyped view fails with the quoted field name.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionManagerDetailsActivity_ViewBinding implements Unbinder {
    public CompetitionManagerDetailsActivity target;

    public CompetitionManagerDetailsActivity_ViewBinding(CompetitionManagerDetailsActivity target) {
        // Delegates with the decor view as the search root, so lookups cover every view in the
        // activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public CompetitionManagerDetailsActivity_ViewBinding(CompetitionManagerDetailsActivity target, View source) {
        this.target = target;

        // Every lookup runs in the constructor, so all the activity's bound fields are non-null
        // once it returns.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_name, "field 'nameView'", TextView.class);
        target.visibilityView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_visibility, "field 'visibilityView'", TextView.class);
        target.codeView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_code, "field 'codeView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_time, "field 'timeView'", TextView.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_location, "field 'locationView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_description, "field 'descriptionView'", TextView.class);
        target.prizeView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_prize, "field 'prizeView'", TextView.class);
        target.tickerTextView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_ticker_text, "field 'tickerTextView'", TextView.class);
        // The leaderboard, active status, edit and progress fields are plain Views, so only their
        // presence is checked, not their class.
        target.openLeaderboardView = Utils.findRequiredView(source, R.id.page_competition_manager_details_leaderboard, "field 'openLeaderboardView'");
        target.leaderboardUrlView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_leaderboard_url, "field 'leaderboardUrlView'", TextView.class);
        target.gamesView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_games_list, "field 'gamesView'", RecyclerView.class);
        target.changeActiveStatusView = Utils.findRequiredView(source, R.id.page_competition_manager_details_manage_active_status, "field 'changeActiveStatusView'");
        target.changeActiveStatusTextView = Utils.findRequiredViewAsType(source, R.id.page_competition_manager_details_manage_active_status_text, "field 'changeActiveStatusTextView'", TextView.class);
        target.editView = Utils.findRequiredView(source, R.id.page_competition_manager_details_manage_edit, "field 'editView'");
        target.progressView = Utils.findRequiredView(source, R.id.page_competition_manager_details_progress, "field 'progressView'");
    }

    @Override
    public void unbind() {
        CompetitionManagerDetailsActivity target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling the fields drops the activity's references to its views. Any use of them after
        // unbind fails with a null pointer.
        target.swipeRefreshLayout = null;
        target.nameView = null;
        target.visibilityView = null;
        target.codeView = null;
        target.timeView = null;
        target.locationView = null;
        target.descriptionView = null;
        target.prizeView = null;
        target.tickerTextView = null;
        target.openLeaderboardView = null;
        target.leaderboardUrlView = null;
        target.gamesView = null;
        target.changeActiveStatusView = null;
        target.changeActiveStatusTextView = null;
        target.editView = null;
        target.progressView = null;
    }
}
