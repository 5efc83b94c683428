/*
 * Drives a search screen: each public entry point launches a coroutine in viewModelScope that asks
 * the repository for data and pushes results, tags, visibility flags or errors into private
 * MutableLiveData. The screen observes that data through the read-only getters at the bottom.
 * Typed searches and tag clicks each keep their own Job, so a new request cancels the previous one
 * of that kind, and closing a tag cancels both. Failed Result calls are split into server errors
 * and network errors, and each error is paired with a Runnable that repeats the original call.
 */
package live.hatch.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config2.SearchRepo
import app.search.model.SearchResult
import app.search.model.SearchTag
import app.result2.ErrorFailure
import app.result2.ExceptionFailure
import app.result2.Result
import app.result2.Success
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchViewModel(val repository: SearchRepo) : ViewModel() {

    private val tagListChanged by lazy { MutableLiveData<List<SearchTag>>() }
    private val searchResultsChanged by lazy { MutableLiveData<List<SearchResult>>() }
    private val searchTextChanged by lazy { MutableLiveData<String>() }
    private val selectedTagChanged by lazy { MutableLiveData<String>() }
    private val progressVisible by lazy { MutableLiveData<Boolean>() }
    private val noResultsFoundVisible by lazy { MutableLiveData<Boolean>() }

    /**
     * The Runnable in each pair lets an observer re-run the request that failed.
     */
    private val serverError by lazy { MutableLiveData<Pair<Exception, Runnable>>() }
    private val networkConnectionError by lazy { MutableLiveData<Pair<Exception, Runnable>>() }

    /**
     * Kept so the next call of the same kind can cancel one still running, which stops an older,
     * slower response from overwriting newer results.
     */
    private var tagClickJob: Job? = null
    private var searchJob: Job? = null

    /**
     * Shows the no results text if the search finds nothing
     * [searchResults is updated]
     */
    fun onSearchQueryTextChanged(searchString: String, sendSearchTextAnalytics: (String, Int) -> Unit) {
        // Cancelling interrupts the previous search while it waits in its delay, which debounces
        // typing: typing "a" then "ab" within 500 ms cancels the "a" search before the repository
        // is queried.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Blank or whitespace-only text skips the delay and loads the games page, and
            // analytics are sent only for non-blank text.
            val searchResults: List<SearchResult> = when {
                searchString.isNotBlank() -> getSearchResultsAfterDelay(searchString, SEARCH_DELAY_MS)
                else -> repository.getGamesPage()
            }
            if (searchString.isNotBlank()) {
                sendSearchTextAnalytics.invoke(searchString, searchResults.size)
            }
            noResultsFoundVisible.value = searchResults.isEmpty()
            searchResultsChanged.value = searchResults
        }
    }

    /**
     * The delay and search run on the IO dispatcher, and a zero or negative delay searches at
     * once. Cancellation during the delay throws, so the repository is never called.
     */
    suspend fun getSearchResultsAfterDelay(searchString: String, delayLength: Long): List<SearchResult> {
        return withContext(Dispatchers.IO) {
            if (delayLength > 0) {
                delay(delayLength)
            }
            repository.searchGamesPage(searchString)
        }
    }

    /**
     * Selects the clicked tag and runs a search on it
     * [searchResults is updated]
     */
    fun onTagClick(tag: SearchTag, sendTagClickAnalytics: (SearchTag, Int) -> Unit) {
        tagClickJob?.cancel()
        // The tag is marked selected before its search finishes, and the retry Runnable replays
        // the whole click, selection included.
        selectedTagChanged.value = tag.name
        val retryAction = Runnable { onTagClick(tag, sendTagClickAnalytics) }
        tagClickJob = viewModelScope.launch {
            // On either failure branch the results and the no-results flag keep their previous
            // values.
            when (val searchResults = repository.searchGames(tag.id)) {
                is Success -> {
                    sendTagClickAnalytics.invoke(tag, searchResults.data.size)
                    searchResultsChanged.value = searchResults.data
                    noResultsFoundVisible.value = searchResults.data.isEmpty()
                }
                is ErrorFailure -> {
                    serverError.value = Pair(searchResults.exception, retryAction)
                }
                is ExceptionFailure -> {
                    networkConnectionError.value = Pair(searchResults.exception, retryAction)
                }
            }
        }
    }

    /**
     * Resets the search results to the games page and clears the search text
     */
    fun onCloseSelectedTag() {
        // Both jobs are cancelled so that a pending typed search or tag search cannot overwrite
        // the reset games page.
        searchJob?.cancel()
        tagClickJob?.cancel()
        // Stored as searchJob so that the next typed query cancels this reset.
        searchJob = viewModelScope.launch {
            searchResultsChanged.value = repository.getGamesPage()
            searchTextChanged.value = ""
        }
    }

    /**
     * Gets a list of tags and results.
     */
    fun loadTagsAndAllSearchResults() {
        progressVisible.value = true
        val retryAction = Runnable { loadTagsAndAllSearchResults() }
        viewModelScope.launch {
            // Both requests start at the same time. Tags are awaited first, and games are awaited
            // only if tags succeed, so a tag failure reports just that error and the games result
            // is ignored.
            val allSearchResult: Deferred<Result<List<SearchResult>>> = async { repository.getGames() }
            val searchTagResult: Deferred<Result<List<SearchTag>>> = async { repository.getTags() }
            when (val result = searchTagResult.await()) {
                is Success -> handleAllSearchResults(allSearchResult, result.data, retryAction)
                is ErrorFailure -> serverError.value = Pair(result.exception, retryAction)
                is ExceptionFailure -> networkConnectionError.value = Pair(result.exception, retryAction)
            }
            // Reached after every branch, so the progress indicator is hidden on failure too.
            progressVisible.value = false
        }
    }

    /**
     * On success publishes the tags and all search results,
     * on failure publishes the error together with a retry action.
     */
    suspend fun handleAllSearchResults(
            allSearchResult: Deferred<Result<List<SearchResult>>>,
            tagList: List<SearchTag>,
            retryAction: Runnable
    ) {
        // Tags are published only together with a successful games result, so a games failure
        // leaves the tag list unpublished even though the tags loaded.
        when (val searchResults = allSearchResult.await()) {
            is Success -> {
                tagListChanged.value = tagList
                searchResultsChanged.value = searchResults.data
            }
            is ErrorFailure -> {
                serverError.value = Pair(searchResults.exception, retryAction)
            }
            is ExceptionFailure -> {
                networkConnectionError.value = Pair(searchResults.exception, retryAction)
            }
        }
    }

    /**
     * Each getter exposes its private mutable field as LiveData, so observers cannot write to it.
     */
    val tagList: LiveData<List<SearchTag>>
        get() = tagListChanged

    val searchResults: LiveData<List<SearchResult>>
        get() = searchResultsChanged

    val searchText: LiveData<String>
        get() = searchTextChanged

    val selectedTag: LiveData<String>
        get() = selectedTagChanged

    val progressVisible2: LiveData<Boolean>
        get() = progressVisible

    val noResultsFoundVisible2: LiveData<Boolean>
        get() = noResultsFoundVisible

    val serverError2: LiveData<Pair<Exception, Runnable>>
        get() = serverError

    val networkConnectionError2: LiveData<Pair<Exception, Runnable>>
        get() = networkConnectionError

    companion object {
        /**
         * The debounce window applied to non-blank typed searches.
         */
        const val SEARCH_DELAY_MS = 500L // 500 ms delay
    }
}
