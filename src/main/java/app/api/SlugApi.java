/*
 * Resolves a slug to an ItemDetails or to a Competition. Retrofit URL-encodes the slug into one
 * path segment, so a '/' in it is escaped and does not split the path.
 */
package app.api;

import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.result.Refreshable;
import app.result.Result;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface SlugApi {

	/** Get model by slug.*/
	@Refreshable
	@GET("items/slug/{slug}")
	Observable<Result<ItemDetails>> getItemBySlug(@Path("slug") String slug);
	
	/** Get model by slug.*/
	@Refreshable
	@GET("competition-events/slug/{slug}")
	Observable<Result<Competition>> getCompetitionEventBySlug(@Path("slug") String slug);

}
