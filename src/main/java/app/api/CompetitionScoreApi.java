/*
 * Deletes a managed competition's scores with a DELETE that carries an ItemProfileLocation body.
 * The generic @HTTP annotation with hasBody = true is used because Retrofit's @DELETE cannot carry
 * a body.
 */
package app.api;

import app.competition.data.ItemProfileLocation;
import app.result.Cacheable;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Path;

import rx.Observable;

public interface CompetitionScoreApi {

	@Cacheable
	@HTTP(path = "competition-events/managed/{competitionId}/scores", method = "DELETE", hasBody = true)
	Observable<Object> deleteCompetitionScores(
			@Path("competitionId") String competitionId,
			@Body ItemProfileLocation itemProfileLocation
	);

}
