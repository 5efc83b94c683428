/*
 * Lists the user's competitions in sections, with create, open and withdraw actions passed to the
 * adapter as view model method references. Pull-to-refresh asks the view model to reload, and the
 * spinner follows the view model's refreshing stream. The header's add button also creates a
 * competition.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;

import app.headercontent.HeaderContentActivity;
import app.competition.list.CompetitionListAdapter;
import app.competition2.CompetitionManagerViewModel;

public class CompetitionManagerActivity extends HeaderContentActivity<CompetitionManagerViewModel> {

    @BindView(R.id.page_competition_manager_list)
    public RecyclerView listView;

    @BindView(R.id.page_competition_manager_list_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    public static Intent createIntent(Context activity) {
        return new Intent(activity, CompetitionManagerActivity.class);
    }

    private void setupList() {
        // The string passed here is a label for this list's layout manager.
        listView.setLayoutManager(new CheckingLinearLayoutManager("competitionManagerCompetitions", this));
        CompetitionListAdapter gridAdapter = new CompetitionListAdapter(this,
                viewModel.getCompetitionSections(),
                viewModel::createCompetition,
                viewModel::openCompetition,
                viewModel::withdrawCompetition);
        subscriptions.addListener(gridAdapter);
        listView.setAdapter(gridAdapter);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(viewModel::refreshCompetitions);
        // The spinner state follows the view model's stream, so it also stops when a refresh
        // started elsewhere finishes.
        subscriptions.attachObservable(viewModel.getRefreshing(), swipeRefreshLayout::setRefreshing);
    }

    @Override
    public void initViewModel() {
        final HatchApplication app = getHatchApp();

        setViewModel(new CompetitionManagerViewModel(
                this,
                getErrorHandlerOrApp(),
                app.getSyncServiceHandle(),
                app.getAccountService(),
                app.getSessionStore()));
        setHeaderText(getString(R.string.competition_manager_title));

        setupList();
        setupRefresh();

        // The add button and the list's create action call the same view model method.
        setAddClickListener(viewModel::createCompetition);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.page_competition_manager;
    }

    @Override
    public int getLayoutId() {
        // The header variant with an add button, which setAddClickListener relies on.
        return R.layout.header_and_content_activity_new_with_add;
    }

    @Override
    public String getActivityName() {
        return "CompetitionManager";
    }
}
