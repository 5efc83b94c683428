/*
 * Exposes a single call that, for a competition id, observes the repository's favorite state on
 * the main scheduler, with default error handling bound to the same call.
 */
package app.competition2;

import live.hatch.service.IErrorHandler;

import app.presenter.CompetitionRepository;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class LeaveCompetitionViewModel extends BaseViewModel {

    public final CompetitionRepository repository;
    public final SchedulerProvider schedulers;

    public LeaveCompetitionViewModel(IErrorHandler errorHandler,
                                     CompetitionRepository repository,
                                     SchedulerProvider schedulers) {
        super(errorHandler);

        this.repository = repository;
        this.schedulers = schedulers;
    }

    public Observable<Boolean> leaveCompetition(final String competitionId) {
        return repository.observeFavoriteState(competitionId)
                .observeOn(schedulers.getMainScheduler())
                .compose(bindDefaultErrors(() -> leaveCompetition(competitionId)));
    }

}
