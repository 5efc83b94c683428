/*
 * Search data contract: refresh, tag lookup as a Result, and query and full-list lookups each in
 * Result-wrapped and plain-list page forms.
 */
package app.config2

import app.result2.Result
import app.search.model.SearchResult
import app.search.model.SearchTag

interface SearchRepo {
	fun refresh()
	suspend fun searchGames(query: String): Result<List<SearchResult>>
	suspend fun searchGamesPage(query: String): List<SearchResult>
	suspend fun getGames(): Result<List<SearchResult>>
	suspend fun getGamesPage(): List<SearchResult>
	suspend fun getTags(): Result<List<SearchTag>>
}
