/*
 * Shows one competition's details to its manager and lets them publish, deactivate or refresh it.
 * initViewModel reads the competition ID from the intent that createStartIntent builds, creates
 * the view model, subscribes showDetails to its competition stream, and then wires the games list,
 * action buttons and pull-to-refresh to the same view model. Each emitted competition repaints the
 * text views, hides the progress view and rebuilds the active status button. That button's click
 * subscribes to the publish or unpublish operation through bindProgress. All subscriptions are
 * held in the shared subscriptions holder.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.competition.CompetitionState;
import live.hatch.util.NonScrollableLinearLayoutManager;

import app.headercontent.HeaderContentActivity;
import app.competition.data.CompetitionLocalisation;
import app.competition.data.EditableCompetition;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.ui.recycler.RelativeTimeFormat;
import app.competition.list.CompetitionManagerAdapter;
import app.competition2.CompetitionManagerVM;

import rx.Observable;

/**
 * A competition management details activity.
 */
public class CompetitionManagerDetailsActivity extends HeaderContentActivity<CompetitionManagerVM> {

    /**
     * The tag.
     */
    public static final String TAG = "CompManagDetailsA";

    /**
     * The competition ID extra.
     */
    public static final String EXTRA_COMPETITION_ID = "competition-id";

    /**
     * The refresh view.
     */
    @BindView(R.id.page_competition_manager_details_swipe_refresh) public SwipeRefreshLayout swipeRefreshLayout;

    /** The name view. */
    @BindView(R.id.page_competition_manager_details_name) public TextView nameView;
    /** The visibility view. */
    @BindView(R.id.page_competition_manager_details_visibility) public TextView visibilityView;
    /** The code view. */
    @BindView(R.id.page_competition_manager_details_code) public TextView codeView;
    /** The time view. */
    @BindView(R.id.page_competition_manager_details_time) public TextView timeView;
    /** The location view. */
    @BindView(R.id.page_competition_manager_details_location) public TextView locationView;
    /** The description view. */
    @BindView(R.id.page_competition_manager_details_description) public TextView descriptionView;
    /** The prize view. */
    @BindView(R.id.page_competition_manager_details_prize) public TextView prizeView;
    /** The ticker text view. */
    @BindView(R.id.page_competition_manager_details_ticker_text) public TextView tickerTextView;
    /** The open leaderboard view. */
    @BindView(R.id.page_competition_manager_details_leaderboard) public View openLeaderboardView;
    /** The leaderboard URL view. */
    @BindView(R.id.page_competition_manager_details_leaderboard_url) public TextView leaderboardUrlView;
    /** The games list view. */
    @BindView(R.id.page_competition_manager_details_games_list) public RecyclerView gamesView;
    /** The active status manage view. */
    @BindView(R.id.page_competition_manager_details_manage_active_status) public View changeActiveStatusView;
    /** The active status manage text view. */
    @BindView(R.id.page_competition_manager_details_manage_active_status_text) public TextView changeActiveStatusTextView;
    /** The edit view. */
    @BindView(R.id.page_competition_manager_details_manage_edit) public View editView;
    /** The progress view. */
    @BindView(R.id.page_competition_manager_details_progress) public View progressView;

    @Override
    public void initViewModel() {
        // read the ID
        final Intent intent = getIntent();
        // The ID is required. Without it the activity logs and closes before any view model or
        // listener is created, so the later setup never runs on a null viewModel.
        final String competitionId = intent.getStringExtra(EXTRA_COMPETITION_ID);
        if (competitionId == null) {
            Log.e(TAG, "No competition ID");
            finish();
            return;
        }

        final HatchApplication app = getHatchApp();
        // create the view model
        setViewModel(
                new CompetitionManagerVM(
                        getErrorHandlerOrApp(),
                        competitionId,
                        app.getSyncServiceHandle(),
                        app.getAccountService(),
                        app.getChatService(),
                        app.getSessionStore(),
                        this::finish
                )
        );

        // The progress view stays visible until the first competition reaches showDetails, which
        // hides it.
        progressView.setVisibility(View.VISIBLE);

        // This must come after setViewModel, because viewModel is read here and by the setup
        // methods below. Every emitted competition is passed to showDetails.
        subscriptions.attachObservable(viewModel.observeCompetition(), this::showDetails);

        setupGamesList();
        setupActions();
        setupRefresh();

        openLeaderboardView.setOnClickListener(it -> viewModel.clearDetails());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.page_competition_manager_details;
    }

    /**
     * Shows the given competition details in the activity.
     *
     * @param competition The competition.
     */
    private void showDetails(final EditableCompetition competition) {
        // The localisation holds the language-dependent texts. When it is null, all of them are
        // cleared and the location row is hidden, so values from an earlier emission do not
        // linger.
        final CompetitionLocalisation localisation = competition.getLocalisation();

        if (localisation == null) {
            setHeaderText("");
            nameView.setText(null);
            descriptionView.setText(null);
            prizeView.setText(null);
            tickerTextView.setText(null);
            locationView.setText(null);
            locationView.setVisibility(View.GONE);
        } else {
            setHeaderText(localisation.getName());
            nameView.setText(localisation.getName());
            descriptionView.setText(localisation.getDescription());
            prizeView.setText(localisation.getPrize());
            tickerTextView.setText(localisation.getTickerText());

            locationView.setText(localisation.getAddress());
            // An address that TextUtils2 reports as blank hides the whole row instead of showing
            // an empty line.
            if (TextUtils2.isBlank(localisation.getAddress())) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
            }
        }

