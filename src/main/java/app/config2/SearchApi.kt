/*
 * Retrofit interface whose suspend calls fetch the tag list and search items from one endpoint,
 * either unfiltered (limit 400) or by tag (limit 50).
 */
package app.config2

import app.search.model.SearchResultResponse
import app.search.model.SearchTagResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApi {

	@GET("tags")
	suspend fun getTags(): SearchTagResponse

	@GET("search/items")
	suspend fun getAllGames(@Query("limit") limit: Int = 400): SearchResultResponse

	@GET("search/items")
	suspend fun getSearchResultsByTag(
		@Query("tag") tag: String,
		@Query("limit") limit: Int = 50
	): SearchResultResponse
}
