/*
 * Reports whether competitions are available and streams one competition by id, wrapped in Result.
 */
package app.presenter;

import app.competition.data.Competition;
import app.result.Result;

import rx.Observable;

public interface CompetitionSource {
    boolean isAvailable();

    Observable<Result<Competition>> observeCompetition(String competitionId);
}