        codeView.setText(competition.getCode());

        // RelativeTimeFormat builds the text from the start and end times. A null result falls
        // back to the unspecified-time string, so the view never keeps an old range.
        String time = RelativeTimeFormat.formatTimeRange(
                competition.getStartAt(),
                competition.getEndAt(),
                this
        );

        if (time == null) {
            time = getString(R.string.competition_manager_details_time_unspecified);
        }

        timeView.setText(time);

        // The button is rebuilt on every emission, so its label and click action follow the latest
        // state.
        updateActiveStatus(competition.getState());

        progressView.setVisibility(View.GONE);
    }

    /**
     * Subscribes to the given operation, ignoring its results.
     *
     * @param progress The operation observable.
     */
    private void bindProgress(final Observable<?> progress) {
        // Only the subscription matters here. Emitted values are discarded by the no-op action,
        // and the subscription is held with the activity's other subscriptions.
        subscriptions.attachObservable(progress, RxUtils.noopAction1());
    }

    /**
     * Creates a start intent.
     *
     * @param context The context.
     * @param id      The ID.
     * @return The intent.
     */
    public static Intent createStartIntent(
            final Context context,
            final String id
    ) {
        // initViewModel later reads this ID back under EXTRA_COMPETITION_ID. A null ID makes the
        // started activity close immediately.
        final Intent intent = new Intent(context, CompetitionManagerDetailsActivity.class);
        intent.putExtra(EXTRA_COMPETITION_ID, id);
        return intent;
    }

    /**
     * Sets up the game list.
     */
    private void setupGamesList() {

        // The games list uses NonScrollableLinearLayoutManager and has nested scrolling turned
        // off, so it is not handled as a separate nested scroller inside the page.
        gamesView.setLayoutManager(new NonScrollableLinearLayoutManager(this));
        gamesView.setNestedScrollingEnabled(false);

        // The adapter receives the view model's list stream and its current item list, plus
        // callbacks for removing an asset and for showing or hiding an item. It is registered as a
        // listener on subscriptions before it is attached to the list.
        final CompetitionManagerAdapter adapter = new CompetitionManagerAdapter(
                this,
                viewModel.observeList(),
                viewModel.getItemList(),
                viewModel::removeAsset,
                viewModel::showItem,
                viewModel::hideItem
        );
        subscriptions.addListener(adapter);
        gamesView.setAdapter(adapter);
    }

    /**
     * Sets up action buttons.
     */
    private void setupActions() {
        editView.setOnClickListener(view -> viewModel.deleteCompetition());
        setEditClickListener(viewModel::deleteCompetition);
    }

    /**
     * Updates the active status view based on the given state.
     *
     * @param state The state.
     */
    private void updateActiveStatus(final CompetitionState state) {
        // A null state hides the button. DRAFT offers publish and ACTIVE offers deactivate, and
        // each replaces the previous click listener and label. ARCHIVE hides the button. For
        // example, a competition going from DRAFT to ACTIVE switches the click from publish() to
        // unpublish().
        if (state == null) {
            changeActiveStatusView.setVisibility(View.GONE);
        } else {
            switch (state) {
                case DRAFT:
                    changeActiveStatusView.setVisibility(View.VISIBLE);
                    changeActiveStatusView.setOnClickListener(it ->
                            bindProgress(viewModel.publish()));
                    changeActiveStatusTextView.setText(R.string.competition_manager_details_publish);
                    break;
                case ACTIVE:
                    changeActiveStatusView.setVisibility(View.VISIBLE);
                    changeActiveStatusView.setOnClickListener(it ->
                            bindProgress(viewModel.unpublish()));
                    changeActiveStatusTextView.setText(R.string.competition_manager_details_deactivate);
                    break;
                case ARCHIVE:
                    changeActiveStatusView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Sets up the refresh.
     */
    private void setupRefresh() {
        // Pulling down asks the view model to refresh. The spinner is driven only by
        // observeLoading, so it stops when the view model reports that loading has ended, not when
        // the gesture ends.
        swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
        subscriptions.attachObservable(viewModel.observeLoading(), refreshing -> swipeRefreshLayout.setRefreshing(refreshing));
    }

    @Override
    public String getActivityName() {
        return "CompetitionManagerDetails";
    }

    @Override
    public int getLayoutId() {
        // This outer layout surrounds the page content. The content layout itself comes from
        // getContentLayoutId, and setupActions sets the edit click through setEditClickListener.
        return R.layout.header_and_content_activity_new_with_edit;
    }
}
