/*
 * Fetches the stage device group for one competition and item, passing an additional device id
 * along. loadCompetition calls the repository's searchFriends and moves results to the main
 * scheduler. It binds default error handling with a callback that calls loadCompetition again with
 * the same device id, so a retry repeats the identical request.
 */
package app.competition2;

import live.hatch.service.IErrorHandler;

import app.competition.data.StageDeviceGroup;
import app.presenter.CompetitionRepository;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class CompetitionLoader extends BaseViewModel {
    public final String competitionId;
    public final String itemId;
    public final CompetitionRepository repository;
    public final SchedulerProvider schedulers;

    public CompetitionLoader(IErrorHandler errorHandler, String competitionId, String itemId, CompetitionRepository repository, SchedulerProvider schedulers) {
        super(errorHandler);
        this.competitionId = competitionId;
        this.itemId = itemId;
        this.repository = repository;
        this.schedulers = schedulers;
    }

    public Observable<StageDeviceGroup> loadCompetition(String additionalDeviceId) {
        return this.repository.searchFriends(this.competitionId, this.itemId, additionalDeviceId).observeOn(schedulers.getMainScheduler()).compose(this.bindDefaultErrors(() -> {
            return this.loadCompetition(additionalDeviceId);
        }));
    }
}
