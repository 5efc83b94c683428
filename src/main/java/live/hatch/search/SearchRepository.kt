/*
 * Fetches games and tags from SearchApi on the IO dispatcher and keeps the full game list and the
 * tag list in memory after the first successful load. getGames and getTags fill those caches only
 * when they are empty and the connection store reports a connection, and refresh empties both so
 * the next call reloads. searchGamesPage and getGamesPage read only the cached games, so they
 * return an empty list until getGames has succeeded. Searches by tag always go to the network and
 * are never cached.
 */
package live.hatch.search

import app.config2.SearchApi
import app.config2.SearchRepo
import app.config2.cache.SearchCacheStore
import app.result2.ErrorFailure
import app.result2.ExceptionFailure
import app.result2.Result
import app.result2.Success
import app.search.model.SearchResult
import app.search.model.SearchTag
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository constructor(
    private val network: SearchApi,
    private val networkConnection: SearchCacheStore
) : SearchRepo {

    /**
     * Set by getGames, cleared by refresh, and stored sorted by trimmed, lowercased name.
     */
    private var searchResults: List<SearchResult> = emptyList()

    private var searchTags: List<SearchTag> = emptyList()


    /**
     * tag_id based Search, filter gets applied via ids, not via searching by text.
     * @param tagId the tag id
     */
    override suspend fun searchGames(tagId: String): Result<List<SearchResult>> {
        return doNetworkRequest {
            network.getSearchResultsByTag(tagId).results.sortedBy { it.name.trim().lowercase(Locale.getDefault()) }
        }
    }

    override fun refresh() {
        searchTags = emptyList()
        searchResults = emptyList()
    }

    /**
     * Filters the cached results by name and orders them by the position of the match.
     */
    override suspend fun searchGamesPage(searchString: String): List<SearchResult> {
        return withContext(Dispatchers.Default) {
            // Earlier matches rank first: searching "ar" puts "Arena" (index 0) before "Star"
            // (index 2). sortedBy is stable, so ties keep the cache's alphabetical order.
            searchResults
                .asSequence()
                .filter { it.name.contains(searchString, true) }
                .sortedBy { it.name.trim().indexOf(searchString, ignoreCase = true) }
                .toList()
        }
    }

    override suspend fun getGames(): Result<List<SearchResult>> {
        return withContext(Dispatchers.IO) {
            try {
                if (searchResults.isEmpty()) {
                    // When offline, an empty cache gives ExceptionFailure, but a filled cache is
                    // still returned as Success.
                    if (!networkConnection.isConnected()) return@withContext ExceptionFailure(RuntimeException("No network connection"))
                    searchResults = network.getAllGames().results.sortedBy { it.name.trim().lowercase(Locale.getDefault()) }
                }
                Success(searchResults)
            } catch (e: Exception) {
                // A failed fetch never assigns searchResults, so the cache stays empty and the
                // next call retries.
                ErrorFailure(e)
            }
        }
    }

    /**
     * Returns games, does not check if games are available.
     */
    override suspend fun getGamesPage(): List<SearchResult> {
        return withContext(Dispatchers.Default) {
            searchResults
        }
    }

    override suspend fun getTags(): Result<List<SearchTag>> {
        return withContext(Dispatchers.IO) {
            try {
                if (searchTags.isEmpty()) {
                    if (!networkConnection.isConnected()) return@withContext ExceptionFailure(RuntimeException("No network connection"))
                    searchTags = network.getTags().tags
                }
                Success(searchTags)
            } catch (e: Exception) {
                ErrorFailure(e)
            }
        }
    }

    suspend fun <T : Any> doNetworkRequest(block: suspend () -> T): Result<T> = withContext(Dispatchers.IO) {
        // The connection is checked before block runs, and exceptions thrown by block become
        // ErrorFailure.
        if (!networkConnection.isConnected()) return@withContext ExceptionFailure(RuntimeException("No network connection"))
        try {
            Success(block())
        } catch (e: Exception) {
            ErrorFailure(e)
        }
    }
}
