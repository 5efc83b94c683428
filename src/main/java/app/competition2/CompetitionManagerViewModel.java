/*
 * Backs the screen listing competitions the user manages. A RefreshController reloads them through
 * the repository's observeItems and emits the list from observeFavorites. Each emitted list is
 * split into active, draft and ended groups that carry localized headings, and the groups are
 * delivered on the main scheduler. Taps navigate to details or to a new competition, and a
 * withdraw passes the competition id back to the repository.
 */
package app.competition2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.hatch.R;
import live.hatch.data.competition.CompetitionState;
import live.hatch.service.IErrorHandler;

import org.threeten.bp.ZonedDateTime;

import app.competition.data.EditableCompetition;
import app.competition.data.ManagedCompetitionGroup;
import app.presenter.CompetitionRepository;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.RefreshController;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class CompetitionManagerViewModel extends BaseViewModel {

    public final Context context;
    public final SchedulerProvider schedulers;
    public final ShellNavigator navigator;
    public final CompetitionRepository competitionRepository;
    /**
     * Pairs the reload action with the data stream. It is registered with subscriptions in the
     * constructor, so it is tied to this view model's lifetime.
     */
    public final RefreshController<List<EditableCompetition>> competitions;

    public CompetitionManagerViewModel(Context context,
                                       IErrorHandler errorHandler,
                                       CompetitionRepository competitionRepository,
                                       ShellNavigator navigator,
                                       SchedulerProvider schedulers) {
        super(errorHandler);

        this.context = context;
        this.competitionRepository = competitionRepository;
        this.navigator = navigator;
        this.schedulers = schedulers;

        this.competitions = new RefreshController<>(
                competitionRepository::observeItems,
                competitionRepository.observeFavorites());

        subscriptions.addListener(competitions);
    }

    /**
     * Sorts competitions into three groups by checking, in order: active now, then DRAFT state,
     * then everything else. A draft that is active now therefore lands in the active group.
     */
    private List<ManagedCompetitionGroup> groupCompetitions(Iterable<EditableCompetition> competitions) {
        final List<EditableCompetition> active = new ArrayList<>(10);
        final List<EditableCompetition> drafts = new ArrayList<>(10);
        final List<EditableCompetition> ended = new ArrayList<>(10);

        // Read once per grouping so that every competition is compared against the same instant.
        // Each new emission is regrouped against a fresh time.
        final ZonedDateTime now = ZonedDateTime.now();

        for (EditableCompetition competition : competitions) {
            if (competition.isActiveAt(now)) {
                active.add(competition);
            } else if (competition.getState() == CompetitionState.DRAFT) {
                drafts.add(competition);
            } else {
                ended.add(competition);
            }
        }

        String activeMessage = context.getString(R.string.competition_manager_active_competitions);
        String draftsMessage = context.getString(R.string.competition_manager_draft_competitions);
        String endedMessage = context.getString(R.string.competition_manager_inactive_competitions);

        // Always returns three groups in the order active, drafts, ended, even when a group is
        // empty. The flag is true for active, false for ended, and true for drafts only when no
        // competition is active.
        return Arrays.asList(
                new ManagedCompetitionGroup(activeMessage, active, true),
                new ManagedCompetitionGroup(draftsMessage, drafts, active.isEmpty()),
                new ManagedCompetitionGroup(endedMessage, ended, false));
    }

    /**
     * A competition without an id is ignored rather than opened.
     */
    public void openCompetition(EditableCompetition competition) {
        String competitionId = competition.getId();
        if (competitionId != null) {
            navigator.openCompetitionManagerDetails(competitionId);
        }
    }

    /**
     * The refresh result is discarded; loading state is observed separately through getRefreshing.
     */
    public void refreshCompetitions() {
        subscribeWith(competitions.refresh(), RxUtils.noopAction1());
    }

    public Observable<Boolean> getRefreshing() {
        return competitions.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    public void createCompetition() {
        navigator.openNewCompetition();
    }

    /**
     * Does nothing when the competition has no id.
     */
    public void withdrawCompetition(EditableCompetition competition) {
        String competitionId = competition.getId();
        if (competitionId != null) {
            competitionRepository.dismissNotice(competitionId);
        }
    }

    /**
     * Errors go through handleErrors with refreshCompetitions as the recovery action, and then
     * each surviving list is grouped.
     */
    public Observable<List<ManagedCompetitionGroup>> getCompetitionSections() {
        return competitions.getData()
                .compose(handleErrors(null, this::refreshCompetitions))
                .map(this::groupCompetitions)
                .observeOn(schedulers.getMainScheduler());
    }
}
